/*
 * A dropdown item with a toggleable check mark and an optional info marker at its right edge.
 * mouseEnter, mouseExit, mouseDown and mouseUp switch imgSelect between the normal and focus
 * images, and paintControl treats the focus image as meaning the item is hovered. mouseMove tracks
 * whether the pointer is inside iconRect so the marker can show its over image. setBounds and
 * setInfo both compute iconRect 9 pixels in from the right edge, vertically centered.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class DropdownMenuItem4 extends DropdownMenuItem2 implements MouseMoveListener {

    /**
     * Size of the info marker, used to place both iconRect and the info button.
     */
    public final static int INFO_ICON_WIDTH = 14;
    public final static int INFO_ICON_HEIGHT = 14;

    boolean selected = false;

    private static final Image IMAGE_SELECT_NORMAL = RM.getPluginImage("icn_text_select.png");
    private static final Image IMAGE_SELECT_FOCUS = RM.getPluginImage("icn_text_focus.png");

    private static final Image IMAGE_INFO_NORMAL = RM.getPluginImage("icn_info_marker_nor.png");
    private static final Image IMAGE_INFO_FOCUS = RM.getPluginImage("icn_info_marker_over_01.png");
    private static final Image IMAGE_INFO_OVER = RM.getPluginImage("icn_info_marker_over_02.png");


    /**
     * Doubles as the hover flag: paintControl compares it with the focus image to decide how the
     * info marker looks.
     */
    Image imgSelect = IMAGE_SELECT_NORMAL;
    boolean infoEnabled;
    boolean infoIconOver;

    private Rectangle iconRect;

    public DropdownMenuItem4(Composite parent, int style) {
        super(parent, style);
        addMouseMoveListener(this);
    }

    @Override
    public void paintControl(PaintEvent e) {
        super.paintControl(e);
        
        if (selected) {
            // The check mark is drawn at a fixed offset, and only while selected.
            e.gc.drawImage(imgSelect, 6, 9);

        }
        
        // While hovered, the marker shows its over image when the pointer is inside iconRect and
        // its focus image otherwise; when not hovered it shows the normal image, whatever
        // infoIconOver holds.
        if (imgSelect == IMAGE_SELECT_FOCUS) {
            if (infoEnabled) {
                if (!infoIconOver) {
                    e.gc.drawImage(IMAGE_INFO_FOCUS, iconRect.x, iconRect.y);
                }
            }

            if (infoEnabled) {
                if (infoIconOver) {
                    e.gc.drawImage(IMAGE_INFO_OVER, iconRect.x, iconRect.y);
                }
            }

        }
        else {
            if (infoEnabled) {
                e.gc.drawImage(IMAGE_INFO_NORMAL, iconRect.x, iconRect.y);
            }
        }
    }
    
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Recomputes the marker area from the new size; a 160 by 28 item gets x = 160 - 9 - 14 =
        // 137 and y = (28 - 14) / 2 = 7.
        iconRect = new Rectangle(getBounds().width - 9 - INFO_ICON_WIDTH, 
                (getBounds().height - INFO_ICON_HEIGHT) / 2, 
                INFO_ICON_WIDTH, INFO_ICON_HEIGHT);
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Each click flips the check mark; a release the parent cancels, off the item or on its 0
        // edge, leaves it. Press and release both reset the normal check image.
        if (e.x > 0 && e.y > 0 && e.x < getBounds().width && e.y < getBounds().height) {
            selected = !selected;
        }
        imgSelect = IMAGE_SELECT_NORMAL;
        super.mouseUp(e);
    }

    @Override
    public void mouseDown(MouseEvent e) {
        imgSelect = IMAGE_SELECT_NORMAL;
        super.mouseDown(e);
    }

    @Override
    public void mouseExit(MouseEvent e) {
        imgSelect = IMAGE_SELECT_NORMAL;
        super.mouseExit(e);
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        imgSelect = IMAGE_SELECT_FOCUS;
        super.mouseEnter(e);

    }

    /**
     * mousemove listener : for information icon mouse event
     */
    @Override
    public void mouseMove(MouseEvent e) {
        // Cleared on every move, so after the pointer leaves the marker area the next paint drops
        // the over image.
        infoIconOver = false;
        if (infoEnabled) {
            if (iconRect.contains(e.x, e.y)) {
                infoIconOver = true;
            }
        }
        // SWT throws when a disposed widget is redrawn, so the repaint is skipped once the item is
        // gone.
        if ( !isDisposed() ) {
            redraw();
        }
    }

    /**
     * Sets the check mark directly, where a click flips it.
     */
    public void setSelect(boolean select) {
        selected = select;
        redraw();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling clears the check mark; enabling leaves it unset.
        if ( !enabled ) {
            selected = false;
        }
        super.setEnabled(enabled);
    }

    private ImageButton btnInfo;


    /**
     * Turns on the marker and adds an image button carrying the tooltip over the marker area. Both
     * use the current bounds, so the item needs its size before this call.
     */
    public void setInfo(String strTooltip) {
        this.infoEnabled = true;        
        btnInfo = new ImageButton(this,  SWT.NONE, 
                RM.getPluginImage("icn_info_marker_nor.png"), 
                RM.getPluginImage("icn_info_marker_over_02.png"), 
                RM.getPluginImage("icn_info_marker_over_01.png")
                );
        btnInfo.setBounds(getBounds().width - 9 - INFO_ICON_WIDTH, 
                (getBounds().height - INFO_ICON_HEIGHT) / 2, INFO_ICON_WIDTH, INFO_ICON_HEIGHT);
        
        CToolTip.install(btnInfo, strTooltip);
        
        iconRect = new Rectangle(getBounds().width - 9 - INFO_ICON_WIDTH, 
                (getBounds().height - INFO_ICON_HEIGHT) / 2, INFO_ICON_WIDTH, INFO_ICON_HEIGHT);
    }
}
