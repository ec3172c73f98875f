/*
 * Sizes the root figure to the project's device screen and applies the same preview-data
 * visibility test as images. The difference is that children of animations are not excluded.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureRoot;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.source.PreviewDataSet;

import org.eclipse.draw2d.geometry.Rectangle;

class RunRootEditPart extends RootEditPart
{
	public RunRootEditPart()
	{
		super();
	}
	
	@Override
	protected void refreshVisuals()
	{
		// With no project, the layout is left unchanged. A 360 by 360 screen gives the rectangle
		// (0, 0, 360, 360).
		if(Project.getCurrent() != null)
			((FigureRoot) getFigure()).setLayout(new Rectangle(0, 0, Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight));
	}

	/**
	 * Visible only if the model is visible, not being edited, and its condition passes for the
	 * current preview values.
	 */
	@Override
	protected boolean getVisibilityOf(ModelComponent model)
	{
		PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
		if(model.isVisible() 
				&& model.getCondition().isVisible(previewDataSet.getTime(), previewDataSet.getBattery(), previewDataSet.getPedometer(), previewDataSet.getHour12h24h(), previewDataSet.getUnitKmMi())
				&& !model.isEditing())
			return true;
		else
			return false;
	}
}
