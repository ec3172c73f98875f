/*
 * Undoable command that sets one expression rectangle on each of several models, pairing them by
 * list position. It records each model's previous rectangle when constructed so undo can put them
 * back. Both execute and undo then fire a multi-selection properties refresh.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.properties.datatype.ExprRectangle;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetExprRectangleCommandMultiple extends Command {

	List<ModelComponent> modelList;
	List<ExprRectangle> oldRectList; 
	List<ExprRectangle> exprRectList; 
	
	public SetExprRectangleCommandMultiple(List<ModelComponent> modelList, List<ExprRectangle> rect) {
		this.modelList = modelList;
		exprRectList = rect;
		
		// This snapshot is taken in the constructor, before execute runs. The rectangle list must
		// have at least as many entries as modelList, or execute fails partway.
		oldRectList = new ArrayList<ExprRectangle>();
		for (ModelComponent model : modelList)
			oldRectList.add(model.getExprRect());
	}

	@Override
	public void execute() {
		for(int i=0;i<modelList.size();i++) {
			modelList.get(i).setExprRect(exprRectList.get(i));
		}
		
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
	}

	@Override
	public void undo() {
		for(int i=0;i<modelList.size();i++) {
			modelList.get(i).setExprRect(oldRectList.get(i));
		}
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
	}

	public void redo() {
		execute();
		
	}
	
	
}
