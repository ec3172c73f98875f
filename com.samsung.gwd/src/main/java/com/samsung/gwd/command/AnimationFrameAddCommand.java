/*
 * Inserts a batch of image frames into an animation and redraws the editor's frame list after
 * execute, undo and redo. The image list is copied at construction, so later changes to the
 * caller's list don't change what gets added. Redo restores the same frames instead of inserting
 * them again.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFrameAddCommand extends Command {
	private ModelAnimation model;
	private List<ModelComponent> newImages;
	private ModelImage target;
	
	private AnimationEditor.FrameListViewer frameListViewer;
	
	public AnimationFrameAddCommand(ModelAnimation model, List<ModelImage> newImages, ModelImage target, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		this.newImages = new ArrayList<ModelComponent>(newImages);
		this.target = target;
		this.frameListViewer = frameListViewer;
	}
	
	@Override
	public void execute() {
		// With no target, the frames go in at index 0. Otherwise they take the target's current
		// index, which puts them ahead of the target in children order.
		if(target == null)
			model.addChildren(newImages, 0);
		else
			model.addChildren(newImages, model.getChildren().indexOf(target));
		
		frameListViewer.redrawFrames();
	}

	@Override
	public void undo() {
		for(ModelComponent image : newImages) {
			image.remove();
		}
		
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void redo() {
		for(ModelComponent image : newImages) {
			image.restore();
		}
		
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void dispose() {
		for(ModelComponent image : newImages)
			image.dispose();
	}
}
