/*
 * Undoable reordering of selected animation frames, moving them to the front or after a target
 * frame and then redrawing the frame list viewer. undo restores the child list captured at
 * construction.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;
import com.samsung.gwd.ui.condition.animation.AnimationFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AnimationFrameMoveCommand extends Command {
	private ModelAnimation model;
	private AnimationFrame target;
	private List<ModelComponent> bak;
	private List<AnimationFrame> selectList;
	private AnimationEditor.FrameListViewer frameListViewer;

	public AnimationFrameMoveCommand(ModelAnimation model, List<AnimationFrame> list, AnimationFrame target, AnimationEditor.FrameListViewer frameListViewer) {
		this.model = model;
		this.selectList = new ArrayList<AnimationFrame>(list);
		this.target = target;
		this.frameListViewer = frameListViewer;
		bak = model.getUnfilteredChildren();
	}

	@Override
	public void execute() {
		ArrayList<ModelComponent> selectedModel = new ArrayList<ModelComponent>();
		for (AnimationFrame frame : selectList) {
			// Adding each model at index 0 reverses the selection order: frames A, B, C become [C,
			// B, A] before reinsertion.
			selectedModel.add(0, frame.model);
		}
		if (target == null) {
			model.removeChildren(selectedModel);
			model.addChildren(selectedModel, 0);
		}

		else if (!selectList.contains(target)) {
			model.removeChildren(selectedModel);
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
