package com.samsung.gwd.ui.dialog.properties;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TagExpressionViewerFilter extends ViewerFilter {

	private String searchString;

	/**
	 * The text is wrapped in ".*" so matches() acts as a contains test. The text itself is read as
	 * regular-expression syntax, not as a literal.
	 */
	public void setSearchText(String s) {
		this.searchString = ".*" + s + ".*";
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// A null pattern shows every row. After an empty search the pattern is ".*", which also
		// matches every row.
		if (searchString == null || searchString.length() == 0) {
			return true;
		}
		Tag tag = (Tag) element;
		// Both sides are lowercased, so data and id match case-insensitively.
		String str = tag.getData().toLowerCase();
		String lowStr = searchString.toLowerCase();

		if (str.matches(lowStr)) {
			return true;
		}

		str = tag.getId().toLowerCase();
		if (str.matches(lowStr)) {
			return true;
		}

		return false;
	}

}
