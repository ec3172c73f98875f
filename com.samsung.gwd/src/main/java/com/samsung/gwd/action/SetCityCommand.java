/*
 * Undoable command that sets a component's city together with its latitude and longitude. The
 * previous three values are recorded at execute time so that undo can restore them together.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting city
 * 
 */

public class SetCityCommand extends Command {
	ModelComponent	model;
	String			city;
	String			oldCity;
	double			latitude;
	double			longitude;
	double			oldLatitude;
	double			oldLongitude;

	public SetCityCommand(ModelComponent model, String city, double latitude, double longitude) {
		this.model = model;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void execute() {
		// All three previous values are captured before the setter runs, because the setter
		// overwrites them in one call.
		oldCity = model.getCity();
		oldLatitude = model.getLatitude();
		oldLongitude = model.getLongitude();
		// The name and coordinates are passed in one call, so undo also restores them as a
		// matching set.
		model.setCity(city, latitude, longitude);
		model.firePropertyChange("redraw.figure", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setCity(oldCity, oldLatitude, oldLongitude);
		model.firePropertyChange("redraw.figure", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}
}
