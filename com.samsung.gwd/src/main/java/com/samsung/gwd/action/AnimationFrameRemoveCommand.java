/*
 * Undoable removal of selected animation frames. execute collects each frame's model, removes them
 * from the animation in one call and redraws the frame list viewer. undo puts back the child list
 * captured at construction, which also restores the original order.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;
import com.samsung.gwd.ui.condition.animation.AnimationFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFrameRemoveCommand extends Command {
	private ModelAnimation model;
	private List<ModelComponent> bak;
	private List<AnimationFrame> selectList;
	private AnimationEditor.FrameListViewer frameListViewer;

	public AnimationFrameRemoveCommand(ModelAnimation model, List<AnimationFrame> list, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		// The selection is copied, so later changes to the caller's list do not change what
		// execute removes.
		this.selectList = new ArrayList<AnimationFrame>(list);
		this.frameListViewer = frameListViewer;
		bak = model.getUnfilteredChildren();
	}

	@Override
	public void execute() {
		ArrayList<ModelComponent> selectedModel = new ArrayList<ModelComponent>();
		for (AnimationFrame frame : selectList) {
			selectedModel.add(frame.model);
		}
		model.removeChildren(selectedModel);
		frameListViewer.redrawFrames();
	}

	@Override
	public void undo() {
		model.setChildren(bak);
		frameListViewer.redrawFrames();
	}
}
