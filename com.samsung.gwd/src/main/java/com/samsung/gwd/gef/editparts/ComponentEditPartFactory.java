/*
 * Maps each canvas model to its editing edit part through an instanceof chain where the first
 * matching type wins, then binds the model to the part. The nested complication part defined here
 * is also used by the preview and capture factories.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelMask;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Edit parts of the editor canvas. Subclasses are tested before their base classes.
 */
public class ComponentEditPartFactory implements EditPartFactory {

	/**
	 * A complication draws its members inside its own figure, at locations relative to it.
	 */
	static class ComplicationEditPart extends ComponentEditPart {
		/**
		 * GEF builds one child part per element of this list, so every member returned by
		 * getFlatChildren gets its own part under the complication.
		 */
		@Override
		protected List<ModelComponent> getModelChildren() {
			return ((ModelComponent) getModel()).getFlatChildren();
		}
	}

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part;
		if (model instanceof ModelRoot) {
			part = new RootEditPart();
		} else if (model instanceof ModelComplication) {
			part = new ComplicationEditPart();
		} else if (model instanceof ModelHand) {
			part = new HandEditPart();
		} else if (model instanceof ModelMask) {
			part = new MaskEditPart();
		} else if (model instanceof ModelImage) {
			part = new ImageEditPart();
		} else if (model instanceof ModelDigitalclock) {
			part = new DigitalclockEditPart();
		} else if (model instanceof ModelText) {
			part = new TextEditPart();
		} else {
			// A null model fails every test and also lands here.
			part = new ComponentEditPart();
		}
		part.setModel(model);
		return part;
	}
}
