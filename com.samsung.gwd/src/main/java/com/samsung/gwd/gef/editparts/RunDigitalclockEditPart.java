/*
 * Runs the digital clock in preview. It formats the PreviewDataSet time and judges visibility
 * against preview values. The parent's refresh is extended with gyro-driven angle, alpha, scale
 * and position. Tag expressions are applied at the end of each refresh.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureText;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.preview.tag.TagManager;

import java.util.Date;

import org.eclipse.draw2d.geometry.Rectangle;

class RunDigitalclockEditPart extends DigitalclockEditPart{
	@Override
	protected Date getDate() {
		// The parent's refreshVisuals formats this preview time instead of the editor time.
		return PreviewDataSet.getInstance().getCalendar().getTime();
	}

	@Override
	protected boolean getVisibilityOf(ModelComponent model) {
		PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
		if( model.isVisible() && model.getCondition().isVisible(previewDataSet.getTime(), previewDataSet.getBattery(), previewDataSet.getPedometer(),
				previewDataSet.getHour12h24h(), previewDataSet.getUnitKmMi()) && !model.isEditing()) {
			return true;
		}
		return false;
	}
	@Override
	protected void refreshVisuals() {
		if (Project.getCurrent() == null)
			return;
		// The parent's width cut is skipped for this class because of its instanceof check.
		super.refreshVisuals();
		ModelText model = (ModelText) this.getModel();
		FigureText figure = (FigureText) this.getFigure();
		
		if (!figure.isVisible()) {
			return;
		}
		
		// A layout from -9999 to 9999 on both axes keeps gyro offsets and scaling from being
		// clipped.
		figure.setLayout(new Rectangle(-9999, -9999, 19998, 19998));
		
		if (model.getGyroEnabled()) {
			PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
			
			// Each axis gets its own effect values. The XY effect is driven by the sum of both
			// gyro readings.
			gyroX = getGyroValue(model.getGyroX(), previewDataSet.getGyroX());
			gyroY = getGyroValue(model.getGyroY(), previewDataSet.getGyroY());
			gyroXY = getGyroValue(model.getGyroXY(), previewDataSet.getGyroX() + previewDataSet.getGyroY());
			gyro = new GyroValue();

			// For angle and alpha, the first axis whose value differs from the model's base value
			// wins, checked X, then Y, then XY.
			if (gyroX.angleOffset != model.getAngle()) {
				gyro.angleOffset = gyroX.angleOffset;
			} else if (gyroY.angleOffset != model.getAngle()) {
				gyro.angleOffset = gyroY.angleOffset;
			} else {
				gyro.angleOffset = gyroXY.angleOffset;
			}

			if (gyroX.alpha != model.getAlpha()) {
				gyro.alpha = gyroX.alpha;
			} else if (gyroY.alpha != model.getAlpha()) {
				gyro.alpha = gyroY.alpha;
			} else {
				gyro.alpha = gyroXY.alpha;
			}

			// For scale and position, the first axis with a nonzero "gryo.start..." setting wins,
			// checked X, then Y, then XY. The keys are spelled as they stand.
			if (model.getGyroX().get("gryo.start.scale.x") != 0) {
				gyro.scaleX = gyroX.scaleX;
			} else if (model.getGyroY().get("gryo.start.scale.x") != 0) {
				gyro.scaleX = gyroY.scaleX;
			} else {
				gyro.scaleX = gyroXY.scaleX;
			}

			if (model.getGyroX().get("gryo.start.scale.y") != 0) {
				gyro.scaleY = gyroX.scaleY;
			} else if (model.getGyroY().get("gryo.start.scale.y") != 0) {
				gyro.scaleY = gyroY.scaleY;
			} else {
				gyro.scaleY = gyroXY.scaleY;
			}

			if (model.getGyroX().get("gryo.start.position.x") != 0) {
				gyro.positionX = gyroX.positionX;
			} else if (model.getGyroY().get("gryo.start.position.x") != 0) {
				gyro.positionX = gyroY.positionX;
			} else {
				gyro.positionX = gyroXY.positionX;
			}

			if (model.getGyroX().get("gryo.start.position.y") != 0) {
				gyro.positionY = gyroX.positionY;
			} else if (model.getGyroY().get("gryo.start.position.y") != 0) {
				gyro.positionY = gyroY.positionY;
			} else {
				gyro.positionY = gyroXY.positionY;
			}

			figure.setAngle(gyro.angleOffset);
			figure.setAlpha((int) gyro.alpha);
			
			// Scale is a percentage of the model size, e.g. width 200 at scaleX 150 gives 300.
			Rectangle rect = new Rectangle((int) gyro.positionX, (int) gyro.positionY,
					(int) (model.getRect().width * gyro.scaleX / 100.0),
					(int) (model.getRect().height * gyro.scaleY / 100.0));
			figure.setRect(rect);
			// The center is the gyro offset plus the middle of the model's figure rectangle.
			figure.setCenter((int) gyro.positionX + model.getFigureRect().x + model.getFigureRect().width / 2,
					(int) gyro.positionY + model.getFigureRect().y + model.getFigureRect().height / 2);
		}
		// Tag expressions run whether or not the gyro is enabled.
		TagManager.applyTagExpression(model, figure);
	}
}
