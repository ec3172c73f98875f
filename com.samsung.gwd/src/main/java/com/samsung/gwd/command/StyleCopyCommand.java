/*
 * Undoable command that copies style from one component onto another. Execute first clones the
 * destination under ModelRoot.DUMMY and hides the clone, then copies the source's style onto the
 * destination. Undo copies the clone's style back. Both directions fire REFRESH_PROPERTIES for the
 * destination.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class StyleCopyCommand extends Command {

	ModelComponent source;
	ModelComponent dest;
	ModelComponent backup;

	public StyleCopyCommand(ModelComponent source, ModelComponent dest) {
		this.source = source;
		this.dest = dest;
	}

	@Override
	public void execute() {
		backup = dest.createClone(ModelRoot.DUMMY);
		backup.setVisible(false);
		dest.styleCopy(source);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", dest, null);
	}

	@Override
	public void undo() {
		dest.styleCopy(backup);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", dest, null);
	}
}
