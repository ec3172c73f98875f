/*
 * Holds the interactive action attached to one model component and carries it out when run. A
 * display string chosen in the property UI is mapped to an ACTION_STATE: opening an app from the
 * current project's device app table, triggering playback, or stepping through a list of
 * replacement images. For images, runAction advances a counter through the list, swaps the image
 * shown for the model and fires a redraw, then returns to the original after the last one. For
 * apps it posts a launch event on the shared EventManager. exitRunAction resets the cycle, so the
 * original image is read again on the next run.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.Model;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.properties.ActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE;
import com.samsung.gwd.ui.properties.ActionConfigEnum.ACTION_STATE;
import com.samsung.gwd.utils.EventManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ActionConfig {

    public static final String ACTION_APP_LAUNCH = "ACTION_APP_LAUNCH";

    /**
     * Display strings for the setters below; index 0 is the "None" choice and each later index
     * maps to one enum constant in order.
     */
    public static String[] StrActionState = {"None", "Open App", "Action tirgger", "Change Image"};
    public static String[] StrActionDetailState = {"None", "Play", "Pause", "Stop", "Play-Stop Toggle", "Play-Pause Toggle"};
    public static String[] StrClick = {"Tap", "Double Tap"};

    /**
     * Position in runAction's image cycle, from 0 up to images.size(); reset to 0 by the
     * constructors and by exitRunAction.
     */
    private int clickcnt;
    /**
     * Pairs a replacement image with its path relative to the project resource directory.
     */
    private class ActionImage {
        Image image;
        String path;

        public ActionImage(Image i, String p) {
            image = i;
            path  = p;
        }

    }

    public ActionConfig() {

    }

    public ActionConfig(ModelComponent obj) {
        clickcnt = 0;
        this.obj = obj;
    }

    /**
     * Copies the settings of config onto obj and starts with a fresh click position; a null config
     * gives an empty action. The copied entries are new wrappers around the same Image objects and
     * paths.
     */
    public ActionConfig(ModelComponent obj, ActionConfig config) {
        if (config == null) {
            selectedApp = null;
            actionState = null;
            triggerState = null;
            origin_image = null;
            run_image = null;

            clickcnt = 0;
            this.obj = obj;
            return;
        }
        selectedApp = config.selectedApp;
        actionState = config.actionState;

        triggerState = config.triggerState;
        customAppId = config.customAppId;
        clickActionCount = config.clickActionCount;
        for (ActionImage actionImage : config.images)
            images.add(new ActionImage(actionImage.image, actionImage.path));
        clickcnt = 0;
        this.obj = obj;

    }

    /**
     * NONE counts as ready, and no state at all does not. Each other state needs its own setting:
     * a selected app, a trigger state, or at least one image.
     */
    public boolean isActionReady() {
        if (actionState == null)
            return false;
        else if (actionState == ACTION_STATE.OPEN_APP) {
            if (selectedApp == null)
                return false;
        } else if (actionState == ACTION_STATE.ACTION_TRIGGER) {
            if (triggerState == null)
                return false;
        } else if (actionState == ACTION_STATE.CHANGE_IMAGE) {
            return !images.isEmpty();
        }

        return true;

    }

    public void setActionState(String action) {
        // action must not be null; "None" or any unknown text clears the state to null rather than
        // to NONE.
        if (action.equals(StrActionState[1]))
            actionState = ACTION_STATE.OPEN_APP;
        else if (action.equals(StrActionState[2]))
            actionState = ACTION_STATE.ACTION_TRIGGER;
        else if (action.equals(StrActionState[3]))
            actionState = ACTION_STATE.CHANGE_IMAGE;
        else
            actionState = null;
    }

    public ACTION_STATE getActionState() {
        return actionState;
    }

    public String getActionState2() {
        // NONE and null both read back as "None".
        if (actionState == ACTION_STATE.OPEN_APP)
            return StrActionState[1];
        else if (actionState == ACTION_STATE.ACTION_TRIGGER)
            return StrActionState[2];
        else if (actionState == ACTION_STATE.CHANGE_IMAGE)
            return StrActionState[3];
        else
            return StrActionState[0];
    }

    public List<String> getListenerList() {
        // Returns "None" followed by the ids of the ModelImage children directly under Model.root,
        // in child order; nested components are not searched.
        List<String> modelList = new ArrayList<String>();

        modelList.add("None");

        List<ModelComponent> objList = Model.root.getChildren();
        List<ModelComponent> lithenerList = new ArrayList<ModelComponent>();
        for (int i = 0; i < objList.size(); i++) {
            ModelComponent temp = objList.get(i);
            if (temp instanceof ModelImage)
                lithenerList.add(temp);
        }
        for (int i = 0; i < lithenerList.size(); i++) {
            ModelComponent temp = lithenerList.get(i);
            if (temp instanceof ModelImage)
                modelList.add(((ModelImage) temp).getId());
        }

        return modelList;
    }

    public void setSelectApp(String app) {
        // Picks the first table entry whose AppName equals app; if nothing matches, the previous
        // selection stays.
        for (int i = 0; i < getActiveTable().length; i++)
            if (app.equals(getActiveTable()[i].AppName)) {
                selectedApp = getActiveTable()[i];
                break;
            }
    }

    public void setSelectAppId(String appId) {
        // Matches by AppId first. Example: with table [A, B, Custom] and appId "x" not found, the
        // last entry is selected and "x" is kept as customAppId.
        for (int i = 0; i < getActiveTable().length; i++) {
            if (appId.equals(getActiveTable()[i].AppId)) {
                selectedApp = getActiveTable()[i];
                return;
            }
        }
        // The last table entry is the custom slot that isCustom recognizes by name.
        selectedApp = getActiveTable()[getActiveTable().length - 1];
        customAppId = appId;
    }

    /**
     * Selected Default App  View name
     */
    public String getSelectApp() {
        if (selectedApp == null)
            return null;
        if (selectedApp.AppName == null)
            return null;
        return new String(selectedApp.AppName);
    }

    /**
     * Selected Default App id <br>
     *
     * @return if Preset return AppId<br>
     * else custom app return user-entered app id
     */
    public String getSelectAppId() {
        if (selectedApp == null)
            return null;
        if (selectedApp.AppName == null)
            return null;

        if (isCustom(selectedApp.AppName))
            return customAppId;
        return selectedApp.AppId;
    }

    public boolean isPreset() {

        if (selectedApp == null)
            return false;
        return selectedApp.preset;
    }

    public void setTriggerState(String state) {
        // Only the five trigger labels are recognized; anything else clears the state to null.
        // state must not be null.
        if (state.equals(StrActionDetailState[1]))
            triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY;
        else if (state.equals(StrActionDetailState[2]))
            triggerState = ACTION_DETAIL_TRIGGER_STATE.PAUSE;
        else if (state.equals(StrActionDetailState[3]))
            triggerState = ACTION_DETAIL_TRIGGER_STATE.STOP;
        else if (state.equals(StrActionDetailState[4]))
            triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE;
        else if (state.equals(StrActionDetailState[5]))
            triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE;
        else
            triggerState = null;
    }

    public String getTriggerState() {
        // Returns a new String copy; NONE and null both give null.
        if (triggerState == null)
            return null;
        else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY)
            return new String(StrActionDetailState[1]);
        else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PAUSE)
            return new String(StrActionDetailState[2]);
        else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.STOP)
            return new String(StrActionDetailState[3]);
        else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE)
            return new String(StrActionDetailState[4]);
        else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE)
            return new String(StrActionDetailState[5]);

        return null;
    }

    public void setClickCount(int count) {
        clickActionCount = count;
    }

    /**
     * click count set by property
     */
    public String getClickActionCount() {
        // A count other than 1 or 2 has no label and yields null.
        if (clickActionCount == 1)
            return StrClick[0];
        else if (clickActionCount == 2)
            return StrClick[1];
        return null;
    }

    public int getClickActionCountInterger() {
        return clickActionCount;
    }

    public ACTION_DETAIL_TRIGGER_STATE getTriggerState2() {
        return triggerState;
    }

    /**
     * set image
     *
     * @param image
     * @param index image index
     */
    public void setChangeImage(Image image, int index, String path) {
        // A null image leaves the list unchanged.
        if (image == null)
            return;
        // The project resource directory, with doubled separators collapsed so that it can be
        // matched against the path normalized the same way.
        String projResDir = new String(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML);
        while (projResDir.contains(File.separator + File.separator))
            projResDir = projResDir.replace(File.separator + File.separator, File.separator);

        String temp = path;
        while (temp.contains(File.separator + File.separator))
            temp = temp.replace(File.separator + File.separator, File.separator);

        // Strips the directory so the stored path is relative. Example with '/' as separator: the
        // directory normalizes to /p/r/ and the path /p//r/a.png to /p/r/a.png, so a.png is
        // stored. replace removes every occurrence, not only a leading one.
        String changeStr = temp.replace(projResDir, "");

        // An existing entry at index is replaced. An index equal to the size appends, and a larger
        // one makes List.add throw IndexOutOfBoundsException.
        if (index < images.size())
            images.remove(index);

        // Stores a new Image built from the argument's image data, so the entry does not share the
        // caller's Image.
        images.add(index, new ActionImage(new Image(Application.getDisplay(), image.getImageData()), changeStr));

    }

    public boolean isExistImage() {
        return !images.isEmpty();

    }

    public Image getChangeImage(int index) {
        // An index at or past the end returns null instead of throwing.
        if (images.size() <= index)
            return null;
        return images.get(index).image;
    }

    public String getChangeImagePath(int index) {
        if (images.size() <= index)
            return null;
        return images.get(index).path;
    }

    /**
     * clear if it no use
     */
    public void clearImages() {
        images.clear();
    }

    public void clearImage(int index) {
        // Keeps clickcnt within 0..size, so runAction's end-of-cycle check still matches after the
        // list shrinks.
        images.remove(index);
        if (clickcnt > images.size())
            clickcnt = images.size();
    }

    public Image getActionImage() {
        return run_image;

    }

    /**
     * reset the click count and the run images
     */
    public void exitRunAction() {
        clickcnt = 0;
        run_image = null;
        origin_image = null;
    }

    /**
     * callback by click count default count is 0 in create
     */
    public void runAction() {

        // Without a model nothing runs.
        if (obj == null)
            return ;

        if (actionState == ACTION_STATE.CHANGE_IMAGE) {
            if (images.isEmpty())
                return ;
            // The first run after a reset captures the model's current image as the original; obj
            // must be a ModelImage here.
            if (origin_image == null)
                origin_image = ((ModelImage) obj).getImage();
            if (run_image == null)
                run_image = origin_image;

            // After the last image the original comes back and the cycle restarts. Example with
            // two images: successive runs show image 0, then image 1, then the original, then
            // image 0 again.
            if (clickcnt == images.size()) {
                run_image = origin_image;
                obj.firePropertyChange("redraw.figure", null, null);
                clickcnt = 0;
                return;
            }
            // Shows the entry at the current position and signals listeners through the model's
            // "redraw.figure" property.
            if (clickcnt < images.size()) {
                if (images.get(clickcnt) != null) {
                    run_image = images.get(clickcnt).image;
                    obj.firePropertyChange("redraw.figure", null, null);
                }

            }
            clickcnt++;
        }

        else if (actionState == ACTION_STATE.OPEN_APP) {
            // A missing selection or the "None" entry launches nothing.
            if (selectedApp == null || "None".equals(selectedApp.AppName))
                return ;
            // The launch event has obj as its source. Its new value is the user-entered id for the
            // custom slot, or the app name otherwise.
            if (isCustom(selectedApp.AppName))
                EventManager.INSTANCE.firePropertyChange(ACTION_APP_LAUNCH, obj, customAppId);
            else
                EventManager.INSTANCE.firePropertyChange(ACTION_APP_LAUNCH, obj, selectedApp.AppName);
        }

    }

    public void setModel(ModelComponent obj) {
        this.obj = obj;
    }

    public boolean isCustom(String name) {
        // Only the AppName of the active table's last entry, the custom slot, matches.
        if (getActiveTable()[getActiveTable().length - 1].AppName.compareTo(name) == 0)
            return true;

        return false;
    }

    public App[] getActiveTable() {
        // Looked up again on every call from the current project's device spec; setSelectApp and
        // setSelectAppId call it repeatedly inside their loops.
        return Project.getCurrent().getDeviceSpec().getOpenAppTable();
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * A null value means no action is chosen; the string setters never store NONE.
     */
    ACTION_STATE    actionState;
    ACTION_DETAIL_TRIGGER_STATE triggerState;
    List<ActionImage> images = new ArrayList<ActionImage>();
    /**
     * The image the model showed before the cycle began; null until runAction first captures it.
     */
    Image origin_image;
    public static int maxImage = 12;

    /**
     * The image currently shown by the running action, returned by getActionImage; null when idle.
     */
    Image run_image;

    ModelComponent obj;

    /**
     * An entry of the active app table; the last entry marks a custom app whose id is held in
     * customAppId.
     */
    App selectedApp;

    String customAppId = "";


/** 1 Tap , 2 Double Tap */
    int clickActionCount = 1;

}
