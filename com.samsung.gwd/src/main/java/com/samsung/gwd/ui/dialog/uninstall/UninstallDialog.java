/*
 * Shows a fixed-size dialog whose title comes from a property string. It holds a RunOnDevice panel
 * and a single centered Cancel button that only closes the dialog.
 */
package com.samsung.gwd.ui.dialog.uninstall;

import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.dialog.certification.CertificationPopupButton;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class UninstallDialog extends Dialog {

	RunOnDevice compRunOnDevice;

	public UninstallDialog(Shell parentShell) {
		super(parentShell);
		setTitle(PropertyManager.getString("connected_watch"));
	}

	@Override
	protected int getShellWidth() {
		return 220;
	}

	@Override
	protected int getDialogAreaHeight() {
		return 245;
	}

	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		Composite dialogArea = getDialogArea();

		compRunOnDevice = new RunOnDevice(dialogArea, SWT.NONE);
		// The panel starts 30 pixels above the dialog area and is 315 pixels tall, more than the
		// 245-pixel area, so parts of it fall outside the area.
		compRunOnDevice.setBounds(0, -30, 220, 315);
	}

	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);

		Composite buttonBar = getButtonBar();
		buttonBar.setBackground(RM.getColor(214, 214, 214));

		final CertificationPopupButton btnCancel = new CertificationPopupButton(buttonBar);
		// Centers one 128-pixel button with a 10-pixel allowance; on a 220-pixel-wide bar it sits
		// at x 41.
		btnCancel.setLocation((buttonBar.getSize().x - 128 - 10) / 2, 10);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				UninstallDialog.this.close();
				return null;
			}
		});
	}

}
