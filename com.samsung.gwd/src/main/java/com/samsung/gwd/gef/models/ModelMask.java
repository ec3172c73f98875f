package com.samsung.gwd.gef.models;

/**
 * An image used as a mask; capture tells the figure to draw it as it is, not dimmed for editing.
 */
public class ModelMask extends ModelImage {
	private boolean capture;

	public ModelMask(ModelComponent parent, String dir, String imgName) {
		super(parent, dir, imgName);
	}

	public ModelMask(ModelComponent parent, ModelMask obj) {
		super(parent, obj);
		capture = obj.capture;
	}

	public boolean isCapture() {
		return capture;
	}

	public void setCapture(boolean capture) {
		this.capture = capture;
		setDirty();
	}

	@Override
	public ModelMask createClone(ModelComponent parent) {
		return new ModelMask(parent, this);
	}
}
