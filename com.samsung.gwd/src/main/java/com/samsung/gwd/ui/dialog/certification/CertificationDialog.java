package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.ui.dialog.Dialog;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard frame of the certificate dialogs: a tab bar naming the steps, the current step below it,
 * and Previous / Next / Cancel. Subclasses create their steps in createDialogArea, chain them with
 * setNextStep, name the first with setInitialStep and list the tabs in configureTabBar.
 */
public abstract class CertificationDialog extends Dialog {
	public static final int WIDTH = 900;
	public static final int TAB_HEIGHT = 36;
	public static final int STEP_HEIGHT = 470;
	/**
	 * The account sign-in and the certificate-issuing server; these settings point them at another
	 * address, such as a local stand-in.
	 */
	public static final String ACCOUNT_SERVER = System.getProperty("gwd.account.server", "https://account.samsung.com");
	public static final String CERT_SERVER = System.getProperty("gwd.cert.server", "https://dev.tizen.samsung.com");

	private CertificationTabBar tabBar;
	private Step initialStep;
	private Step currentStep;
	private final Deque<Step> history = new ArrayDeque<>();
	private CertificationPopupButton btnPrev;
	private CertificationPopupButton btnNext;

	public CertificationDialog(Shell parentShell) {
		super(parentShell);
	}

	protected abstract void configureTabBar();

	@Override
	protected int getShellWidth() {
		return WIDTH;
	}

	@Override
	protected int getDialogAreaHeight() {
		return TAB_HEIGHT + STEP_HEIGHT;
	}

	@Override
	protected CommonTitleBar createTitleBar(Composite parent) {
		CommonTitleBar titleBar = super.createTitleBar(parent);
		titleBar.setBackground(C.clr.POPUP_CERT_TITLE_BG);
		return titleBar;
	}

	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		getDialogArea().setBackground(C.clr.CERTIFICATION_COMMON_BG);
		tabBar = new CertificationTabBar(getDialogArea());
		tabBar.setBounds(0, 0, WIDTH, TAB_HEIGHT);
	}

	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		Composite bar = getButtonBar();
		bar.setBackground(C.clr.POPUP_CERT_BUTTON_BAR_BG);
		int y = C.POPUP_BUTTON_MARGIN_TOP;
		int x = WIDTH - 3 * (C.POPUP_CERT_BUTTON_WIDTH + C.POPUP_BUTTON_SPACE);
		btnPrev = button(bar, "Previous", x, y, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) {
				goPrevStep();
				return null;
			}
		});
		btnNext = button(bar, "Next", x + C.POPUP_CERT_BUTTON_WIDTH + C.POPUP_BUTTON_SPACE, y, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) {
				goNextStep();
				return null;
			}
		});
		button(bar, "Cancel", x + 2 * (C.POPUP_CERT_BUTTON_WIDTH + C.POPUP_BUTTON_SPACE), y, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) {
				close();
				return null;
			}
		});
	}

	private CertificationPopupButton button(Composite bar, String text, int x, int y, AbstractHandler handler) {
		CertificationPopupButton button = new CertificationPopupButton(bar);
		button.setWidth(C.POPUP_CERT_BUTTON_WIDTH);
		button.setLocation(x, y);
		button.setText(text);
		button.setHandler(handler);
		return button;
	}

	/** Places the steps below the tab bar and shows the first one. */
	@Override
	protected void createContents(Composite parent) {
		super.createContents(parent);
		for (Control child : getDialogArea().getChildren()) {
			if (child instanceof Step)
				child.setBounds(0, TAB_HEIGHT, WIDTH, STEP_HEIGHT);
		}
		configureTabBar();
		showStep(initialStep);
	}

	protected void setInitialStep(Step step) {
		initialStep = step;
	}

	protected void addStepToTab(Step step) {
		tabBar.addStep(step);
	}

	public Step getCurrentStep() {
		return currentStep;
	}

	public CertificationPopupButton getBtnNext() {
		return btnNext;
	}

	public CertificationPopupButton getBtnPrev() {
		return btnPrev;
	}

	/** Moves on when the current step allows it; after the last step the dialog closes. */
	public void goNextStep() {
		if (currentStep == null || !currentStep.canProceed())
			return;
		Step next = currentStep.getNextStep();
		if (next == null) {
			close();
			return;
		}
		history.push(currentStep);
		showStep(next);
	}

	public void goPrevStep() {
		if (!history.isEmpty())
			showStep(history.pop());
	}

	/** Shows the current step again from its start. */
	public void refreshCurrentStep() {
		showStep(currentStep);
	}

	private void showStep(Step step) {
		if (currentStep != null && currentStep != step && !currentStep.isDisposed())
			currentStep.setVisible(false);
		currentStep = step;
		step.setVisible(true);
		tabBar.setCurrentStep(step);
		btnPrev.setVisible(true);
		btnPrev.setEnabled(!history.isEmpty());
		btnNext.setVisible(true);
		btnNext.setEnabled(true);
		btnNext.setText(step.getNextStep() == null ? "Finish" : "Next");
		step.preOpenStep();
	}
}
