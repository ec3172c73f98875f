/*
 * Style Paste action that runs StylePasteHandler with a null event and is gated on the static
 * UI.Styleclipboard.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.ExecutionException;

/**
 * Applies the copied style to every selected component in one undoable step.
 */
public class StylePasteAction extends Action {

	public StylePasteAction() {
		setName("Style Paste");
		setAccelerator(Accelerators.STYLE_PASTE);
	}

	@Override
	protected boolean action() {
		try {
			new StylePasteHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Needs an open project, a non-null style clipboard and at least one selected child, so an
	 * empty style buffer disables it whatever is selected.
	 */
	@Override
	public boolean canExecute() {
		return Project.getCurrent() != null && UI.Styleclipboard != null
				&& !Project.getCurrent().getSelectedChildren().isEmpty();
	}
}
