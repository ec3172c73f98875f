package com.samsung.gwd.gef.models;

import com.samsung.gwd.source.Data;
import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.source.PreviewDataSet;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * An animation: its children are the frame images, stored last-first, each shown in its own
 * timeline section.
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
	 * The frame at the given frame index in the order the frames were added (they are stored
	 * last-first); past the last frame the frames come round again, as a looping export lists
	 * them. Null for a negative index or when there are no frames.
	 */
	public ModelImage getCurruntImage(int frame) {
		List<ModelComponent> frames = getChildrenReverse();
		if (frame < 0 || frames.isEmpty()) {
			return null;
		}
		return (ModelImage) frames.get(frame % frames.size());
	}

	/**
	 * The frame that the editor's time (the timeline's current value) selects.
	 */
	@Override
	public Image getImage() {
		return getImage(EditorDataSet.getInstance().getTime());
	}

	/**
	 * The frame that the preview's time selects; played once, the animation starts with the run.
	 */
	public Image getPreviewImage() {
		PreviewDataSet data = PreviewDataSet.getInstance();
		return getImage(repeat == 1 ? data.getTime() - data.getStartTime() : data.getTime());
	}

	/**
	 * The frame whose own timeline section holds the time, once the repeat setting has brought the
	 * time into the animation: played repeatedly it wraps at the number of frames, and restarted on
	 * every second/minute/hour it counts from the last one. Outside every section the first frame
	 * shows.
	 */
	private Image getImage(int time) {
		if (repeat == -1 && getDuration() > 0) {
			time %= getDuration();
		} else if (repeat > 1) {
			time %= Data.FRAME_RATE * (int) Math.pow(60, repeat - 2);
		}
		for (ModelComponent frame : getChildrenReverse()) {
			if (frame.getCondition().isVisible(time, 0, 0, 0, 0)) {
				return ((ModelImage) frame).getImage();
			}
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
