package com.samsung.gwd.ui.customcontrols;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

/**
 * Composite that listens to property changes, e.g. of the EventManager or of a model.
 */
public abstract class WComposite extends Composite implements PropertyChangeListener {

	public WComposite(Composite parent, int style) {
		super(parent, style);
	}
}
