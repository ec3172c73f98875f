package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.gef.models.ModelText;

/**
 * Told when a text palette item is clicked, with the item's template text model.
 */
interface TextPaletteItemListener {
	void selected(ModelText model);
}
