/*
 * Stand-in for org.eclipse.draw2d.TextUtilities, which the only draw2d on Maven Central (3.2) lacks.
 * It hands on to draw2d's FigureUtilities, which measures the text with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;

public class TextUtilities {

	public static final TextUtilities INSTANCE = new TextUtilities();

	/** Size of the string drawn on one line, tabs and line breaks not expanded. */
	public Dimension getStringExtents(String s, Font f) {
		return FigureUtilities.getStringExtents(s, f);
	}

	/** Size of the text drawn with its tabs and line breaks. */
	public Dimension getTextExtents(String s, Font f) {
		return FigureUtilities.getTextExtents(s, f);
	}
}
