package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.command.SendBackwardCommand;

import org.eclipse.gef.commands.Command;

public class SendBackwardAction extends MoveLayerAction {

	public SendBackwardAction() {
		setName("Send Backward");
		setAccelerator(Accelerators.SEND_BACKWARD);
	}

	@Override
	protected Command getCommand() {
		return new SendBackwardCommand();
	}
}
