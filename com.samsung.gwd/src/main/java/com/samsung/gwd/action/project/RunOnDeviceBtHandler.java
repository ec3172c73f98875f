/*
 * Toggles a RunOnBtDevice panel that sits inside the main UI rather than in its own shell: a
 * visible panel is hidden; otherwise it is shown and raised above the editor and the active
 * palette.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.editor.EditorPart;
import com.samsung.gwd.ui.preview.RunOnBtDevice;
import com.samsung.gwd.ui.preview.RunOnDevice;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class RunOnDeviceBtHandler extends AbstractHandler {

    public static RunOnBtDevice compRunOnBtDevice = null;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        if(compRunOnBtDevice != null && compRunOnBtDevice.isVisible()) {
            compRunOnBtDevice.setVisible(false);
            return null;
        }
        
        // Created lazily and kept in the static field; later calls only show it again. Its
        // position is therefore set once: its right edge 20 pixels in from the UI's width and its
        // top 40 pixels below the toolbar's y.
        if (compRunOnBtDevice == null) {
            compRunOnBtDevice = new RunOnBtDevice(UI.getInstance(), SWT.NONE);
            compRunOnBtDevice.setBounds(UI.getInstance().width - RunOnDevice.WIDTH - 20, UI.getInstance().toolbar.y + 40, RunOnDevice.WIDTH,
                    RunOnDevice.HEIGHT);
        }
        compRunOnBtDevice.setVisible(true);
        // Both moveAbove calls are needed so the panel is drawn over the editor and over the
        // active palette.
        compRunOnBtDevice.moveAbove(UI.getInstance().editor);
        compRunOnBtDevice.moveAbove(EditorPart.paletteActive);

        return null;
    }

}
