/*
 * Chooses the preview edit part for a model through the same type order as the canvas factory, the
 * first match winning, and returns it with the model set; the context argument is unused.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelMask;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Edit parts of the preview: they draw the face from the preview data set.
 */
public class RunEditPartFactory implements EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part;
		if (model instanceof ModelRoot) {
			part = new RunRootEditPart();
		} else if (model instanceof ModelComplication) {
			// Complications use the canvas factory's nested part; their members still get parts
			// from this factory, since GEF asks the viewer's factory for every child.
			part = new ComponentEditPartFactory.ComplicationEditPart();
		} else if (model instanceof ModelHand) {
			part = new RunHandEditPart();
		} else if (model instanceof ModelMask) {
			part = new RunMaskEditPart();
		} else if (model instanceof ModelImage) {
			part = new RunImageEditPart();
		} else if (model instanceof ModelDigitalclock) {
			part = new RunDigitalclockEditPart();
		} else if (model instanceof ModelText) {
			part = new RunTextEditPart();
		} else {
			part = new ComponentEditPart();
		}
		part.setModel(model);
		return part;
	}
}
