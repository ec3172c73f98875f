package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.command.SendToBackCommand;

import org.eclipse.gef.commands.Command;

public class SendToBackAction extends MoveLayerAction {

	public SendToBackAction() {
		setName("Send to Back");
		setAccelerator(Accelerators.SEND_TO_BACK);
	}

	@Override
	protected Command getCommand() {
		return new SendToBackCommand();
	}
}
