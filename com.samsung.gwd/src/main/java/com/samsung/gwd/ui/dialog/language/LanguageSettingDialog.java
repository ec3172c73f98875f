/*
 * A dialog for choosing which languages are enabled and which one is the default, built around a
 * LanguageList. Callers set the languages, the preselected list and the default before the dialog
 * area is created, because createDialogArea reads those fields. The select-all checkbox and the
 * list's listener keep the "N Selected" label and the checkbox in step with the list. OK refuses
 * an empty selection, copies the list's default back into defaultLanguage and sets ret to true;
 * Cancel sets ret to false. Both close the dialog.
 */
package com.samsung.gwd.ui.dialog.language;

import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class LanguageSettingDialog extends Dialog {
	LanguageList list;
	Checkbox checkSelectAll;
	CLabel lblSelectPercent;

	int nextY;

	String[] languages;
	String defaultLanguage;
	List<String> selectedLanguages;

	/**
	 * True only after the dialog is closed with OK.
	 */
	public boolean ret;

	public LanguageSettingDialog(Shell parentShell) {
		super(parentShell);
		setTitle("Language Setting");
	}

	protected int getShellWidth() {
		return 490;
	}

	protected int getDialogAreaHeight() {
		return 427;
	}

	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);

		final Composite dialogArea = getDialogArea();
		dialogArea.setBackground(RM.getColor(67, 74, 76));

		checkSelectAll = new Checkbox(dialogArea, SWT.NONE);
		// selectAll and deselectAll on the list do not fire its listener, so the count label is
		// updated here directly.
		checkSelectAll.addCheckboxListener(new CheckboxListener() {
			public void changed(boolean checked) {
				if (checked)
					list.selectAll();
				else
					list.deselectAll();

				lblSelectPercent.setText(String.format("%d Selected", list
						.getResult().size()));
			}
		});
		TestBot.INSTANCE
				.addControl(
						"control.property.digitalclock.type.language.dialog.select.all.button",
						checkSelectAll);

		lblSelectPercent = new CLabel(dialogArea, SWT.NONE);
		lblSelectPercent.setAlignment(SWT.RIGHT);
		lblSelectPercent.setRightMargin(5);
		lblSelectPercent.setFont(C.font.DEFAULT_11_REGULAR);
		lblSelectPercent.setForeground(RM.getColor(162, 163, 164));
		lblSelectPercent.setBackground(RM.getColor(75, 82, 85));

		list = new LanguageList(dialogArea, SWT.V_SCROLL);
		list.setSelectionChangeListener(new SelectionChangedListener() {
			public void selectionChanged(String value) {
				checkSelectAll.setSelected(list.isAllSelected(), true);
				lblSelectPercent.setText(String.format("%d Selected", list
						.getResult().size()));
			}
		});

		// 89 equals 20 + 21 + 16 + 32 from the paint listener, so the checkbox and label sit on
		// the grey 36 px header strip painted there. The +12 lines the checkbox up with the list's
		// own checkbox top margin.
		nextY = 89;

		checkSelectAll.setLocation(
				39 + LanguageList.CHECK_BOX_LEFT_MARGIN,
				nextY + 12);
		lblSelectPercent.setBounds(239, nextY, 212, LanguageList.ITEM_HEIGHT);
		nextY += LanguageList.ITEM_HEIGHT;

		// Order matters: the names are set, then sorted, then preselected. selectLanguages fires
		// the listener, which sets the initial checkbox state and count label.
		list.setBounds(39, nextY, dialogArea.getSize().x - 39 - 39, 258);
		list.setElements(languages);
		list.sortItems();
		list.selectLanguages(selectedLanguages,defaultLanguage);
		
		// Any control already registered under this key is removed before the new list is added,
		// so the key points at the current list.
		TestBot.INSTANCE.removeControl("control.property.digitalclock.type.language.dialog.list");
		TestBot.INSTANCE.addControl("control.property.digitalclock.type.language.dialog.list", list);
		

		dialogArea.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				int nextY = 20;
				e.gc.setForeground(RM.getColor(255, 255, 255));
				e.gc.setFont(C.font.DEFAULT_11_REGULAR);
				e.gc.drawText("Select languages", 39, nextY, true);
				nextY += 21;

				e.gc.setForeground(RM.getColor(111, 111, 111));
				e.gc.setFont(C.font.DEFAULT_11_REGULAR);
				e.gc.drawText(
						"This is the list of languages which will be appeared on your watch.",
						39, nextY, true);
				nextY += 16;
				e.gc.drawText("You can select languages.", 39, nextY, true);
				nextY += 32;

				e.gc.setBackground(RM.getColor(75, 82, 85));
				e.gc.fillRectangle(39, nextY, 412, 36);

				e.gc.setForeground(RM.getColor(162, 163, 164));
				e.gc.drawText("Select all", 39 + LanguageList.CHECK_BOX_LEFT_MARGIN
						+ LanguageList.CHECK_BOX_WIDTH + 9, nextY + 10, true);

				// The footer note is anchored 33 px above the bottom of the dialog area, whatever
				// its height.
				nextY = dialogArea.getBounds().height - 33;

				e.gc.drawImage(RM.getPluginImage("icn_language_info.png"), 39, nextY + 2); 
				
				e.gc.setForeground(RM.getColor(188, 78, 99));
				e.gc.setFont(C.font.DEFAULT_10_REGULAR);
				e.gc.drawText(
						"If you select one or all languages, it will work on any devices.",
						39 + 13, nextY, true);
			}
		});
	}

	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);

		Composite buttonBar = getButtonBar();
		buttonBar.setBackground(RM.getColor(50, 53, 55));

		PopupButton btnOk = new PopupButton(buttonBar);
		// Assumes two 128 px buttons 10 px apart, centred. For a 490 px bar, OK sits at x 112 and
		// Cancel at 250.
		btnOk.setLocation(
				(buttonBar.getSize().x - 128 * 2 - 10) / 2, 10);
		btnOk.setText("OK");
		btnOk.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				// With nothing checked, a warning is shown and the dialog stays open.
				if (getResult().isEmpty()) {
					MessagePopup.openWarning(getShell(),
							"At least one language is required");
					return null;
				}
				// The list's default is copied back only here, so Cancel leaves defaultLanguage as
				// the caller set it.
				setDefaultLanguage(list.getDefaultLanguage());
				ret = true;
				close();
				return null;
			}
		});
		TestBot.INSTANCE
				.addControl(
						"control.property.digitalclock.type.language.dialog.ok.button",
						btnOk);

		PopupButton btnCancel = new PopupButton(buttonBar);
		btnCancel.setLocation(
				(buttonBar.getSize().x - 128 * 2 - 10) / 2 + 138, 10);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				ret = false;
				close();
				return null;
			}
		});
	}

	public void setLanguages(String[] languages) {
		this.languages = languages;
	}

	public List<String> getResult() {
		return list.getResult();
	}

	public void selectLanguages(List<String> languages) {
		this.selectedLanguages = languages;
	}

	/**
	 * Reads the checkbox, which the list listener keeps matched to LanguageList.isAllSelected.
	 */
	public boolean isAllSelected() {
		return checkSelectAll.isSelected();
	}
	
	public void setDefaultLanguage(String language) {
		this.defaultLanguage = language;
	}

	public String getDefaultLanguage(){
		return defaultLanguage;
	}
}
