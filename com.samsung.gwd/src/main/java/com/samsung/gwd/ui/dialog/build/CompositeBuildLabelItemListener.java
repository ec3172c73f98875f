package com.samsung.gwd.ui.dialog.build;

/**
 * Told when a localized label row of the build dialog is edited or removed.
 */
interface CompositeBuildLabelItemListener {
	void changed(CompositeBuildLabelItem item);

	void removed(CompositeBuildLabelItem item);
}
