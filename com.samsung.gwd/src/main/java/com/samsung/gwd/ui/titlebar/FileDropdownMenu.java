/*
 * Builds the File menu: new, open, save and save-as entries with translated accelerator labels, a
 * Recent submenu, an encrypted-export item and quit, grouped by separators in that order. Items
 * are created with the inherited addItem2, addItem3 and addItem4 helpers, and several are
 * registered with TestBot under fixed control names. updateItems refreshes the enabled states from
 * Action, the recent-project list and the current project, then picks the encrypted-export label.
 * It also moves the recent submenu above this menu.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class FileDropdownMenu extends AbstractDropdownMenu {

	private static final String TEXT_RECENT = PropertyManager
			.getString("file_menu_name_recent");
	/**
	 * updateItems shows the second label when a locked copy of the project already exists in the
	 * workspace.
	 */
	private static final String TEXT_SET_PASSWORD = "Export Encrypted Project";
	private static final String TEXT_SET_PASSWORD2 = "Update Encrypted Project";
	/**
	 * Field initializers run right after the superclass constructor, so this item is added before
	 * everything in the constructor body and comes first in the menu.
	 */
	DropdownMenuItem2 itemNewProject = addItem2(Action.NEW_PROJECT.getName(),
			Accelerators.translate(Action.NEW_PROJECT.getAccelerator()),
			Action.NEW_PROJECT.getHandler());
	DropdownMenuItem2 itemOpenProject;
	DropdownMenuItem2 itemSave;
	DropdownMenuItem2 itemSaveAs;
	DropdownMenuItem itemSaveAsSample;
	DropdownMenuItem itemImport;
	DropdownMenuItem2 itemExport;
	DropdownMenuItem3 itemRecent;
	DropdownMenuItem4 itemSetPassword;
	DropdownMenuItem2 itemQuit;

	public FileDropdownMenu(Composite parent, int style) {
		super(parent, style);

		// 1st
		TestBot.INSTANCE.addControl("control.menu.file.new.project",
				itemNewProject);

		addSeparator();

		// 2nd
		itemOpenProject = addItem2(Action.OPEN_PROJECT.getName(),
				Accelerators.translate(Action.OPEN_PROJECT.getAccelerator()),
				Action.OPEN_PROJECT.getHandler());
		TestBot.INSTANCE.addControl("control.menu.file.open.project",
				itemOpenProject);
		itemSave = addItem2(Action.SAVE.getName(),
				Accelerators.translate(Action.SAVE.getAccelerator()),
				Action.SAVE.getHandler());
		itemSaveAs = addItem2(Action.SAVE_AS.getName(),
				Accelerators.translate(Action.SAVE_AS.getAccelerator()),
				Action.SAVE_AS.getHandler());

		addSeparator();

		// 3rd
		itemRecent = addItem3(TEXT_RECENT, new RecentDropdownSubmenu(
				UI.getInstance(), SWT.NONE));
		TestBot.INSTANCE.addControl("control.menu.file.recent", itemRecent);

		addSeparator();
		
		// 4th
		itemSetPassword = addItem4(TEXT_SET_PASSWORD,
				Action.EXPORT_ENCRYPTED_PROJECT.getHandler());
		// The help text is split into three lines with CRLF separators.
		itemSetPassword.setInfo("Protect your project by setting password\r\nOnce password added, your project cannot be open without entering it.\r\nThe file name is changed in order to maintain original project file as non-locked file.");
		TestBot.INSTANCE.addControl("control.menu.file.encrypt.project",
				itemSetPassword);
		
		addSeparator();
		
		itemQuit = addItem2(Action.QUIT.getName(),
				Accelerators.translate(Action.QUIT.getAccelerator()),
				Action.QUIT.getHandler());
	}

	protected void updateItems() {
		itemSave.setEnabled(Action.SAVE.canExecute());
		itemSaveAs.setEnabled(Action.SAVE_AS.canExecute());
		itemRecent.setEnabled(!Config.INSTANCE.getRecentProjects().isEmpty());
		// Encrypted export is offered only for an open project that is not itself locked; its
		// selection mark is reset on every update.
		itemSetPassword.setEnabled(Project.getCurrent() != null && !Project.getCurrent().isLocked());
		itemSetPassword.setSelect(false);
		if (Project.getCurrent() != null) {
			// Checks for <project>_Locked.gwd in the workspace: project Demo in workspace W gives
			// W + separator + Demo_Locked.gwd, and if that file exists the label switches to the
			// update wording. With no project open, the label keeps its last text.
			File f = new File(Project.getCurrent().getWorkspace() + File.separator
					+ Project.getCurrent().getProjectName() + "_Locked" + ".gwd");
			if (f.exists())
				itemSetPassword.setText(TEXT_SET_PASSWORD2);
			else 
				itemSetPassword.setText(TEXT_SET_PASSWORD);
		}
		// Submenu
		itemRecent.getSubmenus().moveAbove(this);
	}
}
