/*
 * Undoable precision change for either a text model or a hand model, chosen by constructor. Only
 * one of text and hand is set; execute and undo test text for null and otherwise use hand, saving
 * the old precision at execute and firing REFRESH_PROPERTIES with whichever model changed.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetPrecisionCommand extends Command {
    ModelText text;
    ModelHand hand;
    int precision;
    int oldPrecision;

    public SetPrecisionCommand(ModelText text, int precision) {
        this.text = text;
        this.precision = precision;
    }

    public SetPrecisionCommand(ModelHand hand, int precision) {
        this.hand = hand;
        this.precision = precision;
    }

    @Override
    public void execute() {
        // When text is non-null it is used; a hand command leaves text null and goes to the else
        // branch.
        if (text != null) {
            oldPrecision = text.getPrecision();
            text.setPrecision(precision);
            EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", text, null);
        } else {
            oldPrecision = hand.getPrecision();
            hand.setPrecision(precision);
            EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", hand, null);
        }
    }

    @Override
    public void undo() {
        if (text != null) {
            text.setPrecision(oldPrecision);
            EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", text, null);
        } else {
            hand.setPrecision(oldPrecision);
            EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", hand, null);
        }
    }

    /**
     * Reruns execute, which reads the precision again, so an undo after redo returns to the value
     * just before that redo.
     */
    public void redo() {
        execute();
    }
}
