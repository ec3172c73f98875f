package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.command.BringForwardCommand;

import org.eclipse.gef.commands.Command;

public class BringForwardAction extends MoveLayerAction {

	public BringForwardAction() {
		setName("Bring Forward");
		setAccelerator(Accelerators.BRING_FORWARD);
	}

	@Override
	protected Command getCommand() {
		return new BringForwardCommand();
	}
}
