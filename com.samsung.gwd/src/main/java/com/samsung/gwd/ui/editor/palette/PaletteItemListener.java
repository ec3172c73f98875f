package com.samsung.gwd.ui.editor.palette;

/**
 * Told when a palette item is clicked.
 */
interface PaletteItemListener {
	void selected();
}
