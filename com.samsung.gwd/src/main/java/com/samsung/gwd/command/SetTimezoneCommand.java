/*
 * Undoable command that sets the TimezoneInfo of a component, dispatching on runtime type to
 * ModelDigitalclock or ModelHand. Execute saves the prior value for undo. Both directions fire
 * REFRESH_PROPERTIES.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetTimezoneCommand extends Command {

	ModelComponent model;
	TimezoneInfo info;
	TimezoneInfo oldInfo;

	public SetTimezoneCommand(ModelComponent model, TimezoneInfo info) {
		this.model = model;
		this.info = info;
	}

	@Override
	public void execute() {
		// For any other ModelComponent subtype nothing is changed and oldInfo stays null, but the
		// refresh event still fires.
		if (model instanceof ModelDigitalclock) {
			oldInfo = ((ModelDigitalclock) model).getTimezone();
			((ModelDigitalclock) model).setTimezone(info);
		} else if (model instanceof ModelHand) {
			oldInfo = ((ModelHand) model).getTimezone();
			((ModelHand) model).setTimezone(info);
		}
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void undo() {
		if (model instanceof ModelDigitalclock)
			((ModelDigitalclock) model).setTimezone(oldInfo);
		else if (model instanceof ModelHand)
			((ModelHand) model).setTimezone(oldInfo);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}
}
