/*
 * Draws a fixed-size palette tile: one of four icons, chosen by state, with a centred caption.
 * Mouse events update the hover and select flags and repaint the tile. A release inside the tile
 * notifies the registered listeners. setText and setIcon should be called before the first paint,
 * because paintControl measures the text and draws whichever icon the current state selects.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class PaletteItem extends Composite implements PaintListener, MouseListener, MouseTrackListener {

    /**
     * Listeners are called in registration order. Duplicates are allowed, and each registered copy
     * is called.
     */
    ArrayList<PaletteItemListener> listeners = new ArrayList<PaletteItemListener>();

    String text;

    Image imgIconNor;
    Image imgIconOver;
    Image imgIconPress;
    Image imgIconDim;
    
    boolean mouseOver = false;
    /**
     * select is toggled by mouseDown, toggled again by mouseUp when the release is outside the
     * tile, and set directly by setSelect.
     */
    boolean select = false;
    
    AbstractHandler handler;
    
    PaletteDropdownMenu popupMenu;
        
    public PaletteItem(Composite parent, int style) {
        super(parent, style);        
        
        // The 79-pixel width here matches the width paintControl uses to centre the caption.
        setBounds(0, 0, 79, 75);

        addPaintListener(this);        
        addMouseListener(this);
        addMouseTrackListener(this);
    }

    public void paintControl(PaintEvent e) {
        e.gc.setFont(C.font.DEFAULT_10_REGULAR);
        Point extent = e.gc.textExtent(text, SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);

        // Each icon is drawn at (22, 13). The disabled state takes priority over select, and
        // select takes priority over hover.
        int iconStartPos = 22;        
        if(!getEnabled()) {
            e.gc.setForeground(RM.getColor(132, 137, 140));
            e.gc.drawImage(imgIconDim, iconStartPos, 13);
        } else if(select) {
            e.gc.setForeground(RM.getColor(255, 255, 255));
            e.gc.drawImage(imgIconPress, iconStartPos, 13);
        } else if(mouseOver) {
            e.gc.setForeground(RM.getColor(240, 240, 240));
            e.gc.drawImage(imgIconOver, iconStartPos, 13);
        } else {
            e.gc.setForeground(RM.getColor(178, 180, 180));
            e.gc.drawImage(imgIconNor, iconStartPos, 13);
        }
        // For example, text 40 pixels wide starts at (79-40)/2 = 19. Text 100 pixels wide starts
        // at -10 and is clipped on both sides.
        e.gc.drawText(text, (79 - extent.x) / 2, 52);
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Coordinates are relative to the tile and the edges are excluded. A release inside fires
        // the listeners and keeps select as mouseDown left it. A release outside toggles select
        // back, so a press from false ends at false again.
        if(e.x > 0 && e.y >0 && e.x < getBounds().width && e.y < getBounds().height) {
            for (PaletteItemListener listener : listeners) {
                listener.selected();
            }        
        } else {
            select = !select;
        }
        redraw();
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {}

    @Override
    public void mouseDown(MouseEvent e) {
        setFocus();
        // Toggling here shows the pressed icon while the button is held.
        select = !select;
        redraw();
    }


    @Override
    public void mouseExit(MouseEvent e) {
        mouseOver = false;
        redraw();   
    }


    @Override
    public void mouseEnter(MouseEvent e) {
        mouseOver = true;
        redraw();
    }


    @Override
    public void mouseHover(MouseEvent e) {
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The redraw lets paintControl switch to or away from the dim icon.
        redraw();
    }

    public void setSelect(boolean select) {
        this.select = select;
        redraw();
    }
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        redraw();
    }

    /**
     * The order is normal, hover, pressed, disabled. Each image is drawn in one state, so none
     * should be left unset.
     */
    public void setIcon(Image imgIconNor, Image imgIconOver, Image imgIconPress, Image imgIconDim) {
        this.imgIconNor = imgIconNor;
        this.imgIconOver = imgIconOver;
        this.imgIconPress = imgIconPress;
        this.imgIconDim = imgIconDim;
        redraw();
    }
    public PaletteDropdownMenu getPopupMenu() {
        return popupMenu;
    }

    public void setPopupMenu(PaletteDropdownMenu popupMenu) {
        // The menu is only stored; nothing in this class opens it.
        this.popupMenu = popupMenu;
    }

    public void addComponentsItemListener(PaletteItemListener listener) {
        this.listeners.add(listener);
    }
    
    public void removeComponentsItemListener(PaletteItemListener listener) {
        // ArrayList.remove drops only the first matching registration.
        this.listeners.remove(listener);
    }

}
