/*
 * Undoable change of a component's city together with its latitude and longitude, applied through
 * one setCity call so undo restores all three together.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetCityCommand extends Command {
    ModelComponent model;
    String city;
    String oldCity;
    double latitude;
    double longitude;
    double oldLatitude;
    double oldLongitude;

    public SetCityCommand(ModelComponent model, String city, double latitude, double longitude) {
        this.model = model;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void execute() {
        // All three old values are read here, before setCity overwrites them; undo passes them
        // back in the same order of city, latitude, longitude, and a redo through execute records
        // them again.
        oldCity = model.getCity();
        oldLatitude = model.getLatitude();
        oldLongitude = model.getLongitude();
        model.setCity(city, latitude, longitude);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void undo() {
        model.setCity(oldCity, oldLatitude, oldLongitude);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
   }
}
