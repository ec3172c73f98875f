/*
 * A popup that shows a read-only message above a single-line input box and hands back what was
 * typed. The static open builds the popup and runs the base class's open. If the result is not
 * SWT.CANCEL, it returns the text that close copied into inputResult.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class TextInputPopup extends AbsCustomPopup {
	private static final int POPUP_WIDTH = 368;
	String text;
	StyledText textInput;
	String inputResult;

	protected TextInputPopup(Shell parent, int style, String title, String text) {
		super(parent, style, title, POPUP_WIDTH);

		this.text = text;
	}

	@Override
	protected void setContentsView(Composite contentsView) {
		contentsView.setLayout(PopupUtils.getRowLayout(SWT.VERTICAL, 14, 14, 14, 14, 20));
		RowData rowData = new RowData();
		rowData.width = 340;

		StyledText textView = new StyledText(contentsView, SWT.READ_ONLY);
		textView.setEditable(false);
		textView.setEnabled(false);
		textView.setFont(C.font.DEFAULT_12_REGULAR);
		textView.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		// A disabled StyledText paints the system's disabled background unless one is set.
		textView.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
		textView.setLayoutData(rowData);
		textView.setText(text);

		// Shares rowData with textView, so both are 340 pixels wide.
		textInput = new StyledText(contentsView, SWT.SINGLE | SWT.WRAP);
		textInput.setFont(C.font.DEFAULT_11_REGULAR);
		textInput.setBackground(RM.getColor(45, 35, 48));
		textInput.setForeground(C.clr.WHITE);
		textInput.setLayoutData(rowData);
		textInput.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Both CR and LF are checked, so Enter is caught whichever character it reports.
				if (e.character == SWT.CR || e.character == SWT.LF) {
					// Enter accepts. open() treats anything other than SWT.CANCEL as accepted.
					result = SWT.OK;
					close();
				}
			}
		});
	}

	/**
	 * Stays null until close has run at least once.
	 */
	private String getString() {
		return inputResult;
	}

	@Override
	protected void close() {
		// Copies the box's text on every close, including cancel, into a field that the static
		// open reads after the popup has closed. On SWT.CANCEL, open ignores it.
		inputResult = textInput.getText();
		super.close();
	}

	/**
	 * Returns null when cancelled, otherwise the typed text, which may be empty.
	 */
	public static String open(Shell parent, String title, String text) {
		TextInputPopup popup = new TextInputPopup(parent, SWT.OK | SWT.CANCEL, title, text);
		if (popup.open() == SWT.CANCEL) {
			return null;
		}
		return popup.getString();
	}
}
