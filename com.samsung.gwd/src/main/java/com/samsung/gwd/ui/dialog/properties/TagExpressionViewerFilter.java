package com.samsung.gwd.ui.dialog.properties;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import java.util.regex.PatternSyntaxException;

public class TagExpressionViewerFilter extends ViewerFilter {

	private String searchString;

	/**
	 * The text is wrapped in ".*" so matches() acts as a contains test. The text itself is read as
	 * regular-expression syntax; text that is not valid syntax is matched as a literal.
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

		try {
			if (str.matches(lowStr)) {
				return true;
			}

			str = tag.getId().toLowerCase();
			if (str.matches(lowStr)) {
				return true;
			}
		} catch (PatternSyntaxException e) {
			String text = lowStr.substring(2, lowStr.length() - 2);
			return tag.getData().toLowerCase().contains(text) || tag.getId().toLowerCase().contains(text);
		}

		return false;
	}

}
