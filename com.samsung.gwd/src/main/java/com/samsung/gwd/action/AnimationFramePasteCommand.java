/*
 * Undoable paste of clipboard frames into an animation. Each clipboard model is cloned into the
 * animation and moved below the target, and then the frame list viewer is redrawn. undo restores
 * the child list captured at construction.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFramePasteCommand extends Command {
	private ModelAnimation model;
	private List<ModelComponent> bak;
	private List<ModelComponent> clipboard;
	private ModelImage target;
	private AnimationEditor.FrameListViewer frameListViewer;

	public AnimationFramePasteCommand(ModelAnimation model, List<ModelComponent> clipboard, ModelImage target, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		// Copying the list means later changes to the caller's clipboard list do not alter what
		// execute pastes.
		this.clipboard = new ArrayList<ModelComponent>(clipboard);
		this.target = target;
		this.frameListViewer = frameListViewer;
		bak = model.getUnfilteredChildren();
	}

	@Override
	public void execute() {
		for (ModelComponent clip : clipboard) {
			clip.createClone(model).moveBelow(target);
		}

		frameListViewer.redrawFrames();
	}

	@Override
	public void undo() {
		model.setChildren(bak);
		frameListViewer.redrawFrames();
	}
}
