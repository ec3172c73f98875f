package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.StyleCopyCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;

import org.eclipse.gef.commands.CompoundCommand;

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
		CompoundCommand compoundCommand = new CompoundCommand();
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			compoundCommand.add(new StyleCopyCommand(UI.Styleclipboard, obj));
		}
		Project.getCurrent().execute(compoundCommand);
		return true;
	}

	@Override
	public boolean canExecute() {
		return Project.getCurrent() != null && UI.Styleclipboard != null
				&& !Project.getCurrent().getSelectedChildren().isEmpty();
	}
}
