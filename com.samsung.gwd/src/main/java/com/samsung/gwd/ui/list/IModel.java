/*
 * Describes a tree node with a parent, child nodes and a PropertyChangeSupport that widgets
 * subscribe to for change notices.
 */
package com.samsung.gwd.ui.list;

import java.beans.PropertyChangeSupport;
import java.util.List;

public interface IModel {
	
	public static final String CHANGED = "changed";
	
	public IModel getParent();
	public List<IModel> getChildren();
	public PropertyChangeSupport  getBroadcaster();
}
