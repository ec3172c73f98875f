/*
 * Reopens a project from the recent list. It closes the current project when closing is possible,
 * checks that path + name + ".gwd" exists, and hands loading to ImportProjectHandler; otherwise it
 * warns that the project is not valid.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RecentProjectHandler extends AbstractHandler {
	String path, name;
	public RecentProjectHandler(String path, String name){
		this.path = path;
		this.name = name;
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// If closing can run but returns false, the reopen stops there.
		if(Action.CLOSE_PROJECT.canExecute())
			if(!Action.CLOSE_PROJECT.execute())
				return null;
		
		// path is concatenated without a separator, so it must already end with one: "/ws/" and
		// "face" give "/ws/face.gwd".
		File f = new File(this.path+this.name+".gwd");
		if(f.exists()){
			new ImportProjectHandler(this.path,this.name).execute(event);
		}else{
			MessagePopup.openWarning(String.format("%s is not a valid project",this.path+this.name));
		}
		return null;
	}
	

}
