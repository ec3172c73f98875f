/*
 * Undoable command that assigns a Source to either a ModelHand or a ModelText, depending on the
 * constructor used. The other target field stays null, and execute and undo branch on whichever is
 * set. The previous source is saved for undo, and a REFRESH_PROPERTIES event names the changed
 * model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetSourceCommand extends Command {
	private ModelHand hand;
	private ModelText text;

	private Source source;
	private Source oldSource;

	public SetSourceCommand(ModelHand hand, Source source) {
		this.hand = hand;
		this.source = source;
	}

	public SetSourceCommand(ModelText text, Source source) {
		this.text = text;
		this.source = source;
	}

	@Override
	public void execute() {
		// A null source makes the command do nothing. Undo checks the same condition, so it never
		// writes back an oldSource that was not recorded.
		if (source == null)
			return;

		if (hand != null) {
			oldSource = hand.getSource();
			hand.setSource(source);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", hand, null);
		} else if (text != null) {
			oldSource = text.getSource();
			text.setSource(source);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", text, null);
		}
	}

	@Override
	public void undo() {
		if (source == null)
			return;

		if (hand != null) {
			hand.setSource(oldSource);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", hand, null);
		} else if (text != null) {
			text.setSource(oldSource);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", text, null);
		}
	}

	@Override
	public void redo() {
		execute();
	}
}
