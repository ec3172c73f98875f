/*
 * Edits the current project's in-app purchase trial settings: an enable flag, a reset-on-reinstall
 * choice, a trial length split into days, hours and minutes, and an item ID. createDialogArea
 * loads the stored values from Project.getCurrent() into the controls. The OK handler in
 * createButtonBar checks the inputs and turns them back into project values. It marks the project
 * dirty when anything differs, saves everything with setTrialInfo, closes the dialog and asks the
 * properties view of the first selected component to refresh. The trial length is stored as one
 * count of minutes.
 */
package com.samsung.gwd.ui.dialog.iap;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.dialog.certification.CertificationPopupButton;
import com.samsung.gwd.ui.dialog.certification.CertificationText;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class IAPDialog extends Dialog {

	/**
	 * Shown by the question-mark button through CToolTip.install; its lines are separated with
	 * CRLF.
	 */
	private static final String HELP_TOOLTIP_TEXT =
		"Help\r\n" +
		"Samsung In-App Purchase, also known as Samsung\r\n" +
		"IAP, is a payment service that makes it possible to sell\r\n" +
		"a variety of items in applications for Samsung Galaxy\r\n" +
		"Apps.\r\n" +
		"\r\n" +
		"GWD now supports to make watch face trial version.\r\n" +
		"If you set your watch face as trial version, user can use\r\n" +
		"installed watch face for limited time only, and they\r\n" +
		"would pay for your watch face if they love it and want to\r\n" +
		"use it permanently.";

	@Override
	protected int getShellWidth() {
		return 404;
	}

	@Override
	protected int getDialogAreaHeight() {
		return 200;
	}

	public IAPDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Master switch; its listener enables or disables the reset combo and all four text fields
	 * together, so it must not fire before those fields are assigned.
	 */
	Checkbox checkEnable;

	/**
	 * Together these hold the stored minute count split into days, hours and minutes; the OK
	 * handler joins them back into minutes.
	 */
	CertificationText txtDays;
	CertificationText txtHours;
	CertificationText txtMins;
	CertificationText txtItemId;

	/**
	 * The OK handler derives the stored reset value by comparing this combo's text with the
	 * literal of its first item.
	 */
	WCombo comboResetOption;

	@Override
	protected CommonTitleBar createTitleBar(Composite parent) {
		CommonTitleBar titleBar = super.createTitleBar(parent);

		titleBar.setForeground(RM.getColor(255, 255, 255));
		titleBar.setBackground(RM.getColor(130, 130, 130));
		return titleBar;
	}

	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);

		Composite dialogArea = getDialogArea();
		dialogArea.setBackground(RM.getColor(0xE6, 0xE6, 0xE6));

		// Step 1. Enable checkbox
		int y = 23;
		checkEnable = new Checkbox(dialogArea, SWT.NONE);
		checkEnable.setImage(RM.getPluginImage("btn_certification_check_nor.png"), RM.getPluginImage("btn_certification_check_press.png"));
		checkEnable.setBounds(37, y, 14, 14);
		checkEnable.addCheckboxListener(new CheckboxListener() {
			@Override
			public void changed(boolean checked) {
				comboResetOption.setEnabled(checked);
				txtDays.setEnabled(checked);
				txtHours.setEnabled(checked);
				txtMins.setEnabled(checked);
				txtItemId.setEnabled(checked);
			}
		});
		TestBot.INSTANCE.addControl("control.dialog.iap.enable.checkbox", checkEnable);

		CLabel lblEnable = new CLabel(dialogArea, SWT.NONE);
		lblEnable.setBounds(58, y, 291, 14);
		lblEnable.setForeground(RM.getColor(80, 80, 80));
		lblEnable.setText("Enable In App Purchase");

		ImageButton btnHelp = new ImageButton(dialogArea, 1074003968, RM.getPluginImage("btn_q_nor.png"), RM.getPluginImage("btn_q_over.png"), RM.getPluginImage("btn_q_sel.png"));
		// Placed 42 px in from the right edge and 2 px above the row, so the 19 px button is
		// centred on the 14 px checkbox row.
		btnHelp.setBounds(dialogArea.getSize().x - 42, y - 2, 19, 19);

		CToolTip.install(btnHelp, HELP_TOOLTIP_TEXT, 4);

		// Step 2. Reset option on uninstallation
		y += 30;
		CLabel lblResetOption = new CLabel(dialogArea, SWT.NONE);
		lblResetOption.setBounds(0, y, 110, 24);
		lblResetOption.setForeground(RM.getColor(80, 80, 80));
		lblResetOption.setText("Option :");
		lblResetOption.setAlignment(SWT.RIGHT);

		comboResetOption = new WCombo(dialogArea, SWT.NONE, new String[] {
			"Once trial is expired, unable to reuse app", "Trial is reset when app is re-installed"
		});
		comboResetOption.setColorEnabled(RM.getColor(0x5A, 0x5A, 0x5A), RM.getColor(0xFF, 0xFF, 0xFF));
		comboResetOption.setColorDisabled(RM.getColor(0x5A, 0x5A, 0x5A), RM.getColor(0xDD, 0xDD, 0xDD));
		comboResetOption.setBounds(118, y+1, 219, 22);
		// The selection made here is followed by a second selectItem below that depends on
		// getTrialDurationReset.
		comboResetOption.selectItem(Project.getCurrent().getTrialOption());
		comboResetOption.setEditable(false);

		comboResetOption.setBestDropdownWidth();

		// An empty stored reset value selects the first item, and any other value selects the
		// second. This is the reverse of the mapping the OK handler uses when saving.
		if(Project.getCurrent().getTrialDurationReset().isEmpty())
			comboResetOption.selectItem("Once trial is expired, unable to reuse app");
		else
			comboResetOption.selectItem("Trial is reset when app is re-installed");

		// One pixel larger than the combo on every side, so it frames the combo with a grey
		// border.
		Label comboBackground = new Label(dialogArea, SWT.NONE);
		comboBackground.setBounds(117, y, 221, 24);
		comboBackground.setBackground(RM.getColor(197, 197, 197));

		// Step 3. Trial duration
		y += 57;
		CLabel lblFreeFor = new CLabel(dialogArea, SWT.NONE);
		lblFreeFor.setBounds(0, y, 110, 24);
		lblFreeFor.setForeground(RM.getColor(80, 80, 80));
		lblFreeFor.setText("Free for :");
		lblFreeFor.setAlignment(SWT.RIGHT);

		CLabel lblDays = new CLabel(dialogArea, SWT.NONE);
		// Column headings sit 14 px above their text fields, and the fields are 50 px apart.
		lblDays.setBounds(117, y - 14, 40, 14);
		lblDays.setForeground(RM.getColor(90, 90, 90));
		lblDays.setAlignment(SWT.CENTER);
		lblDays.setText("Days");

		CLabel lblHours = new CLabel(dialogArea, SWT.NONE);
		lblHours.setBounds(167, y - 14, 40, 14);
		lblHours.setForeground(RM.getColor(90, 90, 90));
		lblHours.setAlignment(SWT.CENTER);
		lblHours.setText("Hours");

		CLabel lblMins = new CLabel(dialogArea, SWT.NONE);
		lblMins.setBounds(217, y - 14, 40, 14);
		lblMins.setForeground(RM.getColor(90, 90, 90));
		lblMins.setAlignment(SWT.CENTER);
		lblMins.setText("Mins");

		// Example: 1570 minutes gives 1570/1440 = 1 day, (1570/60)%24 = 26%24 = 2 hours and
		// 1570%60 = 10 minutes.
		int duration = Project.getCurrent().getTrialDuration();

		txtDays = new CertificationText(dialogArea, SWT.NONE);
		txtDays.setBounds(117, y, 40, 24);
		// Days accept up to three digits and hours and minutes up to two. Hours above 23 or
		// minutes above 59 are not rejected; they are simply added in when the duration is
		// recomputed.
		txtDays.setTextLimit(3);
		txtDays.setText(String.valueOf(duration / (24 * 60)));
		// The pattern accepts digits only but also the empty string, which is why the OK handler
		// checks for blanks separately.
		txtDays.setInputPattern("^[0-9]*$");
		TestBot.INSTANCE.addControl("control.dialog.iap.days.text", txtDays);

		txtHours = new CertificationText(dialogArea, SWT.NONE);
		txtHours.setBounds(167, y, 40, 24);
		txtHours.setTextLimit(2);
		txtHours.setText(String.valueOf((duration / 60) % 24));
		txtHours.setInputPattern("^[0-9]*$");

		txtMins = new CertificationText(dialogArea, SWT.NONE);
		txtMins.setBounds(217, y, 40, 24);
		txtMins.setTextLimit(2);
		txtMins.setText(String.valueOf(duration % 60));
		txtMins.setInputPattern("^[0-9]*$");

		// Step 4. Item Id
		y += 37;
		CLabel lblItemId = new CLabel(dialogArea, SWT.NONE);
		lblItemId.setBounds(0, y, 110, 24);
		lblItemId.setForeground(RM.getColor(80, 80, 80));
		lblItemId.setText("Item ID :");
		lblItemId.setAlignment(SWT.RIGHT);

		txtItemId = new CertificationText(dialogArea, SWT.NONE);
		txtItemId.setBounds(117, y, 221, 24);
		txtItemId.setText(Project.getCurrent().getItemId());
		// Rejects spaces and the listed punctuation, including both slashes, quotes and angle
		// brackets; any other character, and the empty string, is accepted.
		txtItemId.setInputPattern("^[^!@#$%\\^&*/|\\\\{}'\"?<>+=`~ ]*$");
		TestBot.INSTANCE.addControl("control.dialog.iap.item.id.text", txtItemId);

		// Called only after the combo and all four text fields exist, because the checkbox
		// listener touches every one of them.
		checkEnable.setSelected(Project.getCurrent().isTrialEnabled());
	}

	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);

		Composite buttonBar = getButtonBar();
		buttonBar.setBackground(RM.getColor(214, 214, 214));

		CertificationPopupButton btnOk = new CertificationPopupButton(buttonBar);
		// Both buttons start from the same centred offset, and Cancel sits 138 px to the right of
		// OK.
		btnOk.setLocation((buttonBar.getSize().x - 256 - 10) / 2, 10);
		btnOk.setText("OK");
		btnOk.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// The dialog stays open when any field is blank, since the input patterns allow
				// empty text.
				if (txtDays.getText().isEmpty() || txtHours.getText().isEmpty() || txtMins.getText().isEmpty() || txtItemId.getText().isEmpty())
				{
					MessagePopup.openWarning("Fill in the blanks.");
					return null;
				}

				int duration = 0;
				try
				{
					// Example: 1 day, 2 hours and 10 minutes give (1*24 + 2)*60 + 10 = 1570
					// minutes. The catch block keeps the dialog open if any field fails to parse.
					duration = 
					(Integer.parseInt(txtDays.getText()) * 24  +
					Integer.parseInt(txtHours.getText())) * 60 +
					Integer.parseInt(txtMins.getText());
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
					MessagePopup.openWarning("Improper duration.");
					return null;
				}

				// The first combo item is stored as an empty string and the second as
				// "uninstallation", matching how createDialogArea reads the value back.
				String durationReset = comboResetOption.getText().equals("Once trial is expired, unable to reuse app") ? "" : "uninstallation";

				// The project is marked dirty only when a value really changes. A null stored item
				// ID or reset value skips that comparison, so those fields alone never mark the
				// project dirty.
				if(Project.getCurrent().isTrialEnabled() != checkEnable.isSelected() ||
					Project.getCurrent().getTrialDuration() != duration ||
					(Project.getCurrent().getItemId()!=null && !Project.getCurrent().getItemId().equals(txtItemId.getText())) ||
					(Project.getCurrent().getTrialDurationReset()!=null && !Project.getCurrent().getTrialDurationReset().equals(durationReset)))
				{
					Project.getCurrent().forceDirty();
				}

				// Saved whether or not anything changed. The trial option is passed back exactly
				// as the project already holds it, because this dialog never changes it.
				Project.getCurrent().setTrialInfo(checkEnable.isSelected(), duration, durationReset, txtItemId.getText(), Project.getCurrent().getTrialOption());

				close();

				// The refresh event is fired only when a component is selected, and the first
				// selected component is passed as its source.
				List<ModelComponent> list = Project.getCurrent().getSelectedChildren();
				if(list.size() > 0)
				{
					Application.LOGGER.debug("Event fired : REFRESH_PROPERTIES");
					EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", list.get(0), null);
				}

				return null;
			}
		});

		TestBot.INSTANCE.addControl("control.dialog.iap.ok.button", btnOk);

		CertificationPopupButton btnCancel = new CertificationPopupButton(buttonBar);
		btnCancel.setLocation((buttonBar.getSize().x - 256 - 10) / 2 + 138, 10);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Closes without writing anything back to the project.
				close();
				return null;
			}
		});
	}

	@Override
	public String getTitle() {
		return "In App Purchase Settings";
	}
}
