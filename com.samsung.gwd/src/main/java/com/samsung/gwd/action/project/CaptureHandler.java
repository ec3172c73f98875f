/*
 * Starts a preview run in a given mode, unless no project is open or the editor's inline text
 * field has focus.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

class CaptureHandler extends AbstractHandler {
	private int mode;

	private static final String NAME = "Run";

	public CaptureHandler(int mode) {
		this.mode = mode;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl())
			return null;

		if (Project.getCurrent() == null)
			return null;

		// The mode is passed through unchanged; BuildAction uses 2 to show the always-on preview.
		UI.getInstance().preview.startRun(mode);
		return null;
	}

}
