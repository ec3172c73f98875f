/*
 * Message popup whose buttons and extra parts are chosen by a bit mask of the button and option
 * constants. The static open overloads check a per-id "notShowAgain" preference and then build the
 * popup through createAndOpen, which sets the title, text, style ranges and hyperlink before
 * opening. createDialogArea creates the controls and lets initializeContentsBounds lay them out
 * and compute the area height from the measured text. createButtonBar adds the buttons in a fixed
 * order and centres them. A pressed button stores its constant in ret and closes the popup; ret
 * starts as CANCEL and is what the caller gets back.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.TextInput03;
import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class InputPopup extends Dialog {

    /**
     * These are system cursors owned by the Display, so they are shared here and must not be
     * disposed.
     */
    Cursor cursorNormal = Application.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
    Cursor cursorHand = Application.getDisplay().getSystemCursor(SWT.CURSOR_HAND);

    public static final String SHELL_DATA_MAGIC = "Popup";


/**
 * Bit flags to be ORed into the style mask. OK, YES, NO, CANCEL, LATER and CONTINUE each add a
 * button, WARNING adds the alert icon, and NOT_SHOW_AGAIN adds the checkbox row.
 */
public static final int OK = 0x00000020;
public static final int YES = 0x00000040;
public static final int NO = 0x00000080;
public static final int CANCEL = 0x00000100;
public static final int LATER = 0x00000200;
public static final int CONTINUE = 0x00000400;
public static final int WARNING = 0x00000800;
public static final int NOT_SHOW_AGAIN = 0x00001000;
    
    private int style;
    private String text;
    protected Composite shadow;
    protected StyledText textArea;
    protected StyleRange[] styleRange;
    protected String hyperlink;
    protected TextInput03 textInputArea;
    protected TransparentLabel iconWarning;
    protected Composite notShowAgain;
    protected Checkbox checkBox;
    /**
     * Hit area of the underlined link text, in textArea coordinates. It stays null when no
     * underlined range exists, which leaves the cursor unchanged on mouse moves.
     */
    private Polygon polygon;

    /**
     * Stays CANCEL unless a button handler overwrites it, so a close without a button press
     * reports CANCEL.
     */
    protected int ret = CANCEL;
    protected List<PopupButton> buttons = new ArrayList<PopupButton>();
    
    private static final int SHELL_WIDTH = 468;
    /**
     * Starts at 170 and is replaced by initializeContentsBounds with a height derived from the
     * text.
     */
    private int dialogAreaheight = 170;


    public InputPopup(Shell parentShell, int style) {
        super(parentShell);
        this.style = style;
        this.text = "";
    }

    @Override
    protected int getShellWidth() {
        return SHELL_WIDTH;
    }

    @Override
    protected int getDialogAreaHeight() {
        return dialogAreaheight;
    }
    
    @Override
    protected void createDialogArea(Composite parent) {
        super.createDialogArea(parent);
        Composite dialogArea = getDialogArea();
        dialogArea.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
        
        // A 5-pixel strip across the top of the area, painted with the nine-patch shadow image.
        shadow = new Composite(dialogArea, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        shadow.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                npShadow.fill(e.gc, new Rectangle(0, 0, shadow.getBounds().width, 5));
            }
        });
        
        
        textArea = new StyledText(dialogArea, SWT.WRAP | SWT.READ_ONLY);
        // Disabled so the read-only text cannot take focus or selection; link clicks are handled
        // on dialogArea instead.
        textArea.setEnabled(false);
        textArea.setFont(C.font.DEFAULT_12_REGULAR);
        textArea.setForeground(RM.getColor(255, 255, 255));
        textArea.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
        textArea.setJustify(true);
        textArea.setMargins(0, 0, 0, 0);
        if (text != null) {
            textArea.setText(text);
            if (styleRange != null) {
                for (StyleRange sr : styleRange) {
                    textArea.setStyleRange(sr);
                }
            }
        }
        
        // Link handling is wired only when a hyperlink is given. The move listener switches the
        // cursor over the polygon, and the click listener treats the hand cursor as the sign that
        // the pointer is on the link.
        if (hyperlink != null) {
            dialogArea.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDown(MouseEvent e) {
                    if (dialogArea.getCursor() == cursorHand) {
                        Program.launch(hyperlink);
                    }
                }
            });
            dialogArea.addMouseMoveListener(new MouseMoveListener() {
                @Override
                public void mouseMove(MouseEvent e) {
                    if (polygon != null) {
                        // Mouse coordinates are relative to dialogArea, but the polygon comes from
                        // the text layout. The point is therefore mapped through display
                        // coordinates into textArea's space.
                        org.eclipse.swt.graphics.Point displayPt = dialogArea.toDisplay(e.x, e.y);
                        org.eclipse.swt.graphics.Point textPt = textArea.toControl(displayPt.x, displayPt.y);
                        if (polygon.containsPoint(new Point(textPt.x,textPt.y))) {
                            dialogArea.setCursor(cursorHand);
                        }
                        else {
                            dialogArea.setCursor(cursorNormal);
                        }
                    }
                }
            });
            
        }
        
        // warning icon
        if (Util.containsStyle(style, WARNING)) {
            iconWarning = new TransparentLabel(dialogArea, SWT.NONE);
            iconWarning.setImage(RM.getPluginImage("icon_popup_alert.png"));
        }

        // not show again buttons
        if (Util.containsStyle(style, NOT_SHOW_AGAIN)) {
            // The checkbox sits at 0..16 and the label starts at x 23, inside a row that
            // initializeContentsBounds positions later.
            notShowAgain = new Composite(dialogArea, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
            notShowAgain.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
            checkBox = new Checkbox(notShowAgain, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
            checkBox.setBounds(0, 0, 16, 16);
    
            CLabel lblNotShowAgain = new CLabel(notShowAgain, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
            lblNotShowAgain.setBounds(23, 0, 200, 16);
            lblNotShowAgain.setFont(C.font.DEFAULT_11_REGULAR);
            lblNotShowAgain.setForeground(RM.getColor(178,180,180));
            lblNotShowAgain.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
            lblNotShowAgain.setText("Do not show again");
        }

        // Set after all controls exist so the strip spans the dialog area's current width;
        // initializeContentsBounds then places the rest.
        shadow.setBounds(0, 0, dialogArea.getSize().x, 5);
        shadow.redraw();
        initializeContentsBounds();
    }

    @Override
    protected void createButtonBar(Composite parent) {
        super.createButtonBar(parent);
        Composite buttonBar = getButtonBar();
        buttonBar.setBackground(C.clr.POPUP_BUTTON_BAR_BG);

        // Buttons are added in this fixed order (Yes, No, OK, Continue, Later, Cancel), however
        // the flags were combined.
        if (Util.containsStyle(style, YES))
            addButton(buttonBar, YES);
        if (Util.containsStyle(style, NO))
            addButton(buttonBar, NO);
        if (Util.containsStyle(style, OK)) {
            addButton(buttonBar, OK);
        }
        if (Util.containsStyle(style, CONTINUE))
            addButton(buttonBar, CONTINUE);
        if (Util.containsStyle(style, LATER))
            addButton(buttonBar, LATER);
        if (Util.containsStyle(style, CANCEL))
            addButton(buttonBar, CANCEL);

        // Each button is 129 wide on a 138-pixel step, and the group is centred using n*138-10 as
        // its width. For example, two buttons in a 468-wide bar start at (468-266)/2 = 101 and at
        // 239.
        int x = (buttonBar.getSize().x - (buttons.size() * 138 - 10)) / 2;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setBounds(x, 10, 129, 21);
            x += 138;
        }
    }

    /**
     * Lays out the text, icon and checkbox row from the measured text height and sets the dialog
     * area height. It relies on the WARNING and NOT_SHOW_AGAIN flags having already caused
     * createDialogArea to create iconWarning and notShowAgain.
     */
    protected void initializeContentsBounds() {
        if (textArea.getVisible()) {
            int textX = 30;
            int textY = 20;
            // Uses 30-pixel side margins. With the 468 shell width the text is 408 wide, or 345
            // wide starting at x 93 when the 63-pixel warning icon column is added.
            int textWidth = getShellWidth() - 60;

            if ((Util.containsStyle(style, WARNING))) {
                textX += 63;
                textWidth -= 63;
                iconWarning.setBounds(26, 29, 50, 50);
            }
            int textHeight = getTextConentHeight(text, textArea.getFont(), textWidth);
            // The checkbox row is fitted inside the text bounds. Forty-four pixels are added to
            // the text height, and the 16-pixel row sits at the bottom of that space. The row is
            // then raised to the top of the z-order so the text area does not cover it.
            if ((Util.containsStyle(style, NOT_SHOW_AGAIN))) {
                textHeight = textHeight + 44;
                notShowAgain.setBounds(textX, textY + textHeight - 16, textWidth - 23, 16);
                notShowAgain.moveAbove(null);
            }

            // With a warning icon the content band is at least 68 pixels high. For example, a
            // 40-pixel text is centred at y 20+(68-40)/2 = 34 and the area becomes 68+20+30 = 118.
            // Otherwise the area is the text height plus 50.
            if ((Util.containsStyle(style, WARNING)) && (textHeight < 68)) {
                textArea.setBounds(textX, textY + (68 - textHeight) / 2, textWidth, textHeight);
                dialogAreaheight = 68 + textY + 30;
            } else {
                textArea.setBounds(textX, textY, textWidth, textHeight);
                dialogAreaheight = textArea.getBounds().height + textY + 30;
            }

            getDialogArea().setSize(getDialogArea().getSize().x, dialogAreaheight);
            
            // Ranges that are not underlined are applied to the text. The first underlined range
            // is taken as the link: its outline is built, and the method returns there.
            if (styleRange != null) {
                for (StyleRange sr : styleRange) {
                    if (sr.underline) {
                        // A new layout with the same text, font and width as textArea reproduces
                        // its wrapping, so the character bounds match what is shown.
                        TextLayout layout = new TextLayout(Application.getDisplay());
                        layout.setText(text);
                        layout.setFont(textArea.getFont());
                        layout.setWidth(textWidth);

                        // outRect bounds the whole range, possibly across several lines. The first
                        // and last character boxes show where the link starts on its first line
                        // and ends on its last.
                        Rectangle outRect = layout.getBounds(sr.start, sr.start + sr.length - 1);
                        Rectangle startCharRect = layout.getBounds(sr.start, sr.start);
                        Rectangle endCharRect = layout.getBounds(sr.start + sr.length - 1, sr.start + sr.length - 1);

                        // Points run clockwise from the first character's top-left to the
                        // top-right of outRect, then to the bottom-right. If the link ends before
                        // the right edge, the outline steps in to the last character first. It
                        // then goes to the bottom-left, stepping out to the first character if the
                        // link starts after the left edge. A one-line link gives a plain rectangle
                        // because all three boxes line up.
                        polygon = new Polygon();
                        polygon.addPoint(new Point(startCharRect.x, startCharRect.y));
                        polygon.addPoint(new Point(outRect.x + outRect.width, outRect.y));
                        if (endCharRect.x + endCharRect.width == outRect.x + outRect.width) {
                            polygon.addPoint(new Point(outRect.x + outRect.width, outRect.y + outRect.height));
                        } else {
                            polygon.addPoint(new Point(outRect.x + outRect.width, outRect.y + outRect.height
                                    - endCharRect.height));
                            polygon.addPoint(new Point(endCharRect.x + endCharRect.width, outRect.y + outRect.height
                                    - endCharRect.height));
                            polygon.addPoint(new Point(endCharRect.x + endCharRect.width, outRect.y + outRect.height));
                        }
                        polygon.addPoint(new Point(outRect.x, outRect.y + outRect.height));
                        if (startCharRect.x != outRect.x) {
                            polygon.addPoint(new Point(outRect.x, outRect.y + startCharRect.height));
                            polygon.addPoint(new Point(startCharRect.x, outRect.y + startCharRect.height));

                        }
                        // The layout holds native resources, so it is disposed before the early
                        // return.
                        layout.dispose();
                        return;
                    } else {
                        textArea.setStyleRange(sr);
                    }
                }

            }
        }
    }


    /**
     * Returns the height of the text wrapped at the given width, measured with a temporary
     * TextLayout that is disposed before returning.
     */
    protected static int getTextConentHeight(String text, Font font, int width) {
        TextLayout layout = new TextLayout(Application.getDisplay());
        layout.setText(text);
        layout.setFont(font);
        layout.setWidth(width);

        int ret = layout.getBounds().height;
        layout.dispose();
        return ret;
    }

    protected String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getReturnValue() {
        return ret;
    }

    protected void setReturnValue(int ret) {
        this.ret = ret;
    }

    /**
     * OK and Yes also respond to Enter. An unlisted style is logged but still gets a handler and
     * is added to buttons, and clicking it returns that style value.
     */
    protected PopupButton addButton(Composite parent, final int style) {
        PopupButton button = createButton(parent);
        switch (style) {
            case OK:
                button.setText("OK");
                button.enableEnterKeyEvent();
                break;
            case YES:
                button.setText("Yes");
                button.enableEnterKeyEvent();
                break;
            case NO:
                button.setText("No");
                break;
            case CANCEL:
                button.setText("Cancel");
                break;
            case LATER:
                button.setText("Later");
                break;
            case CONTINUE:
                button.setText("Continue");
                break;
            default:
                Application.LOGGER.error("Invalid button style.");
                break;
        }
        button.setHandler(new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                buttonHandler(style);
                return null;
            }
        });
        buttons.add(button);
        return button;
    }
 



    /**
     * Records which button was pressed before closing, so getReturnValue and the static open can
     * read it.
     */
    protected void buttonHandler(int style) {
        this.ret = style;
        close();
    }

    protected PopupButton createButton(Composite parent) {
        return new PopupButton(parent, SWT.NONE);
    }

    public int getStyle() {
        return style;
    }

    /**
     * Builds and opens a popup without reading the not-show-again preference; only the static open
     * overload with the preference node checks it.
     */
    protected static InputPopup createAndOpen(Shell parent, int style, String title, String text) {
        return createAndOpen(parent, style, "id", title, text, SHELL_WIDTH);
    }

    protected static InputPopup createAndOpen(Shell parent, int style, String id, String title, String text, int width) {
        return createAndOpen(parent, style, id, title, text, width, null, null);
    }

    protected static InputPopup createAndOpen(Shell parent, int style, String id, String title, String text, int width,
            final StyleRange[] styleRange, final String hyperlink) {
        InputPopup popup = new InputPopup(parent, style);
        popup.setTitle(title);
        popup.setText(text);
        popup.setStyleRange(styleRange);
        popup.setHyperlink(hyperlink);
        popup.open();
        return popup;
    }

    public static int open(int style, String title, String text) {
        return open(Application.getMainShell(), style, title, text);
    }

    /**
     * The title doubles as the preference id, so a not-show-again choice is remembered per title.
     */
    public static int open(Shell parent, int style, String title, String text) {
        return open(parent, style, title, title, text, SHELL_WIDTH);
    }

    public static int open(Shell parent, int style, String id, String title, String text, int width) {
        return open(parent, style, id, CANCEL, title, text, width);
    }

    public static int open(Shell parent, int style, String id, int ret, String title, String text,
            StyleRange[] styleRange, String hyperlink) {
        return open(parent, style, id, ret, title, text, SHELL_WIDTH, styleRange, hyperlink);
    }

    public static int open(Shell parent, int style, String id, int ret, String title, String text) {
        return open(parent, style, id, ret, title, text, SHELL_WIDTH);
    }

    public static int open(Shell parent, int style, String id, int ret, String title, String text, int width) {
        return open(parent, style, id, ret, title, text, width, null, null);
    }

    /**
     * If the node for id has notShowAgain=true, the popup is skipped and the caller's ret is
     * returned as if it had been chosen; otherwise the popup's own ret is returned. Only a popup
     * built with NOT_SHOW_AGAIN has a checkbox. Ticking it stores true and flushes the root node.
     * A flush failure is printed, and the answer is still returned.
     */
    public static int open(Shell parent, int style, String id, int ret, String title, String text, int width,
            StyleRange[] styleRange, String hyperlink) {
        Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
        Preferences node = preferences.node(id);
        boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain", "false"));

        if (notShowAgain)
            return ret;

        InputPopup popup = InputPopup.createAndOpen(parent, style, id, title, text, width, styleRange, hyperlink);
        if (popup.checkBox != null) {
            if (popup.checkBox.isSelected()) {
                node.put("notShowAgain", String.valueOf(true));
                try {
                    preferences.flush();
                } catch (BackingStoreException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return popup.ret;
    }

    public static void openWarning(String text) {
        openWarning(text, SHELL_WIDTH);
    }

    /**
     * Parents the warning on the active shell if there is one, otherwise on the main shell.
     */
    public static void openWarning(String text, StyleRange[] styleRange, String hyperlink) {
        if (Application.getDisplay().getActiveShell() != null) {
            openWarning(Application.getDisplay().getActiveShell(), text, styleRange, hyperlink);
        } else {
            openWarning(Application.getMainShell(), text, styleRange, hyperlink);
        }
    }

    /**
     * Goes straight to createAndOpen with WARNING|OK, so no preference is read.
     */
    public static void openWarning(Shell parent, String text, StyleRange[] styleRange, String hyperlink) {
        InputPopup.createAndOpen(parent, InputPopup.WARNING | OK, "Warning", "Warning", text, SHELL_WIDTH,
                styleRange, hyperlink);
    }
    /**
     * Parents the warning on the active shell if there is one, otherwise on the main shell.
     */
    public static void openWarning(String text, int width) {
        if (Application.getDisplay().getActiveShell() != null) {
            openWarning(Application.getDisplay().getActiveShell(), text, width);
        } else {
            openWarning(Application.getMainShell(), text, width);
        }
    }

    public static void openWarning(Shell parent, String text) {
        openWarning(parent, text, SHELL_WIDTH);
    }

    /**
     * Routed through open with id "Warning", so a stored notShowAgain for that id suppresses the
     * popup. The style lacks NOT_SHOW_AGAIN, so this path never writes that preference.
     */
    public static void openWarning(Shell parent, String text, int width) {
        open(parent, WARNING | OK, "Warning", "Warning", text, width);
    }

    /**
     * Finds a button by its label and covers only OK, Yes, No and Cancel. Any other style, or one
     * whose button is absent, logs an error and returns null.
     */
    public PopupButton getButton(int style) {
        for (PopupButton btn : buttons) {
            if (style == OK && btn.text.equals("OK"))
                return btn;
            if (style == YES && btn.text.equals("Yes"))
                return btn;
            if (style == NO && btn.text.equals("No"))
                return btn;
            if (style == CANCEL && btn.text.equals("Cancel"))
                return btn;
        }
        Application.LOGGER.error("Unknown button style : " + style);
        return null;
    }
    public void setStyleRange(StyleRange[] styleRange) {
        this.styleRange = styleRange;
    }
    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    
    /**
     * Shared by all popups and created when the class is first initialized.
     */
    private static final NinePatch npShadow = new NinePatch(
            RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2,
                    2, 2));
}
