/*
 * Command that applies one pending edit to an ActionConfig when executed. The first constructor
 * records an action name, and execute then only calls setActionState. The second records an
 * ACTION_STATE, and the setters called before execute decide what gets written. For OPEN_APP that
 * is an app id if setSelectAppId was called, otherwise an app name. For CHANGE_IMAGE it is either
 * a clear of one slot or a new image with its index and path; any other state does nothing.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ActionConfigEnum;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Image;

public class SetImageActionCommand extends Command {

    ActionConfig actionConf;

    String app;
    String appid;

    Image image;
    int index;
    String path;
    /**
     * SetChangeImageClear sets this and SetChangeImage resets it, so whichever of the two was
     * called last decides the CHANGE_IMAGE branch.
     */
    boolean isClear = false;

    boolean isAppid = false;

    boolean isChangeAction = false;
    String action;

    ActionConfigEnum.ACTION_STATE state;

    public SetImageActionCommand(ActionConfig actionConf, String action) {
        this.action = action;
        this.actionConf = actionConf;
        this.isChangeAction = true;
    }

    public SetImageActionCommand(ActionConfig actionConf, ActionConfigEnum.ACTION_STATE state) {
        this.state = state;
        this.actionConf = actionConf;
    }

    public void SetSelectApp(String app) {
        this.app = app;
    }

    public void setSelectAppId(String appid) {
        this.appid = appid;
        this.isAppid = true;
    }

    public void SetChangeImage(Image image, int index, String path) {
        this.image = image;
        this.index = index;
        this.path = path;
        this.isClear = false;
    }

    public void SetChangeImageClear(int index) {
        this.index = index;
        this.isClear = true;
    }

    @Override
    public void execute() {
        if (this.isChangeAction) {
            this.actionConf.setActionState(action);
        } else {
            if (this.state == ActionConfigEnum.ACTION_STATE.OPEN_APP) {
                if (this.isAppid)
                    this.actionConf.setSelectAppId(appid);
                else
                    this.actionConf.setSelectApp(app);

            } else if (this.state == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE) {
                if (this.isClear)
                    this.actionConf.clearImage(index);
                else
                    this.actionConf.setChangeImage(image, index, path);
            }
        }

    }

}
