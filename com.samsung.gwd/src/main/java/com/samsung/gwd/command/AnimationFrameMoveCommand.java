/*
 * Moves selected frames of an animation to the front, or to just after a target frame, and then
 * redraws the frame list. The child list taken at construction is what undo hands back through
 * setChildren. Redo is not overridden, so GEF's default redo runs execute again.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;
import com.samsung.gwd.ui.condition.animation.AnimationFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFrameMoveCommand extends Command {
	private ModelAnimation model;
	private List<AnimationFrame> selectList;
	private AnimationFrame target;
	private AnimationEditor.FrameListViewer frameListViewer;
	private List<ModelComponent> bak;
	
	public AnimationFrameMoveCommand(ModelAnimation model, List<AnimationFrame> selectList, AnimationFrame target, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		this.selectList = new ArrayList<AnimationFrame>(selectList);
		this.target = target;
		this.frameListViewer = frameListViewer; 
		bak = model.getUnfilteredChildren();
	}
	
	@Override
	public void execute() {
		ArrayList<ModelComponent> selectedModel = new ArrayList<ModelComponent>();
		for(AnimationFrame frame : selectList) {
			// Inserting each frame at 0 leaves selectedModel in the reverse of selectList order.
			selectedModel.add(0, frame.model);
		}
		
		if(target == null) {
			model.removeChildren(selectedModel);
			
			// Inside these loops, "model" is the moved frame and not the animation field it
			// shadows.
			for(ModelComponent model : selectedModel) {
				model.dispose();
			}
			
			model.addChildren(selectedModel, 0);
		}
		else if(!selectList.contains(target)) {
			model.removeChildren(selectedModel);
			
			for(ModelComponent model : selectedModel) {
				model.dispose();
			}
			
			model.addChildren(selectedModel, model.getChildren().indexOf(target.model) + 1);
		}
		
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void undo() {
		model.setChildren(bak);
		
		frameListViewer.redrawFrames();
	}
}
