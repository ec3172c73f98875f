/*
 * A popup palette of five condition types: Timeline, Battery %, Steps %, 12H/24H and Km / Mile,
 * laid out in three columns inside a shadowed composite. Clicking an item makes that
 * TabPaletteItem fire CONDITION_PALETTE_ITEM_SELECTED with its name. Each call to show
 * re-evaluates the project: in native viewer projects the Steps and Km / Mile items are disabled,
 * and Steps gets a compatibility tooltip. The palette hides when it loses focus, on
 * project.closed, or on a MOUSE_CLICKED event for a widget that is neither one of its items nor
 * the tab strip's plus button.
 */
package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.customcontrols.ShadowPopupComposite;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

class TabPalette extends ShadowPopupComposite {
    private static final Image iconTimelineNor = RM.getPluginImage("icon_time_nor.png");
    private static final Image iconTimelineOver = RM.getPluginImage("icon_time_over.png");
    private static final Image iconBatteryNor = RM.getPluginImage("icon_battery_nor.png");
    private static final Image iconBatteryOver = RM.getPluginImage("icon_battery_over.png");
    private static final Image iconWorkoutNor = RM.getPluginImage("icon_workout_nor.png");
    private static final Image iconWorkoutOver = RM.getPluginImage("icon_workout_over.png");
    private static final Image icon12h24hNor = RM.getPluginImage("icon_hour_nor.png");
    private static final Image icon12h24hOver = RM.getPluginImage("icon_hour_over.png");
    private static final Image iconUnitKmMiNor = RM.getPluginImage("icon_km_mi_nor.png");
    private static final Image iconUnitKmMiOver = RM.getPluginImage("icon_km_mi_nor.png");

    TabPaletteItem workout;
    TabPaletteItem unitKmMi;

    public TabPalette(Composite parent, int style) {
        super(parent, style);

        EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);

        // Three columns place the five items in two rows, three above and two below.
        setColumnNum(3);
        getContentsComposite().setBackground(RM.getColor(159, 165, 166));

        addItem(newItem("Timeline", iconTimelineNor, iconTimelineOver));
        addItem(newItem("Battery %", iconBatteryNor, iconBatteryOver));
        // Workout and unitKmMi are kept in fields because show toggles them for each project.
        workout = newItem("Steps %", iconWorkoutNor, iconWorkoutOver);
        addItem(workout);
        addItem(newItem("12H/24H", icon12h24hNor, icon12h24hOver));
        unitKmMi = newItem("Km / Mile", iconUnitKmMiNor, iconUnitKmMiOver);
        addItem(unitKmMi);

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                hide();
            }
        });
    }

    /**
     * Creates the item inside the contents composite but doesn't add it; the caller passes it to
     * addItem.
     */
    private TabPaletteItem newItem(String name, Image iconNor, Image iconPress) {
        TabPaletteItem item = new TabPaletteItem(getContentsComposite(), SWT.NONE);
        item.setName(name);
        item.setIcon(iconNor, iconPress);
        return item;
    }

    public void show() {
        setVisible(true);

        boolean nativeViewerEnabled = Project.getCurrent().isNativeViewerEnabled();

        // Disable some features for the native viewer projects
        workout.setEnabled(nativeViewerEnabled != true);
        unitKmMi.setEnabled(nativeViewerEnabled != true);

        // The tooltip is cleared first, so a tooltip set while a native viewer project was open
        // doesn't stay on after another project is opened.
        workout.setToolTipText(null);
        if (nativeViewerEnabled) {
            workout.setToolTipText(C.str.COMPATIBILITY_TEXT1);
        }
    }

    public void hide() {
        setVisible(false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName() == "MOUSE_CLICKED") {
            // Clicks on the palette's own items or on the plus button leave it open, and any other
            // clicked widget closes it.
            if (!items.contains(evt.getOldValue()) && !ConditionPart.conditionTabs.btnPlus.equals(evt.getOldValue())) {
                hide();
            }
        } else if (evt.getPropertyName() == "project.closed") {
            hide();
        }
    }

}
