/*
 * Adds four arrange buttons built from Action constants. Each tooltip joins the action's name with
 * its translated shortcut, and each button is registered with TestBot.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.widgets.Composite;

/**
 * Arrange buttons: send backward, bring forward, send to back and bring to front.
 */
class ToolbarToolsSelection extends Composite {

	public ToolbarToolsSelection(Composite parent, int style) {
		super(parent, style);

		Action[] actions = { Action.SEND_BACKWARD, Action.BRING_FORWARD, Action.SEND_TO_BACK, Action.BRING_TO_FRONT };
		String[] icons = { "icn_send_backward", "icn_bring_forward", "icn_send_to_back", "icn_bring_to_front" };
		String[] testIds = { "control.toolbar.send.backrward", "control.toolbar.bring.forward", "control.toolbar.send.to.back", "control.toolbar.bring.to.front" };

		int nextX = 18;
		for (int i = 0; i < actions.length; i++) {
			ToolbarButton button = new ToolbarButton(this, RM.getPluginImage(icons[i] + "_nor.png"), RM.getPluginImage(icons[i] + "_dim.png"),
					actions[i].getName() + " (" + Accelerators.translate(actions[i].getAccelerator()) + ")", actions[i].getHandler());
			button.setLocation(nextX, 3);
			// Each button is registered under the id at the same index, so testIds must stay
			// aligned with actions.
			TestBot.INSTANCE.addControl(testIds[i], button);
			nextX += 32;
		}
	}
}
