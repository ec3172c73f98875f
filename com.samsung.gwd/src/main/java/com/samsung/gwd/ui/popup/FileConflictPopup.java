/*
 * Shows a popup for a file whose name already exists at the destination, built on AbsCustomPopup
 * with a single OK button. The contents are an alert icon, a wrapped message naming the file and a
 * radio option to replace the existing file. Selecting the radio sets status to STATUS_OVERWRITE;
 * otherwise status keeps its default 0, which equals STATUS_RENAME. Callers open the popup and
 * then read getRadioStatus.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.RadioButton;
import com.samsung.gwd.ui.customcontrols.RadioButtonListener;
import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup when same file in destination folder exist
 */
public class FileConflictPopup extends AbsCustomPopup {

	/* For popup status */
	public static final int STATUS_RENAME = 0;
	public static final int STATUS_OVERWRITE = 1;
	/**
	 * Passed to the base class, where it sizes the title bar, separator line and button bar.
	 */
	public static final int POPUP_WIDTH = 478;

	/* Attributes */
	int status;
	String fileName;

	StyledText conflictFile;

	/**
	 * Constructs a File Conflict Popup
	 */
	public FileConflictPopup(Shell parent, String fileName) {
		// SWT.OK alone gives one button; closing through the title bar still leaves the base
		// result at SWT.CANCEL.
		super(parent, SWT.OK,
				PropertyManager.getString("file_conflict"), POPUP_WIDTH);

		this.fileName = fileName;
	}

	@Override
	protected void setContentsView(Composite contentsView) {
		contentsView.setLayout(PopupUtils.getRowLayout(SWT.VERTICAL, 0, 0, 29,
				29, 20));

		/* Text area */
		Composite messageArea = new Composite(contentsView, SWT.NONE);
		RowLayout messageLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 17,
				30, 0, 0, 17);
		messageLayout.center = true;
		messageArea.setLayout(messageLayout);

		/* Icon */
		TransparentLabel iconView = new TransparentLabel(messageArea, SWT.NONE);
		iconView.setSize(50, 50);
		iconView.setImage(RM.getPluginImage("icon_popup_alert.png"));
		iconView.setLayoutData(new RowData(iconView.getSize()));

		/* Message */
		RowData textRowData = new RowData();
		// A fixed width makes the SWT.WRAP text wrap within it instead of widening the row.
		textRowData.width = 355;

		StyledText textView = new StyledText(messageArea, SWT.WRAP | SWT.READ_ONLY);
		textView.setEditable(false);
		// Disabled, so the message takes no mouse or keyboard input.
		textView.setEnabled(false);
		textView.setFont(C.font.DEFAULT_12_REGULAR);
		textView.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		// A disabled StyledText paints the system's disabled background unless one is set.
		textView.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
		textView.setLayoutData(textRowData);
		// The file name is passed to the localized message lookup along with the key.
		textView.setText(PropertyManager.getString(
				"file_already_exist_warning", fileName));

		/* Radio button area */
		Composite RadioButtonView = new Composite(contentsView, SWT.NONE);
		RowLayout layout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 87, 0, 0, 0,
				7);
		layout.center = true;
		RadioButtonView.setLayout(layout);

		/* Overwrite option */
		final RadioButton radioOverwrite = new RadioButton(RadioButtonView);
		radioOverwrite.setLayoutData(new RowData(14, 14));
		radioOverwrite.setImage(
				RM.getPluginImage("btn_certification_radio_on.png"),
				RM.getPluginImage("btn_certification_radio_off.png"));
		radioOverwrite.addRadioButtonListener(new RadioButtonListener() {

			@Override
			public void selected(boolean selected_p) {
				// Only a selection changes status; a deselection leaves the last value in place.
				if (selected_p)
					status = STATUS_OVERWRITE;
			}
		});

		CLabel overwriteText = new CLabel(RadioButtonView, SWT.NONE);
		overwriteText.setFont(C.font.DEFAULT_11_REGULAR);
		overwriteText.setForeground(RM.getColor(178, 180, 180));
		overwriteText.setText(PropertyManager
				.getString("replace_existing_file"));
		RowData overwriteTextRowData = new RowData();
		// A fixed width for the option label so the row does not depend on the translated text's
		// length.
		overwriteTextRowData.width = 337;
		overwriteText.setLayoutData(overwriteTextRowData);
	}

	/**
	 * Returns a status using popup
	 */
	public int getRadioStatus() {
		return status;
	}
}
