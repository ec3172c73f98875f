package com.samsung.gwd.gef.models;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * An animation: its children are the frame images, shown one per frame in child order.
 */
public class ModelAnimation extends ModelImage {
	/**
	 * -1 plays repeatedly, 1 plays once, 2/3/4 restart on every second/minute/hour.
	 */
	private int repeat = -1;

	public ModelAnimation(ModelComponent parent) {
		super(parent);
	}

	public ModelAnimation(ModelComponent parent, ModelAnimation obj) {
		super(parent, obj);
		repeat = obj.repeat;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
		setDirty();
	}

	/**
	 * Number of frames.
	 */
	public int getDuration() {
		return getChildren().size();
	}

	/**
	 * The frame image at the given frame index, or null when the index is out of range.
	 */
	public ModelImage getCurruntImage(int frame) {
		List<ModelComponent> frames = getChildren();
		if (frame < 0 || frame >= frames.size()) {
			return null;
		}
		return (ModelImage) frames.get(frame);
	}

	/**
	 * The image set on import, else the first frame's image (a loaded project sets none).
	 */
	@Override
	public Image getImage() {
		if (image != null) {
			return super.getImage();
		}
		ModelImage first = getCurruntImage(0);
		return first == null ? null : first.getImage();
	}

	/**
	 * Frames are images of their own; ambient trees drop animations.
	 */
	@Override
	public void applyAmbient() {
	}

	@Override
	public ModelAnimation createClone(ModelComponent parent) {
		return new ModelAnimation(parent, this);
	}
}
