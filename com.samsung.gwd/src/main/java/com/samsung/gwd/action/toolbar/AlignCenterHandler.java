/*
 * Centers each selected component on the device screen through one compound command, keeping each
 * component's width and height; components whose parent is a ModelGroup are skipped and stay where
 * they are.
 */
package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

public class AlignCenterHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		CompoundCommand command = new CompoundCommand();
		for(ModelComponent child : Project.getCurrent().getSelectedChildren()) {
			if(child.getParent() instanceof ModelGroup) {
                continue;
            }
			// Integer division drops the odd pixel: with screenWidth 360 and a width of 101, x
			// becomes (360 - 101) / 2 = 129.
			command.add(new SetRectangleCommand(child, new Rectangle((Project.getCurrent().getDeviceSpec().screenWidth - child.getRect().width)/2, 
                    (Project.getCurrent().getDeviceSpec().screenHeight - child.getRect().height)/2, 
                    child.getRect().width, child.getRect().height)));
		}		
		Project.getCurrent().execute(command);
		
		return null;
	}
}
