/*
 * Binds a handle to one model component for its lifetime. The constructor subscribes the handle to
 * the model's property changes, and only dispose removes that subscription. Change events are
 * received but ignored.
 */
package com.samsung.gwd.ui.editor.filter;

import com.samsung.gwd.gef.models.ModelComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Polygon;
import org.eclipse.gef.Disposable;

public class Handle implements PropertyChangeListener, Disposable {

	private ModelComponent model;
	private Polygon figureArea;
	
	/**
	 * The model must be non-null, because a listener is added to it at once.
	 */
	public Handle(ModelComponent model) {
		this.model = model;
		model.addPropertyChangeListener(this);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	@Override
	public void dispose() {
		model.removePropertyChangeListener(this);
	}

}
