/*
 * Undoable change of a component's forecast int; execute saves the current value before setting
 * the new one, undo sets it back, and no property refresh event is fired.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetForecastCommand extends Command {
    ModelComponent model;
    int forecast;
    int oldForecast;

    public SetForecastCommand(ModelComponent model, int forecast) {
        this.model = model;
        this.forecast = forecast;
    }

    @Override
    public void execute() {
        oldForecast = model.getForecast();
        model.setForecast(forecast);
    }

    @Override
    public void undo() {
        model.setForecast(oldForecast);
    }
}
