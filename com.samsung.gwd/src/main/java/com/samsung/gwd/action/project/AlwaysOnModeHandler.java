/*
 * Toggles always-on (ambient) mode for the watch-face model after the user confirms in a popup. It
 * first makes the root model the one being edited. If no ambient model exists, it offers to create
 * one through Model.enableAmbientMode. Otherwise it offers to drop it: the normal model becomes
 * root and editing target, the editor's viewer shows it, and the ambient fields are cleared. The
 * toolbar refresh event fires whichever answer is given.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.gef.models.Model;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class AlwaysOnModeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (Model.editingModel != Model.root)
			Model.setEditingModel(Model.root);

		if (Model.ambient == null) {
			
            int ret = MessagePopup.openMessageBox("ToolbarTools add ambient mode", "Always-on mode you created will be applied as always-on state watch face. "
                    + "You can modify Always on watch based on this created one. "
                    + "Do you want to continue?\r\n\r\n"
                    + "For more detail about always on mode, visit https://developer.ixvanix.org/design/wearable/watch-face", 35);

            // Only a return value of 1 acts; any other value leaves the model as it was.
            switch (ret) {
                case 1:
                    Model.enableAmbientMode();
                    break;
                default:
                    break;
            }


		} else {
            int ret = MessagePopup.openMessageBox("ToolbarTools remove ambient mode", "Always on mode that you created will be removed, default Always on mode watch will be provided. "
					+ "Do you want to continue?",
					35);

            switch (ret) {
                case 1:
                    Model.root = Model.normal;
                    Model.editingModel = Model.root;
                    UI.getInstance().editor.graphicalViewer.setContents(Model.root);
                    Model.ambient = null;
                    Model.ambientMode = false;
                    // Listeners hear of the new editing root only after the viewer already shows
                    // the normal model and the ambient fields are reset.
                    EventManager.INSTANCE.firePropertyChange("editing.root.changed", null, false);
                    break;
                default:
                    break;
            }
		}
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
		return null;
	}
}
