/*
 * Undoable command that sets a ModelHand's tension, source and tension-enabled flag in one step.
 * Execute saves all three for undo, and both directions fire REFRESH_PROPERTIES.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetRotateTensionCommand extends Command {
	
	ModelHand model;
	int tension, oldTension;
	Source source, oldSource;
	boolean enable, oldEnable;
	
	/**
	 * Changes the tension only: the enable flag and source are read from the model here, so
	 * execute writes those captured values back.
	 */
	public SetRotateTensionCommand(ModelHand model, int tension) {
		this.model = model;
		this.tension = tension;
		this.enable = model.isTensionEnabled();
		this.source = model.getSource();
	}
	
	/**
	 * Changes the enable flag and source only: the tension is captured from the model now and
	 * written back unchanged.
	 */
	public SetRotateTensionCommand(ModelHand model, boolean enable, Source source) {
		this.model = model;
		this.tension = model.getTension();
		this.enable = enable;
		this.source = source;
	}
	
	@Override
	public void execute() {
		oldTension = model.getTension();
		oldSource = model.getSource();
		oldEnable = model.isTensionEnabled();
		model.setTension(tension);
		model.setSource(source);
		model.setTensionEnabled(enable);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}
	
	@Override
	public void undo() {
		model.setTension(oldTension);
		model.setSource(oldSource);
		model.setTensionEnabled(oldEnable);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}
	
	@Override
	public void redo() {
		execute();
	}
}
