/*
 * Wraps StyledText so its top margin is recomputed from the control height and font height
 * whenever the font, bounds or size change, which keeps one line of text vertically centred. It
 * also keeps separate foreground and background pairs for the enabled and disabled states and
 * applies whichever pair matches the current state.
 */
package com.samsung.gwd.customwidgets;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class WStyledText extends StyledText {

	private Color enabledFg;
	private Color enabledBg;
	private Color disabledFg;
	private Color disabledBg;

	public WStyledText(Composite parent, int style) {
		super(parent, style);
		this.setHorizontalAlign();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.setHorizontalAlign();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		this.setHorizontalAlign();
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect.x, rect.y, rect.width, rect.height);
		this.setHorizontalAlign();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		this.setHorizontalAlign();
	}

	@Override
	public void setSize(Point size) {
		super.setSize(size.x, size.y);
		this.setHorizontalAlign();
	}

	/**
	 * Stores the pair but applies it at once only while the control is enabled; otherwise
	 * setEnabled(true) applies it later.
	 */
	public void setColorEnabled(Color fg, Color bg) {
		this.enabledFg = fg;
		this.enabledBg = bg;

		if (this.isEnabled()) {
			this.setForeground(this.enabledFg);
			this.setBackground(this.enabledBg);
		}
	}

	public void setColorDisabled(Color fg, Color bg) {
		this.disabledFg = fg;
		this.disabledBg = bg;

		if (!this.isEnabled()) {
			this.setForeground(this.disabledFg);
			this.setBackground(this.disabledBg);
		}
	}

	/**
	 * Colours are switched before super.setEnabled, and a state's pair is applied only when both
	 * of its colours are non-null, so a half-set pair leaves the current colours in place.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			if (this.enabledFg != null && this.enabledBg != null) {
				this.setForeground(this.enabledFg);
				this.setBackground(this.enabledBg);
			}
		} else {
			if (this.disabledFg != null && this.disabledBg != null) {
				this.setForeground(this.disabledFg);
				this.setBackground(this.disabledBg);
			}
		}

		super.setEnabled(enabled);
	}

	protected void setHorizontalAlign() {
		GC gc = new GC(this.getDisplay());
		gc.setFont(this.getFont());

		// The margin is half the height left over after one line of text, e.g. bounds height 30
		// with a 16-pixel extent gives a top margin of 7; only the extent's height is used.
		this.setTopMargin((this.getBounds().height - gc.stringExtent("dummy").y) / 2);

		gc.dispose();
	}
}
