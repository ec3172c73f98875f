/*
 * Callbacks that receive a properties text field's shown text.
 */
package com.samsung.gwd.ui.customcontrols;

public interface PropertiesTextListener {
	
	public void textOnChanging(String string);
	
	public void textChanged(String string);
}
