/*
 * Draws a text figure in one of two ways. With a bitmap font set, it finds where each character
 * entry of the font occurs in the text and draws the matching images side by side in text order.
 * Without a bitmap font, it runs the parent paint and renders the string with the SWT font, adding
 * an underline and a middle bar from the style bits. The setters only store values that the next
 * paint reads. In both paths, alignment picks left, right or centred placement inside rect.
 */
package com.samsung.gwd.gef.figrues;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFont;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontCharacter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;

public class FigureText extends FigureComponent {
  
  protected String text;
  protected int fontStyle;
  protected int alignment;
  protected Locale locale;
  
  /**
   * When non-null, paintFigure takes the image path instead of the system font path.
   */
  private BitmapFont bitmapFont;
  
  @Override
  protected void paintFigure(Graphics graphics) {
    if (bitmapFont != null) {
      ArrayList<Image> imgList = new ArrayList<Image>();
      String t = this.text != null ? this.text : "";
      // One slot per text index: a slot holds the image of the entry whose match starts there, and
      // stays null elsewhere.
      Image[] imgArray = new Image[t.length()];
      // find each character's positions in the text, blanking matches so indices stay aligned
      for (BitmapFontCharacter character : this.bitmapFont.getAllCharacters()) {
        String str = character.getText();
        // Example: text "a.a" with entry "a" gives index 0 and t " .a", then index 2 and t "   ";
        // after that contains is false and the loop ends.
        while (t.contains(str)) {
          String dummy = "";
          for (int i = 0; i < str.length(); i++) {
            dummy += " ";
          }
          int index = t.indexOf(str);
          
          String old = t;
          try {
            // A single dot is spliced out directly at the found index instead of going through
            // replaceFirst.
            if (str.equals(".")) {
              t = t.substring(0, index) + " " + t.substring(index + 1);
            } else {
              t = t.replaceFirst(Pattern.quote(str), dummy);
            }
          } catch (Exception e) {
            t = t.replaceFirst(Pattern.quote(str), dummy);
          }
          
          // An unchanged text would make the while loop repeat forever, so it logs and stops
          // searching for this entry.
          if (old.equals(t)) {
            Application.LOGGER.debug("error!");
            break;
          }
          imgArray[index] = character.getImage();
        }
        
      }
      
      // Null slots are dropped, so the images keep text order and characters without a matching
      // entry take no space.
      for (Image image : imgArray) {
        if (image != null) {
          imgList.add(image);
        }
      }
      
      // Width sums each image width plus a one-pixel gap, and height is the tallest image.
      // Example: widths 10 and 12 give width 24.
      int width = 0;
      int height = 0;
      for (Image image : imgList) {
        if (image != null) {
          width += image.getBounds().width + 1;
          if (height < image.getBounds().height) {
            height = image.getBounds().height;
          }
        }
      }
      
      // Any alignment other than LEFT or RIGHT centres. Example: rect.width 100 and width 24 give
      // x 76 for RIGHT and 38 for centred.
      int x;
      if (alignment == SWT.LEFT) {
        x = 0;
      } else if (alignment == SWT.RIGHT) {
        x = rect.width - width;
      } else {
        x = (rect.width - width) / 2;
      }
      graphics.setAntialias(SWT.ON);
      graphics.setInterpolation(SWT.HIGH);
      graphics.setAlpha(alpha);
      // The origin moves to the centre of bounds, so the rotation by angle pivots there and the
      // drawing below uses centre-relative coordinates.
      int pivotX = bounds.width / 2;
      int pivotY = bounds.height / 2;
      graphics.translate(bounds.x + pivotX, bounds.y + pivotY);
      if (angle != 0) {
        graphics.rotate((float) angle);
      }
      graphics.setClip(new org.eclipse.draw2d.geometry.Rectangle(-9999, -9999, 19998, 19998));

      for (Image image : imgList) {
        if (image != null) {
          // Subtracting half of rect.width turns the left offset into a centre-relative x. Each
          // image is centred vertically: bounds.height 40 and image height 20 give (40 - 20) / 2 -
          // 20 = -10.
          graphics.drawImage(image, x - rect.width / 2, ((bounds.height + (-image.getBounds().height)) / 2) - pivotY);
          x += image.getBounds().width + 1;
        }
      }
    } else {
      // The parent paint applies alpha, translation and rotation first; the clip below then limits
      // drawing to rect centred on that origin.
      super.paintFigure(graphics);
      // for Render Text, support parent rotation
      graphics.setClip(new org.eclipse.draw2d.geometry.Rectangle(-rect.width / 2, -rect.height / 2, rect.width, rect.height));
      graphics.setFont(getFont());
      graphics.setForegroundColor(getForegroundColor());
      
      Dimension dimension = TextUtilities.INSTANCE.getTextExtents(text, getFont());
      // Italic text gets 5 extra pixels of width in the computed extent.
      if ((fontStyle & SWT.ITALIC) == SWT.ITALIC) {
        dimension.expand(5, 0);
      }
      
      FontMetrics fm = graphics.getFontMetrics();
      // Height is ascent plus descent scaled by the vertical DPI over 72. Example: 16 at 96 DPI
      // gives 16 * 96 / 72 = 21.
      dimension.height = (fm.getAscent() + fm.getDescent()) * Application.getDisplay().getDPI().y / 72;
      
      int x;
      if (alignment == SWT.LEFT) {
        x = 0;
      } else if (alignment == SWT.RIGHT) {
        x = rect.width - dimension.width;
      } else {
        x = (rect.width - dimension.width) / 2;
      }
      
      // Text is centred vertically, but text taller than rect is pinned to the top instead of
      // taking a negative offset.
      int y = (rect.height - dimension.height) / 2;
      if (dimension.height > rect.height)
        y = 0;
      
      // Null or empty text draws nothing beyond the parent paint.
      if ((text != null) && (!text.isEmpty())) {
        final TextLayout layout = new TextLayout(Application.getDisplay());
        layout.setText(text);
        layout.setFont(getFont());
        layout.setAlignment(SWT.CENTER);
        
        graphics.drawTextLayout(layout, x - rect.width / 2, y - rect.height / 2);
        // An SWT TextLayout holds native resources, so it is disposed right after drawing.
        layout.dispose();
        
        int trans_x = -(rect.width / 2);
        int trans_y = -(rect.height / 2);
        
        // underline
        if ((fontStyle & 4) == 4) {
          // The line runs along the bottom of the computed extent, across its full width.
          graphics.drawLine(x + trans_x, y + trans_y + dimension.height, x + trans_x + dimension.width, y + trans_y + dimension.height);
        }
        // bar through the middle of the text
        if ((fontStyle & 8) == 8) {
          graphics.setBackgroundColor(getForegroundColor());
          // Fills a 4-pixel band starting at y -1 relative to the centre, in the foreground
          // colour, across the text width.
          graphics.fillRectangle(x + trans_x, -1, dimension.width, 4);
        }
      }
    }
    
    // Both paths end by widening the clip again to the large fixed rectangle.
    graphics.setClip(new org.eclipse.draw2d.geometry.Rectangle(-9999, -9999, 19998, 19998));
  }
  
  /**
   * Setters only store the value; it takes effect on the next paint.
   */
  public void setText(String text) {
    this.text = text;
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
}
