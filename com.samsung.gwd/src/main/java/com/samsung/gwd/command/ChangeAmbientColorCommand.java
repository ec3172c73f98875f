/*
 * Recolors a component. An index or an image gets a recolored image, which is also saved under the
 * project's XML path using the component's name; a text component just takes the new color.
 * Execute records what undo puts back: the earlier original image for an index, the earlier image
 * for an image and the earlier color for text. Undo saves the restored image to the same file, so
 * disk and model match. Other component types are left unchanged.
 */
package com.samsung.gwd.command;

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

	Image oldOriginalImage;
	Image oldBackupImage;
	Image oldImage;
	
	Color oldColor;
	
	public ChangeAmbientColorCommand(ModelComponent model, Color color) {
		this.model = model;
		this.color = color;
	}

	@Override
	public void execute() {
		// ModelIndex is tested before ModelImage, and only the first matching branch runs.
		if (model instanceof ModelIndex) {
			ModelIndex index = (ModelIndex) model;
			oldOriginalImage = index.getOriginalImage();
			oldImage = index.getImage();
			
			// The recolor starts from the index's original image, not from the one currently
			// shown.
			CImage cImg = new CImage(index.getOriginalImage());
			cImg.setColor(color);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + index.getName());
			index.setOriginalImage(cImg.getImage());
			// The shown image is a separate Image built from the recolored data, apart from the
			// one stored as original.
			index.setImage(new Image(Application.getDisplay(), cImg.getImage().getImageData()));
			index.apply();
		} else if (model instanceof ModelImage) {
			ModelImage img = (ModelImage) model;
			oldImage = img.getImage();
			
			CImage cImg = new CImage(oldImage);
			cImg.setColor(color);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + img.getName());
			img.setImage(cImg.getImage());
			
		} else if (model instanceof ModelText) {
			ModelText txt = (ModelText) model;
			oldColor = txt.getColor();
			txt.setColor(color);
		}
		
	}
	
	@Override
	public void undo() {
		if (model instanceof ModelIndex) {
			ModelIndex index = (ModelIndex) model;
			
			CImage cImg = new CImage(oldOriginalImage);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + index.getName());
			index.setOriginalImage(cImg.getImage());
			index.setImage(cImg.getImage());
			index.apply();
		} else if (model instanceof ModelImage) {
			ModelImage img = (ModelImage) model;
			
			CImage cImg = new CImage(oldImage);
			cImg.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + img.getName());
			img.setImage(cImg.getImage());
		} else if (model instanceof ModelText) {
			ModelText txt = (ModelText) model;
			txt.setColor(oldColor);
		}		
	}
}
