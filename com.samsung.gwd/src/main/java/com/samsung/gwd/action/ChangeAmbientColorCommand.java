/*
 * Recolours a component as an undoable step, with separate paths for index, image and text models.
 * Index and image models are tinted through CImage, the result is saved under the project's XML
 * folder by the model's name, and the model's image is replaced. Text models just take the new
 * colour. undo rebuilds the saved file and the model from the image or colour stored by execute,
 * and each path fires redraw.figure so the figure repaints.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.CImage;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ChangeAmbientColorCommand extends Command {
	ModelComponent model;
	Color color;
	Color oldColor;
	Image oldImage;
	Image oldOriginalImage;
	Image oldBackupImage;

	public ChangeAmbientColorCommand(ModelComponent model, Color color) {
		this.model = model;
		this.color = color;
	}

	@Override
	public void execute() {
		if (model instanceof ModelIndex) {
			ModelIndex index = (ModelIndex) model;
			oldOriginalImage = index.getOriginalImage();
			oldImage = index.getImage();
			// The tint starts from the original image, not the displayed one, and the old original
			// is kept for undo.
			CImage cImg = new CImage(index.getOriginalImage());
			cImg.setColor(color);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + index.getName());

			index.setOriginalImage(cImg.getImage());
			// The displayed image is a separate Image built from the tinted data, so it does not
			// share one SWT resource with the stored original.
			index.setImage(new Image(Application.getDisplay(), cImg.getImage().getImageData()));
			index.apply();
			index.firePropertyChange("redraw.figure", null, null);
		} else if (model instanceof ModelImage) {
			ModelImage img = (ModelImage) model;
			oldImage = img.getImage();
			// Image models are tinted from their current image, which is also the image kept for
			// undo.
			CImage cImg = new CImage(oldImage);
			cImg.setColor(color);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + img.getName());

			img.setImage(cImg.getImage());
			img.firePropertyChange("redraw.figure", null, null);
		} else if (model instanceof ModelText) {
			ModelText txt = (ModelText) model;
			oldColor = txt.getColor();
			txt.setColor(color);
			txt.firePropertyChange("redraw.figure", null, null);
		}
	}

	@Override
	public void undo() {
		if (model instanceof ModelIndex) {
			ModelIndex index = (ModelIndex) model;

			// Re-saving the old original overwrites the tinted file on disk, so the file matches
			// the restored model.
			CImage cImg = new CImage(oldOriginalImage);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + index.getName());

			index.setOriginalImage(cImg.getImage());
			index.setImage(cImg.getImage());
			index.apply();
			index.firePropertyChange("redraw.figure", null, null);
		} else if (model instanceof ModelImage) {
			ModelImage img = (ModelImage) model;
			CImage cImg = new CImage(oldImage);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + img.getName());

			img.setImage(cImg.getImage());
			img.firePropertyChange("redraw.figure", null, null);
		} else if (model instanceof ModelText) {
			ModelText txt = (ModelText) model;
			txt.setColor(oldColor);
			txt.firePropertyChange("redraw.figure", null, null);
		}
	}

	@Override
	public void redo() {
		execute();
	}
}
