/*
 * Command handler that shows an ImageActionUIControl inside the composite given at construction,
 * bound to the model passed to setModel. The control lives in a static field and is built only on
 * the first execute, so it is shared by all handler instances; reset forwards to it once it
 * exists.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ImageActionSettingHandler extends AbstractHandler {
	public static ImageActionUIControl compAction = null;
	ModelComponent obj;
	Composite body;
	public ImageActionSettingHandler(Composite compBody){
		body = compBody;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		if (compAction == null)
			compAction = new ImageActionUIControl(body, SWT.NONE);

		// Later executes reuse the existing control and only rebind it and resize it to 290 by
		// 500.
		compAction.setComponent(obj);
		compAction.setBounds(0, 0, 290, 500);

		return null;
	}

	public void setModel(ModelComponent _obj){
		obj = _obj;
	}

	public void reset(){
		if(compAction != null){
			compAction.reset();
		}
	}
}
