package com.samsung.gwd.ui.dialog.certification;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Requests the distributor certificate for the connected devices: one sign-in step that builds
 * distributor.p12 and closes the dialog once done.
 */
public class DistributeCertificationDialog extends CertificationDialog {
	DistributeLoginStep loginStep;

	public DistributeCertificationDialog(Shell parentShell) {
		super(parentShell);
		setTitle("Distributor Certificate");
	}

	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		loginStep = new DistributeLoginStep(getDialogArea(), this);
		setInitialStep(loginStep);
	}

	@Override
	protected void configureTabBar() {
		addStepToTab(loginStep);
	}
}
