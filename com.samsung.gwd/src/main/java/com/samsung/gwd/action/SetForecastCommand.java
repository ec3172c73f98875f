/*
 * Undoable command that sets a component's forecast value and repaints its figure.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetForecastCommand extends Command {
	ModelComponent	model;
	int				forecast;
	int				oldForecast;

	public SetForecastCommand(ModelComponent model, int forecast) {
		this.model = model;
		this.forecast = forecast;
	}

	public void execute() {
		// Unlike the sibling commands, this one fires no REFRESH_PROPERTIES event, so only the
		// model's own listeners hear about the change.
		oldForecast = model.getForecast();
		model.setForecast(forecast);
		model.firePropertyChange("redraw.figure", null, null);
	}

	public void undo() {
		model.setForecast(oldForecast);
		model.firePropertyChange("redraw.figure", null, null);
	}

	public void redo() {
		execute();
	}

}
