/*
 * Shows a progress popup that a long task updates from outside. open builds the shell and returns
 * at once without running an event loop, and the caller then drives setMax, setProgress and
 * setStep. The cancel button and, off OS X, the title bar close button both fire PROGRESS_STOP to
 * the listener given by setListener and then dispose the shell. setStep, close and isDisposed need
 * open to have run first, since the shell and labels are created there; setProgress checks for the
 * bar and can be called earlier.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeSupport;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProgressBarPopup {

	/**
	 * Property name fired with null old and new values when the user cancels;
	 * PropertyChangeSupport still delivers it, because it suppresses only equal non-null values.
	 */
	public static final String PROGRESS_STOP = "PROGRESS_STOP";

	private static final int POPUP_WIDTH = 368;

	private Shell parent;
	private Shell shell;
	private Canvas progressBar;

	private String title;

	private Label stepLabel;
	private Label progressLabel;

	private boolean canBackground = false;

	/**
	 * max is the divisor for the bar width and must not be zero; progress is counted in the same
	 * units.
	 */
	private int max = 100, progress = 0;

	private PropertyChangeSupport listener;

	public ProgressBarPopup(Shell parent, String title, boolean canBackground) {
		this.parent = parent;
		this.title = title;
		this.canBackground = canBackground;
	}

	private void createPopupView() {
		shell = new Shell(parent, canBackground ? C.POPUP_SHELL_BACKGROUND : C.POPUP_SHELL_TOP);

		// Create layout
		RowLayout shellLayout = PopupUtils.getRowLayout(SWT.VERTICAL);
		// In a vertical RowLayout, fill gives every child the same width and center centers each
		// one across it.
		shellLayout.center = true;
		shellLayout.fill = true;
		shell.setLayout(shellLayout);

		// Create title bar
		createTitleBar();

		// Create contents view
		createContentsView();

		PopupUtils.createLine(shell, POPUP_WIDTH);

		// Create button bar
		createButtonBar();
	}

	/** Creates popup title bar */
	private void createTitleBar() {
		// On OS X the native title bar shows the title, and no close handler is set here, so
		// closing it that way fires no PROGRESS_STOP.
		if (!Application.OSX) {
			CommonTitleBar titleBar = new CommonTitleBar(shell, SWT.CLOSE);
			titleBar.setSize(POPUP_WIDTH, 30);
			titleBar.setBackground(C.clr.POPUP_TITLE_BG_BG);
			titleBar.setForeground(C.clr.POPUP_TITLE_FG);

			titleBar.setCloseButtonImage(RM.getPluginImage("btn_certification_close_nor.png"),
					RM.getPluginImage("btn_certification_close_focus.png"), RM.getPluginImage("btn_certification_close_press.png"));
			titleBar.setCloseHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// The listener is optional; the popup still closes without one.
					if (listener != null) {
						listener.firePropertyChange(PROGRESS_STOP, null, null);
					}
					close();
					return null;
				}
			});

			titleBar.setLayoutData(new RowData(titleBar.getSize()));
			titleBar.setText(title);
		} else {
			shell.setText(title);
		}
	}

	/** Creates popup contents container */
	private void createContentsView() {
		Composite contentsView = new Composite(shell, SWT.NONE);
		contentsView.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
		contentsView.setBackgroundMode(SWT.INHERIT_DEFAULT);

		RowLayout contentsLayout = PopupUtils.getRowLayout(SWT.VERTICAL, 26, 26, 19, 17, 3);
		contentsLayout.center = true;
		contentsView.setLayout(contentsLayout);

		// Progress view
		Composite progressView = new Composite(contentsView, SWT.NONE);
		RowLayout progressLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 9);
		progressLayout.center = true;
		progressView.setLayout(progressLayout);

		stepLabel = new Label(progressView, SWT.NORMAL);
		stepLabel.setAlignment(SWT.RIGHT);
		stepLabel.setFont(C.font.DEFAULT_11_REGULAR);
		stepLabel.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		stepLabel.setLayoutData(new RowData(80, 20));

		// A double-buffered 227 by 10 canvas serves as the bar; its black background is the
		// unfilled part.
		progressBar = new Canvas(progressView, SWT.DOUBLE_BUFFERED);
		progressBar.setLayoutData(new RowData(227, 10));
		progressBar.setBackground(C.clr.BLACK);
		progressBar.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setBackground(RM.getColor(0, 213, 255));
				// The filled width is progress * width / max in integer math, multiplied first so
				// small ratios are not truncated to zero; progress 45, max 100 and width 227 give
				// 10215 / 100 = 102 pixels.
				e.gc.fillRectangle(0, 0, progress * progressBar.getBounds().width / max, progressBar.getBounds().height);
			}
		});

		// Sits under the step-and-bar row, centered across the full popup width.
		progressLabel = new Label(contentsView, SWT.NORMAL);
		progressLabel.setAlignment(SWT.CENTER);
		progressLabel.setFont(C.font.DEFAULT_11_REGULAR);
		progressLabel.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		progressLabel.setLayoutData(new RowData(368, 18));
	}

	/** Creates button bar with a cancel button */
	private void createButtonBar() {
		Composite buttonBar = new Composite(shell, SWT.NONE);
		buttonBar.setSize(POPUP_WIDTH, 40);
		buttonBar.setBackground(C.clr.POPUP_BUTTON_BAR_BG);
		buttonBar.setBackgroundMode(SWT.INHERIT_DEFAULT);

		RowLayout buttonBarLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL);
		buttonBarLayout.justify = true;
		buttonBar.setLayout(buttonBarLayout);

		// Create buttons container
		Composite buttonContainer = new Composite(buttonBar, SWT.NONE);
		RowLayout containerLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 11, 9, 0);

		PopupButton buttonCancel = addButton(buttonContainer, SWT.CANCEL);
		buttonCancel.setLayoutData(new RowData(buttonCancel.getSize()));

		// Apply buttons layout
		buttonContainer.setLayout(containerLayout);
		buttonBar.pack();
	}

	/** Creates {@link PopupButton} within container by specific type */
	private PopupButton addButton(Composite container, int buttonStyle) {
		// Every button made here fires PROGRESS_STOP and closes, whatever its style; only the
		// cancel style is created.
		PopupButton button = new PopupButton(container);
		button.setText(PopupUtils.getButtonString(buttonStyle));
		button.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				if (listener != null) {
					listener.firePropertyChange(PROGRESS_STOP, null, null);
				}
				close();
				return null;
			}
		});
		return button;
	}

	/**
	 * Builds a fresh shell on each call and returns at once; the caller's own event loop must keep
	 * the popup painted and responsive.
	 */
	public void open() {
		createPopupView();
		shell.pack();
		shell.setLocation(PopupUtils.getInitialLocation(shell));
		shell.open();
	}

	/** Closes popup */
	public void close() {
		// Disposing the shell also disposes the bar, so later setProgress calls only store the
		// value, through its isDisposed check.
		shell.dispose();
	}

	public void setListener(PropertyChangeSupport listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (progressBar != null && !progressBar.isDisposed()) {
			progressBar.redraw();
			// The label shows the raw progress value with a percent sign, not progress scaled by
			// max.
			progressLabel.setText(String.valueOf(progress) + "%");
		}
	}

	public void setStep(String step) {
		stepLabel.setText(step);
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}
}
