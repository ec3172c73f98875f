package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.ui.customcontrols.ScrollableComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Holds the label section of the build dialog. It grows with the label rows up to MAX_HEIGHT and
 * scrolls beyond that.
 */
class CompositeBuildLabelScrollable extends ScrollableComposite {
	public static final int MAX_HEIGHT = 235;

	CompositeBuildLabel compLabelList;

	public CompositeBuildLabelScrollable(Composite parent, int style) {
		super(parent, style);
		compLabelList = new CompositeBuildLabel(getContent(), SWT.NONE);
		resizeHeight();
	}

	/** Fits the view to the label section, e.g. 160 high stays 160 and 300 is cut to 235. */
	public void resizeHeight() {
		int height = compLabelList.getBounds().height;
		setSize(CompositeBuildLabel.WIDTH, Math.min(height, MAX_HEIGHT));
		setContentSize(CompositeBuildLabel.WIDTH, height);
	}
}
