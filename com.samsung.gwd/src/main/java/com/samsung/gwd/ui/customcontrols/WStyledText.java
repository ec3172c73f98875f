/*
 * Extends StyledText with separate colour pairs for the enabled and disabled states, vertical
 * centering of single-line text, an optional character filter on input and clearing of the
 * selection on focus loss. Every override that changes font, bounds or size recomputes the top
 * margin, so centering follows the current height.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * To customizing StyledText, should allow acting in Enabled/Disabled state and aligning Text
 *
 */

public class WStyledText extends StyledText implements FocusListener {
	Color enabledFg, disabledFg;
	/**
	 * Lets the anonymous verify listener pass this widget to the tooltip.
	 */
	WStyledText self = this;
	VerifyListener verifyListener;

	// If inputPattern is set, then only matching characters are allowed.
	// ex. ("[a-zA-Z0-9!@#$%^&*()\"_+=|:;.,/`~<>{} \\']*");

	// Text is vertically centered only for single-line style
	public WStyledText(Composite parent, int style) {
		super(parent, style);
		setHorizontalAlign();

		// On OSX, key presses are cancelled while the text is not editable.
		if (Application.OSX) {
			addVerifyKeyListener(new VerifyKeyListener() {
				@Override
				public void verifyKey(VerifyEvent event) {
					if (!getEditable()) {
						event.doit = false;
					}

				}
			});
		}

		addFocusListener(this);

	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		setHorizontalAlign();
	}

	@Override
	public void setBounds(int x, int  y, int  width, int  height) {
		super.setBounds(x, y, width, height);
		setHorizontalAlign();
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect.x, rect.y, rect.width, rect.height);
		setHorizontalAlign();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		setHorizontalAlign();
	}

	@Override
	public void setSize(Point size) {
		super.setSize(size.x, size.y);
		setHorizontalAlign();
	}

	private Color enabledBg, disabledBg;
	/**
	 * Colours are applied at once only if the widget is enabled now; otherwise setEnabled applies
	 * them later.
	 */
	public void setColorEnabled(Color fg, Color bg) {
		this.enabledFg = fg;
		this.enabledBg = bg;

		if(isEnabled()) {
			setForeground(enabledFg);
			setBackground(enabledBg);
		}
	}

	public void setColorDisabled(Color fg, Color bg) {
		this.disabledFg = fg;
		this.disabledBg = bg;

		if(!isEnabled()) {
			setForeground(disabledFg);
			setBackground(disabledBg);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A state's pair is applied only when both its colours have been set.
		if(enabled) { // Becomes enabled
			if(enabledFg!=null && enabledBg !=null) {
				setForeground(enabledFg);
				setBackground(enabledBg);
			}
		} else { // Becomes disabled
			if(disabledFg!= null && disabledBg!=null) {
				setForeground(disabledFg);
				setBackground(disabledBg);
			}
		}
		super.setEnabled(enabled);
	}

	/**
	 * Top margin = (height - line height) / 2: a 30-pixel widget with 16-pixel text gets a margin
	 * of 7.
	 */
	protected void setHorizontalAlign(){
		GC gc = new GC(getDisplay());
		gc.setFont(getFont());

		if( (getStyle() & SWT.SINGLE) != 0) {
			setTopMargin((getBounds().height - gc.stringExtent("dummy").y)/2);
		}

		gc.dispose();
	}

	/**
	 * Replaces any earlier filter. The whole inserted string must match: pasting "ab1" against
	 * "[a-z]*" is rejected as a whole. Deletions arrive with empty text, so they pass only if the
	 * pattern matches the empty string.
	 */
	public void setInputPattern(String patternStr) {
		if(verifyListener != null) {
			this.removeVerifyListener(verifyListener);
		}

		verifyListener = new VerifyListener(){
			@Override
			public void verifyText(VerifyEvent e) {
				Pattern pattern = Pattern.compile(patternStr);
				Matcher matcher = pattern.matcher(e.text);
				e.doit = matcher.matches();

				if(!e.doit) {
					Tooltip.showTooltip(self, "Invalid character.", SWT.ICON_INFORMATION);
				}
			}
		};

		addVerifyListener(verifyListener);
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Collapses the selection to offset 0, which also moves the caret to the start.
		if(isTextSelected()) {
			setSelection(0);
		}
	}
}
