/*
 * Undoable change of an index model's start and end angles; both directions set the pair through
 * setRange, call apply(), and fire REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetIndexRangeCommand extends Command {
    private ModelIndex model;
    private double startAngle, endAngle;
    private double oldStartAngle, oldEndAngle;

    public SetIndexRangeCommand(ModelIndex model, double startAngle, double endAngle) {
        this.model = model;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    @Override
    public void execute() {
        // Both angles are saved before setRange so undo can restore them as a pair; redo reruns
        // execute and saves them again.
        this.oldStartAngle = model.getStartAngle();
        this.oldEndAngle = model.getEndAngle();
        model.setRange(startAngle, endAngle);
        // Called after each setRange in both execute and undo, so the two paths stay symmetric.
        model.apply();
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setRange(oldStartAngle, oldEndAngle);
        model.apply();
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void redo() {
        execute();
    }
}
