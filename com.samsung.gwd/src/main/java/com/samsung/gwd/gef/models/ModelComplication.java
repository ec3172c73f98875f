package com.samsung.gwd.gef.models;

/**
 * A complication groups components whose locations are relative to its own top-left corner.
 */
public class ModelComplication extends ModelComponent {

	public ModelComplication(ModelComponent parent) {
		super(parent);
	}

	public ModelComplication(ModelComponent parent, ModelComplication obj) {
		super(parent, obj);
	}

	@Override
	public boolean isRotatable() {
		return false;
	}

	@Override
	public ModelComplication createClone(ModelComponent parent) {
		return new ModelComplication(parent, this);
	}

	@Override
	public void applyAmbient() {
		for (ModelComponent child : getChildren()) {
			child.applyAmbient();
		}
	}
}
