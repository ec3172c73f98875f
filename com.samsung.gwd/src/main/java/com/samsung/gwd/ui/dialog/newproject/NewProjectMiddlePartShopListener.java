package com.samsung.gwd.ui.dialog.newproject;

/**
 * Told about the project of a NewProjectMiddlePartShopItem: a click picks it, a double click loads
 * it. path is the project's folder and name, without ".gwd".
 */
public interface NewProjectMiddlePartShopListener {
	public void onItemChange(String path);

	public void onItemLoad(String path);
}
