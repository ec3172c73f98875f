package com.samsung.gwd.ui.popup;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * Popup showing the current step of a long task and its progress from 0 to 100. It fills its
 * shell, and close() disposes that shell; close() may be called from any thread.
 */
public class CompositeProgressPopup extends CompositeCommonPopup {
	public static final int WIDTH = 340;
	public static final int HEIGHT = 140;

	CLabel lblStep;
	CLabel lblPercent;
	ProgressPopup progressBar;

	public CompositeProgressPopup(Composite parent, int style, String titleText) {
		super(parent, style);
		setTitle(titleText);
		setSize(WIDTH, HEIGHT);

		lblStep = new CLabel(compContent, SWT.NONE);
		lblStep.setBounds(30, 18, 200, 20);
		lblStep.setFont(C.font.DEFAULT_11_REGULAR);
		lblStep.setForeground(RM.getColor(255, 255, 255));

		lblPercent = new CLabel(compContent, SWT.RIGHT);
		lblPercent.setBounds(WIDTH - 30 - 60, 18, 60, 20);
		lblPercent.setFont(C.font.DEFAULT_11_REGULAR);
		lblPercent.setForeground(RM.getColor(178, 180, 180));

		progressBar = new ProgressPopup(compContent, SWT.HORIZONTAL | SWT.SMOOTH);
		progressBar.setBounds(30, 44, WIDTH - 60, 12);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		setProgress(0);
	}

	public void setStep(String step) {
		lblStep.setText(step);
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setProgress(int percent) {
		int value = Math.max(0, Math.min(100, percent));
		progressBar.setSelection(value);
		lblPercent.setText(value + "%");
	}

	public void close() {
		if (isDisposed()) {
			return;
		}
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (!isDisposed()) {
					getShell().dispose();
				}
			}
		});
	}
}
