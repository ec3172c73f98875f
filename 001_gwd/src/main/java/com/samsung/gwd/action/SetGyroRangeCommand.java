package com.samsung.gwd.action;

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

	/**
	 * All three range points are saved and set in start, middle, end order; undo restores all
	 * three before one properties refresh, so listeners never see a partly restored range.
	 */
	public void execute() {
		oldStartRange = model.getGyroStartRange();
		model.setGyroStartRange(startRange);
		oldMiddleRange = model.getGyroMiddleRange();
		model.setGyroMiddleRange(middleRange);
		oldEndRange = model.getGyroEndRange();
		model.setGyroEndRange(endRange);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setGyroStartRange(oldStartRange);
		model.setGyroMiddleRange(oldMiddleRange);
		model.setGyroEndRange(oldEndRange);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
