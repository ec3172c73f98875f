/*
 * A single menu entry that paints its own label and shortcut text and recolors itself for normal,
 * focused, pressed and disabled states. A push item runs its Action when selected; a cascade item
 * instead places a separate cascade menu beside itself in refresh. setEnabled, setFocusedItem and
 * mouseDown pick the colors, storing them in the widget's foreground and background plus
 * accelColor, and paintControl reads them on each repaint. setAction supplies the label and
 * shortcut, drawn left-aligned and right-aligned respectively.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.PushButton;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class CMenuItem extends PushButton implements IMenuItem, PaintListener, MouseTrackListener {

    /**
     * Gap between the item edges and its text: the label starts LEFT_PADDING in and the shortcut
     * ends RIGHT_PADDING before the right edge.
     */
    private static final int LEFT_PADDING = 20;
    private static final int RIGHT_PADDING = 20;
    
    private static final Color COLOR_BACKGROUND_NORMAL = RM.getColor(0xc2, 0xc4, 0xc4);
    private static final Color COLOR_BACKGROUND_FOCUS = RM.getColor(0x65, 0xAD, 0xCC);
    private static final Color COLOR_BACKGROUND_PRESS = RM.getColor(0x65, 0xAD, 0xCC);
    private static final Color COLOR_BACKGROUND_DISABLE = RM.getColor(0xc2, 0xc4, 0xc4);

    private static final Color COLOR_FOREGROUND_NORMAL = RM.getColor(0x2c, 0x2e, 0x2e);
    private static final Color COLOR_FOREGROUND_FOCUS = RM.getColor(0xff, 0xff, 0xff);
    private static final Color COLOR_FOREGROUND_PRESS = RM.getColor(0x2c, 0x2e, 0x2e);
    private static final Color COLOR_FOREGROUND_DISABLE = RM.getColor(0x94, 0x96, 0x96);

    private static final Color COLOR_SHORTCUT_FORGROUND_NORMAL = RM.getColor(0x62, 0x64, 0x64);
    private static final Color COLOR_SHORTCUT_FORGROUND_FOCUS = RM.getColor(0xff, 0xff, 0xff);
    private static final Color COLOR_SHORTCUT_FORGROUND_PRESS = RM.getColor(0x62, 0x64, 0x64);
    private static final Color COLOR_SHORTCUT_FORGROUND_DISABLE = RM.getColor(0x94, 0x96, 0x96);
    
    /**
     * Fixed row height used to center the label vertically, whatever the item's actual bounds
     * height.
     */
    public static final int HEIGHT = 28;
    /**
     * Set once from the style bits: PUSH wins if both PUSH and CASCADE are given, and any other
     * style leaves both false, so the item neither runs an action nor places a cascade menu.
     */
    private final boolean push;
    private final boolean cascade;
    private Action action;
    private String text;
    private String accelerator;
    private IMenu cascadeMenu;
    private IMenu parent;
    
    /**
     * Shortcut text color, switched together with the widget colors; the widget has one
     * foreground, and the label uses it.
     */
    Color accelColor = COLOR_SHORTCUT_FORGROUND_NORMAL;
    
    public CMenuItem(AbstractDropdownMenu parent, int style) {
        super(parent, style);
        if ((style & SWT.PUSH) == SWT.PUSH) {
            push = true;
            cascade = false;
            
            // The listener reads the action field only when the item is selected, so setAction
            // must have been called before the first click.
            addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    action.execute();
                }
            });

        } else if ((style & SWT.CASCADE) == SWT.CASCADE) {
            push = false;
            cascade = true;
            
        } else {
            Application.LOGGER.error("Not supported style");
            push = false;
            cascade = false;
        }
        
        setForeground(COLOR_FOREGROUND_NORMAL);
        setBackground(COLOR_BACKGROUND_NORMAL);

        addPaintListener(this);
        addMouseTrackListener(this);
    }
    
    public CMenuItem(AbstractDropdownMenu parent, int style, Action action) {
        this(parent, style);
        setAction(action);
    }

    public CMenuItem(AbstractDropdownMenu parent, int style, AbstractDropdownMenu cascadeMenu) {
        this(parent, style);
        setCascadeMenu(cascadeMenu);
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Only push items show a pressed look; cascade and unsupported items skip the press,
        // including the superclass handling.
        if (!push) {
            return;
        }

        setForeground(COLOR_FOREGROUND_PRESS);
        setBackground(COLOR_BACKGROUND_PRESS);
        accelColor = COLOR_SHORTCUT_FORGROUND_PRESS;

        redraw();
        
        super.mouseDown(e);
    }

    @Override
    public void mouseEnter(MouseEvent e) {
    }

    @Override
    public void mouseExit(MouseEvent e) {
    }

    @Override
    public void mouseHover(MouseEvent e) {
    }

    @Override
    public void paintControl(PaintEvent e) {
        if (text != null) {
            e.gc.setForeground(getForeground());
            e.gc.setFont(C.font.DEFAULT_11_REGULAR);
            
            // If the label plus both paddings is wider than the item, characters are dropped from
            // the end until the trimmed text plus paddings plus a 5-pixel margin fits, then "..."
            // is appended. Example: a 200-pixel item and a 180-pixel label give 220 > 200, so
            // trimming goes on until the extent is at most 155.
            Point extent = e.gc.stringExtent(text);
            if (extent.x + LEFT_PADDING + RIGHT_PADDING > getBounds().width) {
                String temp = text;
                while (extent.x + LEFT_PADDING + RIGHT_PADDING + 5 > getBounds().width) {
                    temp = temp.substring(0, temp.length() - 1);
                    extent = e.gc.stringExtent(temp);
                }
                
                e.gc.drawText(temp + "...", LEFT_PADDING, (HEIGHT - extent.y) / 2, true);
            }
            else {
                e.gc.drawText(text, LEFT_PADDING, (HEIGHT - extent.y) / 2, true);
            }
        }

        if (accelerator != null) {
            e.gc.setForeground(accelColor);
            e.gc.setFont(C.font.DEFAULT_10_REGULAR);
            
            Point extent = e.gc.stringExtent(accelerator);
            // The shortcut is right-aligned against RIGHT_PADDING and centered on the item's real
            // height rather than on HEIGHT.
            e.gc.drawText(accelerator, getBounds().width - extent.x - RIGHT_PADDING, (getBounds().height - extent.y) / 2, true);
        }
    }
    
    /**
     * Re-syncs the enabled state with the action and repaints. For cascade items it also raises
     * the cascade menu to the top of its siblings' drawing order and moves it next to this item.
     */
    public void refresh() {
        if (action != null) {
            setEnabled(action.canExecute());
        }
        
        redraw();

        if (cascade) {
            ((Control) cascadeMenu).moveAbove(null);

            // Both points are in display coordinates; subtracting the UI's origin turns the item's
            // top-right corner into UI-relative coordinates, so the cascade menu's left edge meets
            // this item's right edge.
            Point dp = this.toDisplay(getBounds().width, 0);
            Point tp = UI.getInstance().toDisplay(0, 0);
            
            ((Control) cascadeMenu).setLocation(dp.x - tp.x, dp.y - tp.y);
        }
    }
    
    /**
     * Takes the label from the action's name and the shortcut from its translated accelerator;
     * this method makes no redraw call, so the new text appears on a later paint such as refresh.
     */
    @Override
    public void setAction(Action action) {
        this.action = action;
        setText(action.getName());
        accelerator = Accelerators.translate(action.getAccelerator());
    }

    @Override
    public void setCascadeMenu(IMenu cascadeMenu) {
        // Only items built with the CASCADE style accept a cascade menu; others log an error and
        // keep their current value.
        if (!cascade) {
            Application.LOGGER.error("It's not a cascade menu item.");
            return;
        }
        
        this.cascadeMenu = cascadeMenu;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The three colors are chosen before the enabled state is passed to the superclass.
        if (enabled) {
            setForeground(COLOR_FOREGROUND_NORMAL);
            setBackground(COLOR_BACKGROUND_NORMAL);
            accelColor = COLOR_SHORTCUT_FORGROUND_NORMAL;
        }
        else {
            setForeground(COLOR_FOREGROUND_DISABLE);
            setBackground(COLOR_BACKGROUND_DISABLE);
            accelColor = COLOR_SHORTCUT_FORGROUND_DISABLE;
        }
        
        super.setEnabled(enabled);
    }
    
    @Override
    public void setFocusedItem(boolean focused) {
        // Focus gives white text on the highlight color; unfocusing applies the normal palette,
        // and both repaint at once.
        if (focused) {
            setForeground(COLOR_FOREGROUND_FOCUS);
            setBackground(COLOR_BACKGROUND_FOCUS);
            accelColor = COLOR_SHORTCUT_FORGROUND_FOCUS;
        }
        else {
            setForeground(COLOR_FOREGROUND_NORMAL);
            setBackground(COLOR_BACKGROUND_NORMAL);
            accelColor = COLOR_SHORTCUT_FORGROUND_NORMAL;
        }
        
        redraw();
    }

    @Override
    public IMenu getCascadeMenu() {
        return null;
    }

    /**
     * Stores the label only; it is drawn on the next paint.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Unhooks the paint and mouse-track listeners the constructor registered before the
        // superclass handles disposal.
        removePaintListener(this);
        removeMouseTrackListener(this);
        super.widgetDisposed(e);
    }
}
