/*
 * Creates five toolbar buttons from parallel arrays of handlers, icon base names and tooltips.
 * Entry i of each array belongs to the same button, and the icon files are the base name plus
 * _nor.png or _dim.png.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.action.toolbar.DistributeHorizontalHandler;
import com.samsung.gwd.action.toolbar.DistributeLeftHandler;
import com.samsung.gwd.action.toolbar.DistributeRightHandler;
import com.samsung.gwd.action.toolbar.DistributeTopHandler;
import com.samsung.gwd.action.toolbar.DistributeVerticalHandler;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.widgets.Composite;

/**
 * Distribution buttons: spread the selected components at equal steps of their left edges,
 * centres, right edges, top edges or vertical centres.
 */
class ToolbarToolsDistribution extends Composite {

	public ToolbarToolsDistribution(Composite parent, int style) {
		super(parent, style);

		// The three arrays must keep the same length and order. The loop bound comes from handlers
		// alone, so a shorter icon or tooltip array would throw.
		AbstractHandler[] handlers = { new DistributeLeftHandler(), new DistributeHorizontalHandler(), new DistributeRightHandler(),
				new DistributeTopHandler(), new DistributeVerticalHandler() };
		String[] icons = { "icn_distribute_left", "icn_distribute_horizontal", "icn_distribute_right", "icn_distribute_top",
				"icn_distribute_vertical" };
		String[] tooltips = { "Distribute Left", "Distribute Horizontal Center", "Distribute Right", "Distribute Top",
				"Distribute Vertical Center" };

		// Starting at 34 with a 32-pixel step puts the fifth button at x 162.
		int nextX = 34;
		for (int i = 0; i < handlers.length; i++) {
			ToolbarButton button = new ToolbarButton(this, RM.getPluginImage(icons[i] + "_nor.png"), RM.getPluginImage(icons[i] + "_dim.png"),
					tooltips[i], handlers[i]);
			button.setLocation(nextX, 3);
			nextX += 32;
		}
	}
}
