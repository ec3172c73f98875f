/*
 * Pastes clones of copied models into the editing model, shifting each clone until it no longer
 * shares a location with an existing child, and selects it. Undo removes the clones, redo restores
 * the same clone objects rather than cloning again, and dispose releases them.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class PasteCommand extends Command {
	private List<ModelComponent> copiedModels;
	private List<ModelComponent> addedModels;

	public PasteCommand() {
		addedModels = new ArrayList<ModelComponent>();
		// The clipboard contents are copied into a new list now, so later clipboard changes do not
		// affect this paste.
		copiedModels = new ArrayList<ModelComponent>(UI.clipboard);
	}

	public PasteCommand(List<ModelComponent> copiedModels) {
		addedModels = new ArrayList<ModelComponent>();
		this.copiedModels = copiedModels;
	}

	@Override
	public void execute() {
		for (ModelComponent model : copiedModels) {
			// When the root type is not "normal", animations, second and sweep-second hands, and
			// digital clocks showing only seconds are skipped; text "ss" reduces to an empty
			// string and is dropped, while "hh:mm:ss" leaves "hh:mm:" and is pasted.
			if (Project.getCurrent() != null
					&& !"normal".equals(Project.getCurrent().getModelRoot().type)
					&& (model instanceof ModelAnimation
							|| (model instanceof ModelHand && ((ModelHand) model)
									.getSource().id.equals(Source.SECOND.id))
							|| (model instanceof ModelHand && ((ModelHand) model)
									.getSource().id
									.equals(Source.SECOND_SWEEP.id)) || (model instanceof ModelDigitalclock
							&& ((ModelDigitalclock) model).getText()
									.replace(": s", "").replaceAll("s", "")
									.replace(" ", "").isEmpty()))) {
				continue;
			}

			ModelComponent clone = model.createClone(Project.getCurrent()
					.getEditingModel());
			clone.translate(5, 5);
			if (Project.getCurrent() != null
					&& !"normal".equals(Project.getCurrent().getModelRoot().type)) {
				clone.applyAmbient();
			}
			// Shift the clone until no other model sits at the same location
			boolean r = true;
			while (r) {
				r = false;
				// Each pass rescans from the start after a 5,5 shift, so a clone at 15,15 facing
				// children at 15,15 and 20,20 ends at 25,25; clones added earlier in this paste
				// are not compared.
				for (ModelComponent m : Project.getCurrent()
						.getEditingModel().getChildren()) {
					if (m.equals(clone))
						continue;
					if (addedModels.contains(m))
						continue;
					if (m.getLocation().equals(clone.getLocation())) {
						clone.translate(5, 5);
						r = true;						
						break;
					}
				}
			}

			Project.getCurrent().select(clone, Project.Selection.SELECT);
			EventManager.INSTANCE.firePropertyChange(
					"REFRESH_PROPERTIES", clone, null);
			addedModels.add(clone);
		}
	}

	@Override
	public void undo() {
		for (ModelComponent model : addedModels) {
			model.remove();
			Project.getCurrent().select(model, Project.Selection.NONE);
		}
	}

	public void redo() {
		for (ModelComponent model : addedModels) {
			model.restore();
		}
	}

	@Override
	public void dispose() {
		for (ModelComponent model : addedModels) {
			model.dispose();
		}
	}
}
