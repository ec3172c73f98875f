/*
 * Shows an image component in preview mode. Visibility depends on the model's flags and on the
 * current time, battery, pedometer, hour format and unit from the PreviewDataSet singleton.
 * refreshVisuals runs the superclass refresh first and then, only while the figure is visible,
 * picks the image to draw. When gyro is enabled, it merges the X, Y and combined gyro results into
 * the figure's angle, alpha, bounds and center. Tag expressions are applied last, on top of those
 * settings.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureImage;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.preview.tag.TagManager;

import org.eclipse.draw2d.geometry.Rectangle;

class RunImageEditPart extends ImageEditPart
{
	public RunImageEditPart()
	{
		super();
	}

	/**
	 * Returns true only if all four checks pass. A child of a ModelAnimation is never shown on its
	 * own here, since its parent supplies the preview image.
	 */
	@Override
	protected boolean getVisibilityOf(ModelComponent model)
	{
		PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
		if(model.isVisible() 
				&& model.getCondition().isVisible(previewDataSet.getTime(), previewDataSet.getBattery(), previewDataSet.getPedometer(), previewDataSet.getHour12h24h(), previewDataSet.getUnitKmMi())
				&& !model.isEditing()
				&& !(model.getParent() instanceof ModelAnimation))
			return true;
		else
			return false;
	}

	@Override
	protected void refreshVisuals()
	{
		// Without a current project nothing is refreshed, not even the superclass visuals.
		if(Project.getCurrent() == null)
			return;

		super.refreshVisuals();

		ModelImage model = (ModelImage) getModel();
		FigureImage figure = (FigureImage) getFigure();
	    
	    // A hidden figure keeps its previous image and transform; none of the steps below run.
	    if(!figure.isVisible())
	    	return;
	    
		// Sets a layout area from -9999 to 9999 on both axes (19998 wide and high).
		figure.setLayout(new Rectangle(-9999, -9999, 19998, 19998));
		
		if(model instanceof ModelAnimation)
			figure.setImage(((ModelAnimation) model).getPreviewImage());
		else if(model.getActionConfig() != null)
		{
			// The action image is used only when the state is CHANGE_IMAGE, the action is ready
			// and an action image exists; otherwise the base image is used.
			if(model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE && model.getActionConfig().isActionReady() && model.getActionConfig().getActionImage() != null)
				figure.setImage(model.getActionConfig().getActionImage());
			else
				figure.setImage(model.getImage());
		}
		else
			figure.setImage(model.getImage());
		
		if(model.getGyroEnabled())
		{
			PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
			
			 gyroX = getGyroValue(model.getGyroX(), previewDataSet.getGyroX());
			 gyroY = getGyroValue(model.getGyroY(), previewDataSet.getGyroY());
			 // The combined result uses the sum of both readings, e.g. X 10 and Y 5 give 15.
			 gyroXY = getGyroValue(model.getGyroXY(), previewDataSet.getGyroX()+previewDataSet.getGyroY());
			 gyro = new GyroValue();

			 // For each property, the X result wins if it differs from the model's own value, then
			 // the Y result, else the combined result.
			 if(gyroX.angleOffset != model.getAngle())
				 gyro.angleOffset = gyroX.angleOffset;
			 else if(gyroY.angleOffset != model.getAngle()) 
				 gyro.angleOffset = gyroY.angleOffset;
			 else
				 gyro.angleOffset = gyroXY.angleOffset;
			 
			 if(gyroX.alpha != model.getAlpha()) 
				 gyro.alpha = gyroX.alpha;
			 else if(gyroY.alpha != model.getAlpha())
				 gyro.alpha = gyroY.alpha;
			 else
				 gyro.alpha = gyroXY.alpha;
			 
			 // Scale and position choose an axis by a non-zero start value in that axis map, not
			 // by comparing results.
			 if(model.getGyroX().get("gryo.start.scale.x") != 0)
				 gyro.scaleX = gyroX.scaleX;
			 else if(model.getGyroY().get("gryo.start.scale.x") != 0)
				 gyro.scaleX = gyroY.scaleX;
			 else
				 gyro.scaleX = gyroXY.scaleX;
			 
			 if(model.getGyroX().get("gryo.start.scale.y") != 0)
				 gyro.scaleY = gyroX.scaleY;
			 else if(model.getGyroY().get("gryo.start.scale.y") != 0)
				 gyro.scaleY = gyroY.scaleY;
			 else
				 gyro.scaleY = gyroXY.scaleY;

			 
			if(model.getGyroX().get("gryo.start.position.x") != 0)
				gyro.positionX = gyroX.positionX;
			else if(model.getGyroY().get("gryo.start.position.x") != 0)
				gyro.positionX = gyroY.positionX;
			 else
				 gyro.positionX = gyroXY.positionX;
			 
			 if(model.getGyroX().get("gryo.start.position.y") != 0)
				 gyro.positionY = gyroX.positionY;
			 else if(model.getGyroY().get("gryo.start.position.y") != 0)
				 gyro.positionY = gyroY.positionY;
			 else
				 gyro.positionY = gyroXY.positionY;
			 
			 figure.setAngle(gyro.angleOffset);
			 figure.setAlpha((int)gyro.alpha);
			 
			 // Scale is a percentage: a width of 200 with scaleX 50 gives 100.
			 Rectangle rect = new Rectangle((int)gyro.positionX, (int)gyro.positionY, (int)(model.getRect().width * gyro.scaleX/100), (int)(model.getRect().height * gyro.scaleY/100));
			 figure.setRect(rect);
			 // For example, positionX 10, figure x 20 and width 100 give a center x of 10 + 20 +
			 // 50 = 80.
			 figure.setCenter((int)gyro.positionX + model.getFigureRect().x + model.getFigureRect().width / 2, (int)gyro.positionY + model.getFigureRect().y + model.getFigureRect().height / 2);			
		}
		
		TagManager.applyTagExpression(model, figure);
	}
}
