/*
 * Toggles a run preview of the current project in a tool shell. A first call builds a Shell and
 * Preview, starts the run and places the shell over the main window. A call while running only
 * stops the run, and a call after it stopped disposes the old pair and opens a fresh one. The
 * static fields are shared by all instances.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.preview.Preview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class RunAction extends Action {
	
	public static Shell shell;
	public static Preview preview;
	
	public RunAction(){
		this.setName("Run");
		this.setAccelerator(SWT.F8);
	}

	@Override
	protected boolean action() {
		
		if (preview!=null){
			// a second invocation while running stops the preview
			if (preview.isRunning()){
				preview.stopRun();
				return true;				
			} else if (!preview.isDisposed()){
				preview.dispose();
				if (!shell.isDisposed()) shell.dispose();
			}			
		}
		
		shell = new Shell(Application.getMainShell(), SWT.TOOL | (Application.OSX ? SWT.DIALOG_TRIM : SWT.TOOL));
		shell.setText(getName());
		preview = new Preview(shell, SWT.NONE);
		preview.setBounds(0, 0, C.dim.RUN_PREVIEW_WIDTH, preview.getHeight());
		preview.startRun();
		
		Rectangle mainShellRect = Application.getMainShellBounds();
		
		// The shell's left edge sits 150 pixels left of the main window's center, so a main window
		// at x=100 with width 1000 gives x=450.
		int x = mainShellRect.x + mainShellRect.width/2 - 150;
		int y = mainShellRect.y + mainShellRect.height/2 - preview.getBounds().height/2;
		
		// Clamp y so the shell's top stays within the display's client area.
		if (y < Application.getDisplay().getClientArea().y){
			y = Application.getDisplay().getClientArea().y;
		}
		
		shell.setBounds(x, y, C.dim.RUN_PREVIEW_WIDTH, preview.getBounds().height);
		shell.pack();
		// keep Escape from closing the preview shell
		shell.addListener(SWT.Traverse, new Listener(){

			@Override
			public void handleEvent(Event event) {
				if (event.detail == SWT.TRAVERSE_ESCAPE) {
					event.doit = false;
				}				
			}
			
		});
		
		shell.open();
		
		return false;
	}
	
	@Override
	public boolean canExecute(){
		// Enabled only when a project is open and the editor's edit text, if any, lacks focus.
		if (Project.getCurrent()!=null &&
			(UI.getInstance().editor.eventFilter.getEditText()==null || !UI.getInstance().editor.eventFilter.getEditText().isFocusControl())
		){
			return true;
		} else {
			return false;
		}
	}

}
