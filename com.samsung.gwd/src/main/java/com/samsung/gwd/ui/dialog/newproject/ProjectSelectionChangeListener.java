package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.ProjectInfo;

/**
 * Told by ProjectNavigator when a project item is selected or double-clicked.
 */
public interface ProjectSelectionChangeListener {
	void selectionChanged(ProjectInfo project);

	void doubleClicked(ProjectInfo project);
}
