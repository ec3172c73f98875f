/*
 * Uses the shared resource tree ResourceModelRoot.instance in three ways: selecting and removing
 * folders, renaming a folder so its files move on disk, and dragging rows in the resources panel.
 * The last two tests open the program window and a new project, and close the project before the
 * window in finally. Every test adds to the same singleton tree.
 */
package com.samsung.gwd.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.resource.ResourceManager.ResourceType;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.resource.ResourceList;
import com.samsung.gwd.ui.resource.ResourcePart;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The resource tree the resources panel lists (its search list itself needs the bundle's icons):
 * a selection and its removal with the panel's delete, and a folder renamed in it.
 */
public class ResourceModelRootTest {

	@Test
	public void removingTheSelectionTakesTopMostItemsWithWhatTheyHold() {
		// init runs first so the root starts with no children; the final assertion expects only
		// Dials.
		ResourceModelRoot.init();
		ResourceModelRoot root = ResourceModelRoot.instance;
		ResourceModelFolder hands = new ResourceModelFolder("Hands", ResourceType.FOLDER);
		ResourceModelFolder second = new ResourceModelFolder("Second", ResourceType.IMAGE_GROUP);
		ResourceModelFolder backgrounds = new ResourceModelFolder("Backgrounds", ResourceType.FOLDER);
		ResourceModelFolder dials = new ResourceModelFolder("Dials", ResourceType.FOLDER);
		root.addChild(hands);
		hands.addChild(second);
		root.addChild(backgrounds);
		root.addChild(dials);
		// A second child with an existing name at the same level is refused and not added.
		assertFalse(root.addChild(new ResourceModelFolder("Dials", ResourceType.FOLDER)));

		// true as the second argument makes Hands the primary selection, as getPrimarySelect
		// shows; the false calls add to the selection.
		hands.setSelected(true, true);
		second.setSelected(true, false);
		backgrounds.setSelected(true, false);
		assertEquals(hands, root.getPrimarySelect());
		// Second lies inside Hands, so the list holds only the top-most selected items.
		assertEquals(Arrays.asList(hands, backgrounds), root.getSelectList());

		// Removing takes Hands with Second inside it, and Backgrounds, which leaves only Dials.
		root.removeSelectedModel();
		assertEquals(Arrays.asList(dials), root.getChildren());
	}

	@Test
	public void renamedFolderKeepsEveryFileItHolds() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = Project.createProject();
		project.newProject("res" + System.nanoTime(), DeviceSpec.GEAR_S3);
		// A file that went missing is reported in a warning popup, which is closed here.
		Runnable dismiss = () -> {
			for (Shell popup : shell.getShells()) {
				popup.dispose();
			}
		};
		try {
			File res = new File(project.projectResourceDir());
			// One icon from the module serves as image data for both copies, one in a nested
			// folder and one directly in Hours.
			File png = new File(System.getProperty("basedir"), "icons/bg_animation_frame.png");
			FileUtils.copyFile(png, new File(res, "Hours/Marks/m.png"));
			FileUtils.copyFile(png, new File(res, "Hours/h.png"));
			ResourceModelFolder hours = new ResourceModelFolder("Hours", ResourceType.FOLDER);
			ResourceModelRoot.instance.addChild(hours);
			// The tree entries match the files just copied onto disk.
			hours.addChild("Marks", ResourceType.FOLDER);
			((ResourceModelFolder) hours.getChild("Marks")).addChild("m.png", ResourceType.IMAGE);
			hours.addChild("h.png", ResourceType.IMAGE);

			// After three seconds, any popup still open on the window is closed so a warning
			// cannot block the test.
			shell.getDisplay().timerExec(3000, dismiss);
			// Renaming the folder must move the whole folder on disk, nested files included.
			hours.setName("Minutes");
			assertTrue(new File(res, "Minutes/Marks/m.png").exists());
			assertTrue(new File(res, "Minutes/h.png").exists());
		} finally {
			// A negative delay cancels the pending timer, so it cannot run after the window is
			// closed.
			shell.getDisplay().timerExec(-1, dismiss);
			project.closeProject();
			ProgramWindow.close(shell);
		}
	}

	@Test
	public void droppingOnARowInsideASelectedFolderStillMovesTheOtherSelectedRows() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		// The panel holds the ResourceList whose rows act as drag sources and drop targets.
		ResourcePart part = new ResourcePart(UI.getInstance(), SWT.NONE);
		Project project = Project.createProject();
		project.newProject("dnd" + System.nanoTime(), DeviceSpec.GEAR_S3);
		try {
			ResourceModelFolder hands = new ResourceModelFolder("Hands", ResourceType.FOLDER);
			ResourceModelFolder backgrounds = new ResourceModelFolder("Backgrounds", ResourceType.FOLDER);
			ResourceModelRoot.instance.addChild(hands);
			hands.addChild("Marks", ResourceType.FOLDER);
			ResourceModelRoot.instance.addChild(backgrounds);
			ResourceModel marks = hands.getChild("Marks");
			hands.setSelected(true, true);
			backgrounds.setSelected(true, false);
			ProgramWindow.settle(shell.getDisplay());

			// Hands and Backgrounds are dragged from the Hands row onto the Marks row, which Hands holds.
			Control[] rows = list(part).getContent().getChildren();
			((DragSourceListener) rows[ResourceList.keys.indexOf(hands)]).dragStart(null);
			((DropTargetListener) rows[ResourceList.keys.indexOf(marks)]).drop(null);
			((DragSourceListener) rows[ResourceList.keys.indexOf(hands)]).dragFinished(null);
			// Backgrounds is moved into Marks, while Hands stays at the root because the drop
			// target lies inside it.
			assertEquals(marks, backgrounds.getParent());
			assertEquals(ResourceModelRoot.instance, hands.getParent());
		} finally {
			project.closeProject();
			ProgramWindow.close(shell);
		}
	}

	/**
	 * Depth-first search that returns the first ResourceList under the control, or null if there
	 * is none.
	 */
	private static ResourceList list(Control control) {
		if (control instanceof ResourceList)
			return (ResourceList) control;
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				ResourceList found = list(child);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
