/*
 * Lets the user tick which watch faces to uninstall, using an AppList under a "Select all"
 * checkbox. The checkbox drives the list through selectAll and deselectAll, and the list's click
 * listener sets the checkbox back to match isAllSelected. Uninstall sets ret to true and Cancel
 * sets it to false before closing, after which callers read getResult. setApps must be called
 * before the dialog area is built, because createDialogArea hands the array straight to the list.
 */
package com.samsung.gwd.ui.dialog.uninstall;

import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.dialog.certification.CertificationPopupButton;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DeviceAppListDialog extends Dialog {
	AppList list;
	Checkbox checkSelectAll;
	CLabel lblSelectAll;

	
	String[] apps;
	List<String> selectedApps;
	/**
	 * Stays false unless Uninstall was pressed, including when the dialog closes some other way.
	 */
	public boolean ret;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public DeviceAppListDialog(Shell parentShell) {
		super(parentShell);
		setTitle("Uninstall watch face");
	}

	@Override
	protected int getDialogAreaHeight() {
		return 330;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		Composite dialogArea = getDialogArea();
		
		checkSelectAll = new Checkbox(dialogArea, SWT.NULL);
		checkSelectAll.setLocation(35, 50);
		checkSelectAll.addCheckboxListener(new CheckboxListener() {
			@Override
			public void changed(boolean checked) {
				// list is assigned later in this method, but it exists before the user can click
				// the checkbox.
				if(checked){
					list.selectAll();
				}
				else{
					list.deselectAll();
				}
			}
		});
		
		lblSelectAll = new CLabel(dialogArea, SWT.NONE);
		lblSelectAll.setBounds(56, 50, 200, 16);
		lblSelectAll.setLeftMargin(0);
		lblSelectAll.setRightMargin(0);
		lblSelectAll.setText("Select all");
		lblSelectAll.setFont(C.font.DEFAULT_11_REGULAR);
		lblSelectAll.setForeground(RM.getColor(0,0,0));
		
		list = new AppList(dialogArea, SWT.V_SCROLL);
		// Leaves a 30-pixel margin on each side and reserves 100 pixels of height for the checkbox
		// row and the space below.
		list.setBounds(30, 70, dialogArea.getSize().x - 60, dialogArea.getSize().y - 100);
		list.setElements(apps);
		// The list keeps the same array, so sorting here also reorders the caller's array.
		list.sortItems();
		
		list.setSelectionChangeListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				checkSelectAll.setSelected(list.isAllSelected(), true);
			}
		});
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		Composite buttonBar = getButtonBar();
		buttonBar.setBackground(RM.getColor(214, 214, 214));
		
		CertificationPopupButton btnOk = new CertificationPopupButton(buttonBar);
		// 256 fits two 128-pixel buttons plus a 10-pixel gap; for a 400-pixel bar, Uninstall lands
		// at x 67 and Cancel, 138 further right, at 205.
		btnOk.setLocation((buttonBar.getSize().x - 256 - 10) / 2, 10);
		btnOk.setText("Uninstall");
		btnOk.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = true;
				DeviceAppListDialog.this.close();
				return null;
			}
		});
		TestBot.INSTANCE.addControl("control.property.digitalclock.type.language.dialog.ok.button", btnOk);

		CertificationPopupButton btnCancel = new CertificationPopupButton(buttonBar);
		btnCancel.setLocation((buttonBar.getSize().x - 256 - 10) / 2 + 138, 10);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = false;
				DeviceAppListDialog.this.close();
				return null;
			}
		});
	}

	public void setApps(String[] apps) {
		this.apps = apps;
	}
	
	public List<String> getResult(){
		// Returns the list's own selection list, so it works only after createDialogArea has
		// created the list.
		return list.getResult();
	}

	public void selectApps(List<String> apps) {
		selectedApps = apps;
	}

	public boolean isAllSelected() {
		// Reads the checkbox, which the selection listener keeps in step with clicks in the list.
		return checkSelectAll.isSelected();
	}
}
