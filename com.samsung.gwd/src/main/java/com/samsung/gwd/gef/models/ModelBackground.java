package com.samsung.gwd.gef.models;

/**
 * A background image; AddComponentCommand keeps it below the other components.
 */
public class ModelBackground extends ModelImage {

	public ModelBackground(ModelComponent parent, String dir, String imgName) {
		super(parent, dir, imgName);
	}

	public ModelBackground(ModelComponent parent, ModelBackground obj) {
		super(parent, obj);
	}


	@Override
	public ModelBackground createClone(ModelComponent parent) {
		return new ModelBackground(parent, this);
	}
}
