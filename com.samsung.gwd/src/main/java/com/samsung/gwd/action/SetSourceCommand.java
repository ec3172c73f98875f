/*
 * Undoable command that sets the data source of either a hand or a text model, chosen by whichever
 * constructor built it; the other target field stays null. Execute and undo check the hand first,
 * then the text, and fire REFRESH_PROPERTIES for whichever one they changed.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetSourceCommand extends Command {

    private ModelHand hand;
    private ModelText text;
    private Source source, oldSource;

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
        // A null new source makes execute do nothing. Undo checks the same condition, so it never
        // writes back an old source that was never captured.
        if (source == null)
            return;
        // Only one target is set per instance, so at most one branch can run.
        if (hand != null) {
            oldSource = hand.getSource();
            hand.setSource(source);
            EventManager.INSTANCE.firePropertyChange(
                    "REFRESH_PROPERTIES", hand, null);
        } else if (text != null) {
            oldSource = text.getSource();
            text.setSource(source);
            EventManager.INSTANCE.firePropertyChange(
                    "REFRESH_PROPERTIES", text, null);
        }
    }

    @Override
    public void undo() {
        if (source == null)
            return;
        if (hand != null) {
            hand.setSource(oldSource);
            EventManager.INSTANCE.firePropertyChange(
                    "REFRESH_PROPERTIES", hand, null);
        } else if (text != null) {
            text.setSource(oldSource);
            EventManager.INSTANCE.firePropertyChange(
                    "REFRESH_PROPERTIES", text, null);
        }
    }

    public void redo() {
        execute();
    }

}
