package com.samsung.gwd.ui.dialog.certification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One page of a certification dialog. The dialog shows one step at a time below its tab bar; Next
 * moves on to the next step once canProceed allows it.
 */
abstract class Step extends Composite {
	private final CertificationDialog dialog;
	private String title = "";
	private Step nextStep;

	public Step(Composite parent, CertificationDialog dialog) {
		super(parent, SWT.NONE);
		this.dialog = dialog;
		setVisible(false);
	}

	public CertificationDialog getDialog() {
		return dialog;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Step getNextStep() {
		return nextStep;
	}

	/** null makes this the last step: Next then finishes the dialog. */
	public void setNextStep(Step nextStep) {
		this.nextStep = nextStep;
	}

	/** Whether Next may leave this step; a step that refuses shows its own message. */
	public boolean canProceed() {
		return true;
	}

	/** Runs each time the step is shown, after the buttons are reset. */
	public void preOpenStep() {
	}

	/** Gives every control inside the step the step's background. */
	public void forceInheritBgColor() {
		inheritBg(this);
	}

	private void inheritBg(Composite parent) {
		for (Control child : parent.getChildren()) {
			child.setBackground(getBackground());
			if (child instanceof Composite)
				inheritBg((Composite) child);
		}
	}
}
