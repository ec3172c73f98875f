package com.samsung.gwd.ui.dialog.properties;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Column texts of the script window's tag table: data, tag id and range of each Tag.
 */
public class TagExpressionLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Tag tag = (Tag) element;
		switch (columnIndex) {
		case Tag.DATA:
			return tag.getData();
		case Tag.ID:
			return tag.getId();
		case Tag.RANGE:
			return tag.getRange();
		default:
			return "";
		}
	}
}
