/*
 * Command handler that opens the image action control in a new popup shell. Each execute builds a
 * fresh ImageActionUIControl, stores it in the static field, binds the model set by setModel, and
 * sizes it to 290 by 500.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.popup.PopupShell;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class ImageActionSettingHandler2 extends AbstractHandler {
	public static ImageActionUIControl compAction;
	ModelComponent obj;

	public ImageActionSettingHandler2(){
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		compAction = new ImageActionUIControl(PopupShell.getNewShell(), SWT.NONE);

		compAction.setComponent(obj);
		compAction.setBounds(0, 0, 290, 500);
		// The popup is opened after setBounds, so it receives the control's final size.
		PopupShell.open(compAction.getBounds());

		return null;
	}

	public void setModel(ModelComponent obj){
		this.obj = obj;
	}

}
