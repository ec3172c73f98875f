/*
 * Undoable insertion of a batch of image frames into an animation, followed by a redraw of the
 * frame list viewer. undo restores the child list captured at construction instead of removing the
 * added frames.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFrameAddCommand extends Command {
	private ModelAnimation model;
	private List<ModelComponent> bak;
	private List<ModelComponent> newImages;
	private ModelImage target;
	private AnimationEditor.FrameListViewer frameListViewer;

	public AnimationFrameAddCommand(ModelAnimation model, List<ModelImage> newImages, ModelImage target, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		this.newImages = new ArrayList<ModelComponent>(newImages);
		this.target = target;
		this.frameListViewer = frameListViewer;
		// Captured at construction, so undo returns to the state when the command was built, not
		// when it last executed.
		bak = model.getUnfilteredChildren();
	}

	@Override
	public void execute() {
		if (target == null) {
			model.addChildren(newImages, 0);
		} else {
			// With a target, the frames go in at the target's current index, ahead of it; without
			// one they go first.
			model.addChildren(newImages, model.getChildren().indexOf(target));
		}

		frameListViewer.redrawFrames();
	}

	@Override
	public void undo() {
		model.setChildren(bak);
		frameListViewer.redrawFrames();
	}
}
