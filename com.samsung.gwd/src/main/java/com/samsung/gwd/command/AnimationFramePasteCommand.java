/*
 * Pastes frames into an animation. Each clipboard entry is cloned under the animation, the clone
 * is moved below the target frame, and the frame list is redrawn. The clipboard list is copied at
 * construction. The clones collected in pasted are what undo removes, redo restores and dispose
 * frees, so redo reuses them rather than cloning again.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFramePasteCommand extends Command {
	private ModelAnimation model;
	private List<ModelComponent> clipboard, pasted;
	private ModelImage target;
	private AnimationEditor.FrameListViewer frameListViewer;
	
	public AnimationFramePasteCommand(ModelAnimation model, List<ModelComponent> clipboard, ModelImage target, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		this.clipboard = new ArrayList<ModelComponent>(clipboard);
		this.target = target;
		this.frameListViewer = frameListViewer;
		pasted = new ArrayList<ModelComponent>();
	}
	
	@Override
	public void execute() {
		for(ModelComponent clip : clipboard) {
			ModelComponent clone = clip.createClone(model);
			clone.moveBelow(target);
			pasted.add(clone);
		}
		
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void undo() {
		// The loop variable "model" here is a pasted clone and shadows the animation field.
		for(ModelComponent model : pasted) {
			model.remove();
		}
		
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void redo() {
		for(ModelComponent model : pasted) {
			model.restore();
		}
		
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void dispose() {
		for(ModelComponent model : pasted)
			model.dispose();
	}
}
