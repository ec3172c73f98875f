/*
 * Undoable insertion of an image as the first child of an animation, sized to fill the animation's
 * rectangle; undo detaches the image and clears its selection, and redo repeats the insertion.
 */
package com.samsung.gwd.action;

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
		animation.removeChild(image);
		image.setSelected(false, false);
	}

	@Override
	public void redo() {
		execute();
	}
}
