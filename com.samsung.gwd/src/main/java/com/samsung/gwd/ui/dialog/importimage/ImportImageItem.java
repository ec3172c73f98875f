package com.samsung.gwd.ui.dialog.importimage;

import com.samsung.gwd.PsdFile;
import com.samsung.gwd.resource.ResourceModel;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * Registry of the import dialog: the row shown for each imported model, and the PSD layer each
 * layer model came from, whose visibility is the row's initial check state.
 */
class ImportImageItem {
	private static final Map<ResourceModel, ImportImageCharacterListElement> elements = new IdentityHashMap<>();
	private static final Map<ResourceModel, PsdFile.LayerInfo> layerInfos = new IdentityHashMap<>();

	static void addItem(ResourceModel model, Composite element) {
		elements.put(model, (ImportImageCharacterListElement) element);
	}

	static ImportImageCharacterListElement getElement(ResourceModel model) {
		return elements.get(model);
	}

	static void addInfo(ResourceModel model, PsdFile.LayerInfo info) {
		layerInfos.put(model, info);
	}

	/** Hidden PSD layers start unchecked; everything else starts checked. */
	static boolean getDefaultVisibility(ResourceModel model) {
		PsdFile.LayerInfo info = layerInfos.get(model);
		return info == null || info.visible();
	}

	static void clearItems() {
		elements.clear();
		layerInfos.clear();
	}
}
