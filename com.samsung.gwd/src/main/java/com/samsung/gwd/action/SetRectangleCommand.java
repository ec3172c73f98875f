/*
 * Undoable command that moves or resizes a component by setting its bounds rectangle and then
 * firing REFRESH_PROPERTIES. Unlike the other commands here, it fixes the old bounds at
 * construction instead of reading them at execute time.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class SetRectangleCommand extends Command
{
  ModelComponent model;
  Rectangle oldRect, rect;

  public SetRectangleCommand(ModelComponent model, Rectangle rect)
  {
    // When the caller gives no old bounds, the model's current bounds are copied as the undo
    // target.
    this(model, rect, new Rectangle(model.getRect()));
  }

  public SetRectangleCommand(ModelComponent model, Rectangle rect, Rectangle oldRect)
  {
    this.model = model;
    // Both rectangles are copied, so later changes to the caller's Rectangle objects do not alter
    // what execute or undo applies.
    this.rect = new Rectangle(rect);
    this.oldRect = new Rectangle(oldRect);
  }

  @Override
  public void execute()
  {
    model.setRect(rect);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    model.setRect(oldRect);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }

}
