/*
 * Command over a list of text models that keeps two index-aligned lists of locale lists, both
 * filled from each model's getLocale at construction. Execute writes back the locales entries and
 * undo writes back the oldLocalesList entries, each followed by a multi-selection refresh.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.gef.commands.Command;

public class SetLocaleCommandMultiple extends Command {
    List<ModelComponent> modelList;
    List<List<Locale>> oldLocalesList;
    List<List<Locale>> locales;

    public SetLocaleCommandMultiple(List<ModelComponent> modelList) {
        this.modelList = modelList;

        oldLocalesList = new ArrayList<>();
        locales = new ArrayList<>();

        // Both lists receive whatever getLocale returns for the same model, one entry per model in
        // list order.
        for (ModelComponent m : modelList) {
            oldLocalesList.add(((ModelText) m).getLocale());
            locales.add(((ModelText) m).getLocale());
        }
    }

    public void execute() {

        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setLocale(locales.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setLocale(oldLocalesList.get(i));
        }

        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }
}
