/*
 * Pastes the clipboard into the root model after dropping components that the project's native
 * viewer settings do not allow. Weather components are kept only when the native viewer can be
 * used. Health components and components using tag expressions are kept only when the native
 * viewer is not enabled. If nothing was dropped, the argument-less PasteCommand runs; otherwise
 * the kept subset is pasted, if there is one, and a compatibility warning is shown.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.PasteCommand;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class PasteAction extends Action {
	public PasteAction() {
		setName("Paste");
		setAccelerator(Accelerators.PASTE);
	}

	@Override
	protected boolean action() {
		Project.getCurrent().deselectAll();

		// The loop reads a separate list built from UI.clipboard, and the size comparison below is
		// made against that list.
		List<ModelComponent> clipboardModels = new ArrayList<>(UI.clipboard);
		List<ModelComponent> validateModels = new ArrayList<>();

		for (ModelComponent model : clipboardModels) {
			if (Project.getCurrent().isWeatherComponent(model)) {
				if (Project.getCurrent().canUseNativeViewer()) {
					validateModels.add(model);
				}
			} else if (Project.getCurrent().isHealthComponent(model)
					|| Project.getCurrent().isUsingTagExpr(model)) {
				if (!Project.getCurrent().isNativeViewerEnabled()) {
					validateModels.add(model);
				}
			} else {
				validateModels.add(model);
			}
		}

		// Example: three clipboard models, one of them a weather component, with no usable native
		// viewer, leave two valid models, so the else branch pastes those two and shows the
		// warning.
		if(clipboardModels.size() == validateModels.size()) {
			Project.getCurrent().execute(new PasteCommand());
		} else {
			if(validateModels.size() > 0) {
				Project.getCurrent().execute(new PasteCommand(validateModels));
			}
			// TEXT1 is shown when the native viewer can be used and TEXT2 otherwise; the warning
			// appears even when no model was valid and nothing was pasted.
			if(Project.getCurrent().canUseNativeViewer()) {
				MessagePopup.open(Application.getMainShell(), SWT.OK, C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
			} else {
				MessagePopup.open(Application.getMainShell(), SWT.OK, C.str.WARNING, C.str.COMPATIBILITY_TEXT2);
			}
		}

		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null && !(Project.getCurrent().getEditingModel() instanceof ModelAnimation) && Project.getCurrent().getEditingModel() == Project.getCurrent().getModelRoot()
				&& !UI.clipboard.isEmpty()) {
			return true;
		}

		return false;
	}
}
