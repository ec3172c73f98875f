/*
 * Undoable command that takes one image out of an animation and, on undo, reinserts it at the
 * index it held.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelImage;

import org.eclipse.gef.commands.Command;

public class RemoveAnimationItemCommand extends Command {
    ModelAnimation animation;
    ModelImage image;
    int index;
    
    public RemoveAnimationItemCommand(ModelAnimation animation, ModelImage image) {
        this.animation = animation;
        this.image = image;
    }
    
    @Override
    public void execute() {
        // The index is recorded on every execute, including redo, so undo uses the position from
        // the latest removal.
        this.index = animation.getChildren().indexOf(image);
        animation.removeChild(image);
    }
    
    @Override
    public void undo() {
        animation.addChild(image, index);
    }
    
    @Override
    public void redo() {
        execute();
    }
}
