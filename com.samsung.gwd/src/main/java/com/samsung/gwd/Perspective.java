/*
 * Perspective factory that sets up the workbench page with the editor area hidden and the layout
 * fixed, so parts cannot be rearranged.
 */
package com.samsung.gwd;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
	}
}
