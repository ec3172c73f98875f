/*
 * Builds a four-step author certificate dialog in the base dialog area, links the steps in order
 * and adds each step as a tab. The step fields stay null until createDialogArea assigns them, so
 * configureTabBar relies on it having run first.
 */
package com.samsung.gwd.ui.dialog.certification;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AuthorCertificationDialog extends CertificationDialog {
	AuthorGenerationTypeStep generationTypeStep;
	AuthorYourInfoStep yourInfoStep;
	AuthorLoginStep loginStep;
	AuthorCertificationStep certificationStep;
	
	public AuthorCertificationDialog(Shell parentShell) {
		super(parentShell);
		setTitle( "Author Certificate" );
	}
	
	@Override
	protected void createDialogArea(Composite parent) {
		// The base setup runs first, before getDialogArea is read and the steps are built on that
		// area.
		super.createDialogArea(parent);
		Composite dialogArea = getDialogArea();
		generationTypeStep = new AuthorGenerationTypeStep(dialogArea, this);
		yourInfoStep = new AuthorYourInfoStep(dialogArea, this);
		loginStep = new AuthorLoginStep(dialogArea, this);
		certificationStep = new AuthorCertificationStep(dialogArea, this);
		
		generationTypeStep.setNextStep(yourInfoStep);
		// The type step is also given two successors, the info step and the certification step.
		generationTypeStep.setNextStep(yourInfoStep, certificationStep);
		yourInfoStep.setNextStep(loginStep);
		loginStep.setNextStep(certificationStep);
		setInitialStep(generationTypeStep);
	}

	@Override
	protected void configureTabBar() {
		// Tabs are added in the same order as the step chain.
		addStepToTab(generationTypeStep);
		addStepToTab(yourInfoStep);
		addStepToTab(loginStep);
		addStepToTab(certificationStep);
	}
}
