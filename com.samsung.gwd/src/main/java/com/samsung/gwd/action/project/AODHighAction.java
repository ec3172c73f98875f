/*
 * Toggles the project's high-color ambient mode from the toolbar. It first moves editing back to
 * the model root. It then asks through a popup either to add the mode, with a styled link inside
 * the message, or to remove it, and applies the change only on the matching button result.
 * Whatever the answer, it fires toolbar, properties and AOD-changed events so listeners refresh.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

public class AODHighAction extends Action {
    private static final String POPUP_TEXT_PART1 = PropertyManager.getString("aod_high_color_generate_message_new");
    private static final String POPUP_TEXT_PART2 = PropertyManager.getString("aod_high_color_generate_message_click_link");
    private static final String POPUP_TEXT_PART3 = PropertyManager.getString("aod_high_color_generate_message_end");
    private static final String POPUP_LINK_TEXT = PropertyManager.getString("aod_high_color_generate_message_link");
    public AODHighAction() {
        setName("High Color");
    }

    @Override
    protected boolean action() {
        // Editing moves to the root model before the mode changes, so the change and the following
        // refresh act on the root rather than on a nested model that was being edited.
        if (Project.getCurrent().getEditingModel() != Project.getCurrent().getModelRoot()) {
            Project.getCurrent().setEditingModel(Project.getCurrent().getModelRoot());
        }

        if (!Project.getCurrent().hasAODHigh()){
            StyleRange[] s_range = new StyleRange[1];
            s_range[0] = new StyleRange();
            // The styled span starts after part 1 plus the single joining space; with a
            // 20-character part 1, the underline and color cover characters 21 through 20 plus the
            // length of part 2, which matches the concatenation below.
            s_range[0].start = POPUP_TEXT_PART1.length() + 1;
            s_range[0].length = POPUP_TEXT_PART2.length();
            s_range[0].underline = true;
            s_range[0].foreground = RM.getColor(0, 150, 200);

            switch (MessagePopup.open(Application.getMainShell(), 4240, "ToolbarTools add ambient mode(High color)", 16, PropertyManager.getString("warning"),
                    POPUP_TEXT_PART1 + " " + POPUP_TEXT_PART2 + " " + POPUP_TEXT_PART3,s_range ,
                    POPUP_LINK_TEXT)) {
                // The add popup is opened with 16 and only a result of 16 enables the mode; any
                // other result leaves the project unchanged.
                case 16:
                    Project.getCurrent().enableAmbientHighColorMode();
                    break;
            }
        } else {
            switch (MessagePopup.open(Application.getMainShell(), 6336, "ToolbarTools remove ambient mode(High color)", SWT.YES, PropertyManager.getString("warning"), PropertyManager.getString("aod_high_color_remove_message"))) {
            // Only a result of SWT.YES removes the mode.
            case SWT.YES:
                Project.getCurrent().disableAmbientHighColorMode();
                break;
            }
        }

        // These events fire whichever button was chosen, so listeners refresh even when nothing
        // changed.
        EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
        EventManager.INSTANCE.firePropertyChange("project.AOD.changed", null, null);

        return true;
    }

    @Override
    public boolean canExecute() {
        if (Project.getCurrent() != null) {
            return true;
        }
        return false;
    }


}
