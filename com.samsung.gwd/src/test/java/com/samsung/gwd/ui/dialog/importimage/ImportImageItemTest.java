/*
 * Checks that ImportImageItem records each PSD layer's visibility against its folder and reports a
 * hidden layer's folder as unchecked by default. After clearItems, a folder with no recorded layer
 * counts as visible.
 */
package com.samsung.gwd.ui.dialog.importimage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.PsdFile;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModelFolder;

import org.junit.Test;

public class ImportImageItemTest {

	@Test
	public void hiddenPsdLayersStartUnchecked() {
		ResourceModelFolder hidden = new ResourceModelFolder("hidden", ResourceManager.ResourceType.FOLDER);
		ResourceModelFolder shown = new ResourceModelFolder("shown", ResourceManager.ResourceType.FOLDER);
		// The final false marks this layer hidden.
		ImportImageItem.addInfo(hidden, new PsdFile.LayerInfo("hidden", 0, 0, 1, 1, false));
		ImportImageItem.addInfo(shown, new PsdFile.LayerInfo("shown", 0, 0, 1, 1, true));

		assertFalse(ImportImageItem.getDefaultVisibility(hidden));
		assertTrue(ImportImageItem.getDefaultVisibility(shown));

		// a dialog's layers do not carry over to the next one
		ImportImageItem.clearItems();
		assertTrue(ImportImageItem.getDefaultVisibility(hidden));
	}
}
