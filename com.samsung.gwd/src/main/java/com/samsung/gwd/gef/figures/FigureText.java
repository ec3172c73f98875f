/*
 * Draws a text component either as a row of bitmap-font glyph images or as ordinary font text,
 * aligned inside the figure's rect. The setters only store the text, style bits, alignment,
 * locale, bitmap font and an optional icon, and paintFigure reads them on each repaint. When a
 * bitmap font is set it replaces font rendering entirely, and neither the icon nor the underline
 * and strikeout are drawn. Drawing positions subtract half the rect width and height, so they are
 * measured from the figure's centre.
 */
package com.samsung.gwd.gef.figures;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFont;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontCharacter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;

public class FigureText extends FigureComponent {
	protected String text;
	protected int fontStyle;
	protected int alignment;

	protected Locale locale;
	private BitmapFont bitmapFont;
	private Image iconImg;

	public FigureText() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setAlign(int alignment) {
		this.alignment = alignment;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setBitmapFont(BitmapFont bitmapFont) {
		this.bitmapFont = bitmapFont;
	}

	public void setIconImage(Image iconImg) {
		this.iconImg = iconImg;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (bitmapFont != null) {
			ArrayList<Image> imgList = new ArrayList<Image>();
			String t = this.text != null ? this.text : "";
			Image[] imgArray = new Image[t.length()];
			// Place each glyph at the position of its text, blanking the matched text so it is found only once
			for (BitmapFontCharacter character : bitmapFont.getAllCharacters()) {
				String str = character.getText();
				// Characters are tried in the font's order, so a glyph text listed earlier claims
				// its span before later ones. Each match records its image only at the match's
				// first index in imgArray, which leaves the other positions of a multi-character
				// match empty.
				while (t.contains(str)) {
					String dummy = new String("");
					for (int i = 0; i < str.length(); i++) {
						dummy += " ";
					}
					int index = t.indexOf(str);
					String old = t;
					try {
						if (str.equals("."))
							t = t.substring(0, index) + " "
									+ t.substring(index + 1);
						else
							t = t.replaceFirst(Pattern.quote(str), dummy);
					} catch (Exception e) {
						t = t.replaceFirst(Pattern.quote(str), dummy);
					}
					// If the replacement left the string unchanged, the loop would never end, so
					// it logs and moves on to the next character.
					if (old.equals(t)) {
						Application.LOGGER.debug("error!");
						break;
					}
					imgArray[index] = character.getImage();
				}
			}
			// Empty slots are dropped, so the glyphs keep text order and text with no matching
			// glyph takes no width.
			for (final Image image : imgArray) {
				if (image != null)
					imgList.add(image);
			}
			int x = 0;
			int image_width = 0;
			int image_height = 0;
			for (final Image image : imgList) {
				if (image != null) {
					image_width += image.getBounds().width;
					if (image_height < image.getBounds().height)
						image_height = image.getBounds().height;
				}
			}

			// For example, centred with a rect width of 100 and glyphs totalling 60 gives x = 20,
			// and the first image is drawn at 20 - 50 = -30 from the centre.
			if (alignment == SWT.LEFT) {
				x = 0;
			} else if (alignment == SWT.RIGHT) {
				x = this.rect.width - image_width;
			} else {
				x = (this.rect.width - image_width) / 2;
			}

			graphics.setAntialias(SWT.ON);
			graphics.setInterpolation(SWT.HIGH);
			int pivotX = getBounds().width / 2, pivotY = getBounds().height / 2;
			// The clip is widened to a very large area so that glyphs wider than the rect are not
			// cut off.
			graphics.setClip(new Rectangle(-9999, -9999, 19998, 19998));
			for (Image image : imgList) {
				if (image != null) {
					// Each glyph is centred vertically on its own height, so glyphs of different
					// heights share one middle line.
					graphics.drawImage(image, x - this.rect.width / 2,
							(getBounds().height - image.getBounds().height)
									/ 2 - pivotY);
					x += image.getBounds().width;
				}
			}
		} else {
			// Font text is clipped to the rect, with the rect centred on the origin.
			graphics.setClip(new Rectangle(-this.rect.width / 2,
					-this.rect.height / 2, this.rect.width, this.rect.height));
			graphics.setFont(getFont());
			graphics.setForegroundColor(getForegroundColor());

			if (text == null)
				return;

			Dimension dimension = TextUtilities.INSTANCE.getTextExtents(text,
					getFont());
			// Italic text gets 5 extra pixels of width, which then count in the alignment and the
			// decoration lengths.
			if ((fontStyle & SWT.ITALIC) == SWT.ITALIC) {
				dimension.expand(5, 0);
			}

			graphics.getFontMetrics();

			int x, y;
			if (alignment == SWT.LEFT) {
				x = 0;
			} else if (alignment == SWT.RIGHT) {
				x = this.rect.width - dimension.width;
			} else {
				x = (this.rect.width - dimension.width) / 2;
			}
			y = ((this.rect.height - dimension.height) / 2);
			
			// When the text is taller than the rect, y would be negative, so the text is pinned to
			// the top instead.
			if(dimension.height > this.rect.height)
				y = 0;
			if (text != null && !text.isEmpty()) {
				final TextLayout layout = new TextLayout(Application.getDisplay());
				layout.setText(text);
				layout.setFont(getFont());
				layout.setAlignment(SWT.CENTER);
				graphics.drawTextLayout(layout, x - this.rect.width / 2, y - this.rect.height / 2);
				// The TextLayout holds a native resource, so it is disposed right after drawing.
				layout.dispose();
				int trans_x = -(this.rect.width / 2);
				int trans_y = -(this.rect.height / 2);
				// underline
				if ((fontStyle & 4) == 4) {
					graphics.drawLine(x + trans_x, y + trans_y
							+ dimension.height, x + trans_x + dimension.width,
							y + trans_y + dimension.height);
				}
				// strikeout
				if ((fontStyle & 8) == 8) {
					graphics.setBackgroundColor(getForegroundColor());
					// The strikeout bar is 4 pixels tall at y -1 from the centre, whatever y is,
					// and is filled with the foreground colour.
					graphics.fillRectangle(x + trans_x, -1, dimension.width, 4);
				}
			}
			if (iconImg != null) {
				// The icon is drawn centred on the figure, on top of the text.
				graphics.drawImage(iconImg, -(iconImg.getBounds().width / 2), -(iconImg.getBounds().height / 2));
			}
		}
		// Reached unless the font text is null, which returns early with the rect clip still set.
		graphics.setClip(new Rectangle(-9999, -9999, 19998, 19998));
	}
}
