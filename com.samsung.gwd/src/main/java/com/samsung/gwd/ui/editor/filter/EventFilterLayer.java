/*
 * Declares a public class in the editor filter package that has no fields or methods.
 */
package com.samsung.gwd.ui.editor.filter;

public class EventFilterLayer {
}
