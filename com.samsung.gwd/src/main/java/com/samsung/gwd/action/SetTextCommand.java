/*
 * Undoable command that replaces a text model's string and keeps the previous string from execute
 * time for undo. It fires no redraw or refresh event itself.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;

import org.eclipse.gef.commands.Command;

public class SetTextCommand extends Command
{
  ModelText txt;
  String str, oldStr;

  public SetTextCommand(ModelText txt, String str)
  {
    this.txt = txt;
    this.str = str;
  }

  @Override
  public void execute()
  {
    oldStr = txt.getText();
    txt.setText(str);
  }

  @Override
  public void undo()
  {
    txt.setText(oldStr);
  }

  public void redo()
  {
    execute();
  }

}
