package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.command.BringToFrontCommand;

import org.eclipse.gef.commands.Command;

public class BringToFrontAction extends MoveLayerAction {

	public BringToFrontAction() {
		setName("Bring to Front");
		setAccelerator(Accelerators.BRING_TO_FRONT);
	}

	@Override
	protected Command getCommand() {
		return new BringToFrontCommand();
	}
}
