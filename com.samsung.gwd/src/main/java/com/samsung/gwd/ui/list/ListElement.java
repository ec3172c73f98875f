/*
 * Provides a row widget that follows one IModel at a time. setContent moves the widget's listener
 * from the previous model's broadcaster to the new one, then redraws. Every property change on the
 * model triggers refreshVisual. Disposing the widget detaches the listener, so the model stops
 * holding a reference to it.
 */
package com.samsung.gwd.ui.list;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

public class ListElement extends Composite implements PropertyChangeListener, DisposeListener{

	 IModel model;
	
	public ListElement(Composite parent){
		super(parent, SWT.NONE);
		
		// This registration is what lets widgetDisposed run and unsubscribe from the model.
		addDisposeListener(this);
		
	}
	
	/**
	 * content must not be null, because its broadcaster is used right after the assignment.
	 */
	public void setContent(IModel content){
		if(model!=null){
			model.getBroadcaster().removePropertyChangeListener(this);
		}
		
		model = content;
		model.getBroadcaster().addPropertyChangeListener(this);
		
		refreshVisual();
	}
	
	/**
	 * Subclasses can override this hook; the base version only schedules a repaint.
	 */
	protected void refreshVisual(){
		redraw();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		refreshVisual();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if(model!=null){
			model.getBroadcaster().removePropertyChangeListener(this);
		}
	}
}
