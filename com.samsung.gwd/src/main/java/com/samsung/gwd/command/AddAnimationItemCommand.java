/*
 * Adds an image as the first child of an animation and sizes it to the animation's width and
 * height at (0, 0). Undo removes the image and drops it from the selection, and redo restores the
 * same image instance.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelImage;

import org.eclipse.gef.commands.Command;

class AddAnimationItemCommand extends Command {
	ModelAnimation animation;
	ModelImage image;
	
	public AddAnimationItemCommand(ModelAnimation animation, ModelImage image) {
		this.animation = animation;
		this.image = image;
	}
	
	@Override
	public void execute() {
		animation.addChild(image, 0);
		image.setRect(0, 0, animation.getRect().width, animation.getRect().height);
	}
	
	@Override
	public void undo() {
		image.remove();
		Project.getCurrent().select(image, Project.Selection.NONE);
	}
	
	public void redo() {
		image.restore();
	}
	
	@Override
	public void dispose() {
		image.dispose();
	}
}
