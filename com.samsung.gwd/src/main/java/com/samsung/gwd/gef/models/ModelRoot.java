/*
 * Represents the watch background as a fixed 360 by 360 root with no parent, tagged with a type
 * string such as normal, one of the ambient modes, or current. It adds helpers that work over its
 * children. Shift-click range selection follows Layers.layers order and the current Project's
 * primary selection. It also gathers the privilege strings the project needs and finds a direct
 * child by id. Cloning returns null and applyAmbient does nothing, so the root itself is never
 * duplicated or recoloured.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Project;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.condition.layer.Layers;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for model to represent watch background
 */
public class ModelRoot extends ModelComponent {
    public static final String NORMAL = "normal";
    public static final String AMBIENT_LOW_BIT_COLOR = "ambient";
    public static final String AMBIENT_HIGH_COLOR = "ambient-fullcolor";
    public static final String CURRENT = "current";
    /**
     * Shared normal-type instance built when the class loads.
     */
    public static final ModelRoot DUMMY = new ModelRoot(NORMAL);
    public String type;

    public ModelRoot(String type) {
        setRect(0, 0, 360, 360);
        setParent(null);
        this.type = type;
    }

    @Override
    public ModelComponent createClone(ModelComponent parent) {
        // Callers that clone the root get null back.
        return null;
    }

    /**
     * Force redraw of rootmodel
     */
    @Override
    public void refresh() {
        // The redraw event goes out before the base refresh so listeners redraw the root figure.
        firePropertyChange("redraw.figure", null, null);

        super.refresh();
    }

    /**
     * Range select model component of root model based on Primary selected
     * component
     *
     * @param model component to range select
     */
    public void shiftSelect(ModelComponent model) {
        ModelComponent currentSelection = Project.getCurrent().getPrimarySelection();

        if (currentSelection != null) {
            // Selects every layer between the primary selection and the clicked model, inclusive.
            // With origin 2 and sel 5, start is 3 and end is 6, so layers 3, 4 and 5 are added.
            // With origin 4 and sel 1, start is 1 and end is 4, giving 1, 2 and 3.
            int sel = Layers.layers.indexOf(model);
            int origin = Layers.layers.indexOf(currentSelection);
            int start = sel > origin ? origin + 1 : sel;
            int end = sel > origin ? sel + 1 : origin;

            // The existing primary is selected as PRIMARY again before the range is added with
            // SELECT.
            Project.getCurrent().select(currentSelection, Project.Selection.PRIMARY);
            for (int i = start; i < end; i++) {
                Project.getCurrent().select(Layers.layers.get(i), Project.Selection.SELECT);
            }
        } else {
            // With no primary selection yet, the clicked model becomes the primary.
            Project.getCurrent().select(model, Project.Selection.PRIMARY);
        }
    }

    /**
     * Get list of privileges required for project from child models
     *
     * @return list of privileges
     */
    public List<String> getPrivilegeList() {
        // Privileges are listed in the order first found, and each contains check keeps duplicates
        // out.
        List<String> privilegeArr = new ArrayList<>();

        // Only hand and text models carry a Source here, and a missing source or a null privilege
        // adds nothing.
        for (ModelComponent model : getFlatChildren()) {
            if (model instanceof ModelHand) {
                Source source = ((ModelHand) model).getSource();
                if (source != null && source.privilege != null && !privilegeArr.contains(source.privilege)) {
                    privilegeArr.add(source.privilege);
                }
            } else if (model instanceof ModelText) {
                Source source = ((ModelText) model).getSource();
                if (source != null && source.privilege != null && !privilegeArr.contains(source.privilege)) {
                    privilegeArr.add(source.privilege);
                }
            }

            // The health privilege is added once if any model has a condition and the project
            // counts it as a health component.
            if (model.getCondition() != null && Project.getCurrent().isHealthComponent(model) && !privilegeArr.contains("http://ixvanix.org/privilege/healthinfo")) {
                privilegeArr.add("http://ixvanix.org/privilege/healthinfo");
            }
        }

        // The alarm privilege is checked after the loop, so when present it comes last.
        if (Project.getCurrent().hasAODHigh() && !privilegeArr.contains("http://ixvanix.org/privilege/alarm.set")) {
            privilegeArr.add("http://ixvanix.org/privilege/alarm.set");
        }

        return privilegeArr;
    }

    /**
     * Get child model that has specified id
     *
     * @param id string
     * @return component matching id, or null if none
     */
    public ModelComponent getChild(String id) {
        // Searches direct children only and returns the first whose id equals the argument.
        for (ModelComponent model : getChildren()) {
            if (model.getId().equals(id)) {
                return model;
            }
        }

        return null;
    }

    @Override
    public void applyAmbient() {
        // Do nothing
    }
}
