/*
 * Removes selected frames from an animation. The frame models are read from the selection at
 * construction, so later selection changes don't alter which frames undo brings back. Each step
 * fires "redraw.figure" on the animation so its figure updates, and also redraws the frame list.
 * Redo is not overridden, so GEF's default redo runs execute and removes the same frames again.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;
import com.samsung.gwd.ui.condition.animation.AnimationFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFrameRemoveCommand extends Command {
	private ModelAnimation model;
	private AnimationEditor.FrameListViewer frameListViewer;
	private List<ModelComponent> selectedModel = new ArrayList<ModelComponent>();
	
	public AnimationFrameRemoveCommand(ModelAnimation model, List<AnimationFrame> selectList, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		this.frameListViewer = frameListViewer;
		
		for(AnimationFrame frame : selectList) {
			selectedModel.add(frame.model);
		}
	}
	
	@Override
	public void execute() {
		for(ModelComponent selected : selectedModel) {
			selected.remove();
		}
		
		model.firePropertyChange("redraw.figure", null, null);
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void undo() {
		for(ModelComponent selected : selectedModel) {
			selected.restore();
		}
		
		model.firePropertyChange("redraw.figure", null, null);
		frameListViewer.redrawFrames();
	}
	
	@Override
	public void dispose() {
		for(ModelComponent selected : selectedModel) {
			selected.dispose();
		}
	}
}
