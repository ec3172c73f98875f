package com.samsung.gwd.ui.dialog.newproject;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.ProjectInfo;

import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The new project dialog's project row, as the test bot finds an item in it by the project's name.
 */
public class ProjectNavigatorTest {

	@Test
	public void anItemIsFoundByItsWholeNameAfterItsShortenedNameIsPainted() throws Exception {
		MainShellBasic main = ProgramWindow.open();
		try {
			Shell shell = new Shell(main);
			shell.setSize(620, 208);
			ProjectNavigator navigator = new ProjectNavigator(shell);
			navigator.setBounds(0, 0, 620, 208);
			navigator.setProjectSelectionChangeListener(new ProjectSelectionChangeListener() {
				@Override
				public void selectionChanged(ProjectInfo project) {
				}

				@Override
				public void doubleClicked(ProjectInfo project) {
				}
			});
			shell.open();
			String name = "A watch face with a rather long name";
			navigator.setContents(Arrays.asList(new ProjectInfo(null, name, 1)));
			ProgramWindow.settle(main.getDisplay());

			assertSame(navigator.items[0], navigator.getItem(name));
			// one project leaves three items without one
			assertNull(navigator.getItem("Basic"));
		} finally {
			ProgramWindow.close(main);
		}
	}
}
