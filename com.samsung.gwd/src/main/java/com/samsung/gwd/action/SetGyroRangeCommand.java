/*
 * Undoable command that sets the start, middle and end range values in an image model's gyro
 * settings. Each old value is saved just before its key is overwritten, then the properties view
 * refreshes once. Undo restores all three saved values.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting gyro sensor range
 * 
 */
public class SetGyroRangeCommand extends Command {

	ModelImage	model;
	int			startRange;
	int			middleRange;
	int			endRange;
	int			oldStartRange;
	int			oldMiddleRange;
	int			oldEndRange;

	public SetGyroRangeCommand(ModelImage model, int startRange, int middleRange, int endRange) {
		this.model = model;
		this.startRange = startRange;
		this.middleRange = middleRange;
		this.endRange = endRange;
	}

	public void execute() {
		// The three keys are handled one by one in start, middle, end order, each saved and then
		// set.
		oldStartRange = model.getGyroXY().get(Gyro.START_RANGE);
		model.getGyroXY().set(Gyro.START_RANGE, startRange);
		oldMiddleRange = model.getGyroXY().get(Gyro.MIDDLE_RANGE);
		model.getGyroXY().set(Gyro.MIDDLE_RANGE, middleRange);
		oldEndRange = model.getGyroXY().get(Gyro.END_RANGE);
		model.getGyroXY().set(Gyro.END_RANGE, endRange);
		// The refresh is sent once, after all three keys are written, so listeners never see a
		// partly updated range.
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// All three saved values are restored before the single refresh, which keeps the range
		// consistent for listeners.
		model.getGyroXY().set(Gyro.START_RANGE, oldStartRange);
		model.getGyroXY().set(Gyro.MIDDLE_RANGE, oldMiddleRange);
		model.getGyroXY().set(Gyro.END_RANGE, oldEndRange);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
