/*
 * Places two toolbar buttons, each pairing normal and dimmed icons with a tooltip and the spacing
 * handler it is given.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.action.toolbar.EvenSpaceHorizontalHandler;
import com.samsung.gwd.action.toolbar.EvenSpaceVerticalHandler;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.widgets.Composite;

/**
 * Automatic spacing buttons: equal horizontal or vertical gaps between the selected components.
 */
class ToolbarToolsAuto extends Composite {

	public ToolbarToolsAuto(Composite parent, int style) {
		super(parent, style);

		ToolbarButton btnHorizontal = new ToolbarButton(this, RM.getPluginImage("icn_even_space_horizontal_nor.png"),
				RM.getPluginImage("icn_even_space_horizontal_dim.png"), "Even Space Horizontal", new EvenSpaceHorizontalHandler());
		// The two buttons sit at x 18 and 50, 3 pixels from the top. This is the same 32-pixel
		// step the alignment and arrange groups use.
		btnHorizontal.setLocation(18, 3);

		ToolbarButton btnVertical = new ToolbarButton(this, RM.getPluginImage("icn_even_space_vertical_nor.png"),
				RM.getPluginImage("icn_even_space_vertical_dim.png"), "Even Space Vertical", new EvenSpaceVerticalHandler());
		btnVertical.setLocation(50, 3);
	}
}
