package com.samsung.gwd.ui.editor.palette;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The preset complications of one category. Its folder is laid out like the user's saved
 * complications: one entry per complication, each with its res folder and preview.
 */
class ComplicationsSubPopup extends CustomComplicationsSubPopup {

	public ComplicationsSubPopup(Composite parent, int style, String folderPath, Image iconBg) {
		super(parent, style, folderPath, iconBg);
	}
}
