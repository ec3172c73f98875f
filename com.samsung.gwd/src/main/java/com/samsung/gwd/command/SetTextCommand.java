/*
 * Undoable command that replaces a ModelText's text, saving the previous string in execute so undo
 * can restore it; unlike the other commands here, it fires no refresh event.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;

import org.eclipse.gef.commands.Command;

public class SetTextCommand extends Command {
	
	ModelText txt;
	String str, oldStr;
	
	public SetTextCommand(ModelText txt, String str) {
		this.txt = txt;
		this.str = str;
	}
	
	@Override
	public void execute() {
		oldStr = txt.getText();
		txt.setText(str);
	}
	
	@Override
	public void undo() {
		txt.setText(oldStr);
	}
	
	@Override
	public void redo() {
		execute();
	}
}
