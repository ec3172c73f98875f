/*
 * Undoable command that sets the unit string on a ModelText or a ModelHand, chosen by the
 * constructor used. Execute saves the old unit for undo, and each change fires REFRESH_PROPERTIES
 * for the affected model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetUnitCommand extends Command {
	
	ModelText text;
	ModelHand hand;
	String unit, oldUnit;
	
	public SetUnitCommand(ModelText text, String unit) {
		this.text = text;
		this.unit = unit;
	}
	
	public SetUnitCommand(ModelHand hand, String unit) {
		this.hand = hand;
		this.unit = unit;
	}
	
	@Override
	public void execute() {
		// A command not built with a text falls to the hand branch, so hand must be non-null
		// whenever text is null.
		if(text != null) {
			oldUnit = text.getUnit();
			text.setUnit(unit);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", text, null);
		} else {
			oldUnit = hand.getUnit();
			hand.setUnit(unit);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", hand, null);
		}
	}
	
	@Override
	public void undo() {
		if(text != null) {
			text.setUnit(oldUnit);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", text, null);
		} else {
			hand.setUnit(oldUnit);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", hand, null);
		}
	}
	
	@Override
	public void redo() {
		execute();
	}
}
