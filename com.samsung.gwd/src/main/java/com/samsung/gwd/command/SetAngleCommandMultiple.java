/*
 * Undoable command that sets angles on several components at once, storing one new Angle and one
 * old Angle per model in index order. execute and undo walk modelList, apply the entry at the same
 * index, and then fire "REFRESH_PROPERTIES_MULTIPLE". The constructors differ only in how the two
 * lists are filled.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.properties.datatype.Angle;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetAngleCommandMultiple extends Command {

    List<ModelComponent> modelList;
    /**
     * Initialized here but reassigned by every constructor.
     */
    List<Angle> angleList = new ArrayList<>();
    List<Angle> oldAngleList;

    public SetAngleCommandMultiple(List<ModelComponent> modelList, String angle, int movementEffect) {
        this.modelList = modelList;
        // This single Angle instance is added for every model, so all entries in angleList refer
        // to the same object.
        Angle newAngle = new Angle(angle, movementEffect);
        oldAngleList = new ArrayList<>();
        angleList = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            oldAngleList.add(modelList.get(i).getAngleObject());
            angleList.add(newAngle);
        }
    }

    public SetAngleCommandMultiple(List<ModelComponent> modelList, int movementEffect) {
        this.modelList = modelList;
        angleList = new ArrayList<>();
        oldAngleList = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            oldAngleList.add(modelList.get(i).getAngleObject());
            // Keeps each model's own angle expression and changes only the movement effect.
            angleList.add(new Angle(modelList.get(i).getAngleExpr(), movementEffect));
        }
    }

    public SetAngleCommandMultiple(List<ModelComponent> modelList, double angle) {
        this.modelList = modelList;
        angleList = new ArrayList<>();
        oldAngleList = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            oldAngleList.add(modelList.get(i).getAngleObject());
            // Unlike the string variant, each model gets its own new Angle instance.
            angleList.add(new Angle(angle));
        }
    }

    public SetAngleCommandMultiple(List<ModelComponent> modelList, List<Double> oldAngle, List<Double> angle) {
        this.modelList = modelList;
        angleList = new ArrayList<>();
        oldAngleList = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            // The caller's lists must be at least as long as modelList; values are unboxed, so a
            // null element throws NullPointerException.
            oldAngleList.add(new Angle(oldAngle.get(i).doubleValue()));
            angleList.add(new Angle(angle.get(i).doubleValue()));
        }
    }

    @Override
    public void execute() {
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setAngle(angleList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setAngle(oldAngleList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
