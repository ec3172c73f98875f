/*
 * Renders an image component for capture output: it shows the model's image and decides visibility
 * from the values held by the shared CaptureDataSet instance. It also holds a helper that clamps a
 * value to a source range and maps it linearly onto a target range.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.gef.figures.FigureImage;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.source.CaptureDataSet;

public class CaptureImageEditPart extends ImageEditPart {

	/**
	 * True only when four checks all pass: the model's own visible flag is set, its condition
	 * passes for the capture time, battery, pedometer, 12h/24h and km/mi values, it is not being
	 * edited, and its parent is not a ModelAnimation.
	 */
	protected boolean getVisibilityOf(ModelComponent model) {
		CaptureDataSet captureDataSet = CaptureDataSet.getInstance();
		if(model.isVisible() && model.getCondition().isVisible(captureDataSet.getTime(), captureDataSet.getBattery(), captureDataSet.getPedometer(),
				captureDataSet.getHour12h24h(), captureDataSet.getUnitKmMi())
				&& !model.isEditing()
				&& !(model.getParent() instanceof ModelAnimation)) {
			return true;
		}
		return false;
	}

	/**
	 * Holds the gyro effects: angle, alpha (255 is opaque), scale in percent (100 is unscaled) and
	 * position offsets.
	 */
	private class GyroValue {
		double angleOffset = 0;
		double alpha = 255;
		double scaleX = 100;
		double scaleY = 100;
		double positionX = 0;
		double positionY = 0;
	}

	GyroValue gyroX, gyroY, gyroXY, gyro;
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		ModelImage model = (ModelImage)this.getModel();
		FigureImage figure = (FigureImage)this.getFigure();
		figure.setImage(model.getImage());
	}

	/**
	 * Clamps value into [startValue, endValue] and maps it linearly onto [start, end], e.g. value
	 * 150 with range 0..200 gives percent 0.75, so the range 0..100 yields 75.
	 */
	protected double convertValue(double value, double start, double end, double startValue, double endValue) {
		if(value < startValue) {
			value = startValue;
		} else if(value > endValue)  {
			value = endValue;
		}
		double percent = (value - startValue)/(endValue - startValue);
		return start + (end-start)*percent;
	}
}
