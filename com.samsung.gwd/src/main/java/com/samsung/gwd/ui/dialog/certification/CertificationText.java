/*
 * Wraps a single-line SWT Text in a Composite that paints its own rectangular border, thicker and
 * blue while the inner Text has focus. Focus changes on the inner Text trigger redraw, and
 * paintControl then repositions the Text and picks the outline. Text access, listener
 * registration, focus and limits are forwarded to the inner Text so the wrapper can stand in for a
 * text field. setInputPattern adds per-character filtering with an error tooltip.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.utils.RM;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class CertificationText extends Composite implements PaintListener {
    public static final int HEIGHT = 24;
    private static final int TEXT_DEFAULT_OUTLINE_WIDTH = 1;
    private static final int TEXT_FOCUSED_OUTLINE_WIDTH = 2;
    Text text;
    /**
     * Referenced inside the anonymous verify listener to anchor the tooltip on the wrapper rather
     * than on the inner Text.
     */
    CertificationText self = this;

    public CertificationText(Composite parent, int style) {
        super(parent, style);
        addPaintListener(this);

        setBackground(RM.getColor(255, 255, 255));
        // The caller's style, for example SWT.PASSWORD, goes to both the composite and the inner
        // Text, and single-line mode is always added.
        text = new Text(this, style | SWT.SINGLE | SWT.WRAP);
        text.setFont(C.font.DEFAULT_10_REGULAR);
        text.setBackground(RM.getColor(255, 255, 255));

        text.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                redraw();
            }

            @Override
            public void focusGained(FocusEvent e) {
                redraw();
            }
        });
    }

    @Override
    public void paintControl(PaintEvent e) {
        // Example: a 24-pixel-high field whose text measures 14 pixels high places the Text at y 5
        // with height 15, spanning x 8 to width minus 7, inside the 2-pixel outline.
        if (text.isFocusControl()) {
            text.setFont(getFont());
            Point extent = e.gc.stringExtent(getText());
            text.setBounds(8, (getBounds().height - extent.y) / 2, getBounds().width - 15, extent.y + 1);
            setOutLine(e.gc, RM.getColor(82, 168, 236), getBounds(), TEXT_FOCUSED_OUTLINE_WIDTH);
        } else {
            setOutLine(e.gc, RM.getColor(171, 171, 171), getBounds(), TEXT_DEFAULT_OUTLINE_WIDTH);
        }
    }

    private void setOutLine(GC gc, Color color, Rectangle bounds, int outlineWidth) {
        gc.setForeground(color);
        gc.setLineWidth(outlineWidth);
        // Inset by line width minus one so a thick line stays within the control: width 2 on a 515
        // by 24 field draws the rectangle at 1,1 sized 513 by 22.
        gc.drawRoundRectangle(outlineWidth - 1, outlineWidth - 1, getBounds().width - outlineWidth, getBounds().height - outlineWidth, 0, 0);
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Insets the inner Text by 1 pixel on each side so the 1-pixel default outline painted by
        // the composite stays visible.
        text.setBounds(1, 1, width - 2, height - 2);
        redraw();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Both the composite and the inner Text change colour so the whole field reads as gray
        // when disabled.
        if (enabled) {
            setBackground(RM.getColor(255, 255, 255));
            text.setBackground(RM.getColor(255, 255, 255));
        } else {
            setBackground(RM.getColor(221, 221, 221));
            text.setBackground(RM.getColor(221, 221, 221));
        }

        text.setEnabled(enabled);
        redraw();
    }

    @Override
    public boolean forceFocus() {
        // Focus and key listeners go to the inner Text because it, not the wrapping composite,
        // receives keyboard input.
        return text.forceFocus();
    }

    @Override
    public void addKeyListener(KeyListener listener) {
        text.addKeyListener(listener);
    }

    public void addVerifyListener(VerifyListener listener) {
        // Verify and modify events fire on the inner Text, so listeners added here see each edit
        // to the field.
        text.addVerifyListener(listener);
    }

    public void addModifyListener(ModifyListener listener) {
        text.addModifyListener(listener);
    }

    public void setTextLimit(int limit) {
        text.setTextLimit(limit);
    }

    /**
     * Each call adds another listener, and a keystroke must pass every one. The pattern is matched
     * against the single typed character, or each inserted character when text is pasted or set,
     * so it should describe one character.
     */
    public void setInputPattern(final String patternStr) {
        text.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                // Compiled again on every verify event from the string captured when
                // setInputPattern was called.
                Pattern pattern = Pattern.compile(patternStr);
                // When e.character is 0 the inserted e.text is checked instead; an empty e.text,
                // as with setText(""), passes because matchesEach accepts a string with no
                // characters.
                Matcher matcher = pattern.matcher(e.character + "");
                // Editing and navigation keys, modifiers and Ctrl+A always pass regardless of the pattern.
                e.doit =
                        (e.character == 0 ? matchesEach(pattern, e.text) : matcher.matches()) || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT || e.character == '\r' || e.character == '\n'
                                || e.keyCode == SWT.BS || e.keyCode == SWT.DEL || e.keyCode == SWT.ESC || e.keyCode == SWT.SHIFT || e.keyCode == SWT.CTRL
                                || e.keyCode == SWT.COMMAND || e.keyCode == SWT.HOME || (e.keyCode == 'a' && e.character == 1);

                if (!e.doit) {
                    // Shown once per rejected event, so one rejected paste shows one tooltip
                    // however many characters failed.
                    Tooltip.showTooltip(self, "Illegal character.", 2);
                }
            }
        });
    }

    /**
     * Stops at the first character that does not fully match; with pattern "[0-9]", "12a" fails on
     * 'a', while "" returns true.
     */
    private static boolean matchesEach(Pattern pattern, String s) {
        for (char c : s.toCharArray()) {
            if (!pattern.matcher(String.valueOf(c)).matches()) {
                return false;
            }
        }
        return true;
    }
}
