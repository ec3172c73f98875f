/*
 * Shows a resource list under a 28-pixel header whose two clickable headings, Name and Type,
 * control the list's sort order. Each heading is a canvas that paints its text and an arrow
 * reflecting resourceList.sortingOrder. Pressing a heading darkens it; releasing restores the
 * colour, advances the list's name or type order and repaints both headings so the other arrow
 * updates too. Resizing the explorer stretches the list to fill the space below the header.
 */
package com.samsung.gwd.ui.resource;

import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

class ResourceExplorer extends Composite {
    Composite header;
    /**
     * Name heading canvas, 193 wide; with type at x 193 and 97 wide, the header spans its full
     * 290.
     */
    Canvas name;
    Canvas type;
    ResourceList resourceList;

    public ResourceExplorer(Composite parent, int style) {
        super(parent, style);
        setBackground(C.clr.COMMON_PART_BG);

        header = new Composite(this, SWT.NONE);
        header.setBounds(0, 0, 290, 28);
        name = new Canvas(header, SWT.NONE);
        name.setBounds(0,0, 193, 28);
        name.setBackground(RM.getColor(75, 82, 85));
        // The listener fields are instance initializers, which run before this constructor body,
        // so they are already set here.
        name.addPaintListener(namePaintListener);
        name.addMouseListener(nameMouseListener);
        type = new Canvas(header, SWT.NONE);
        type.setBounds(193, 0, 97, 28);
        type.setBackground(RM.getColor(65, 70, 73));
        type.addPaintListener(typePaintListener);
        type.addMouseListener(typeMouseListener);
        TestBot.INSTANCE.addControl("control.resource.sort.type", type);
        // Placed and sized only by setBounds, below the header.
        resourceList = new ResourceList(this, SWT.V_SCROLL);
        TestBot.INSTANCE.addControl("control.resource.list", resourceList);
    }

    private PaintListener namePaintListener = new PaintListener() {

        public void paintControl(PaintEvent e) {
            e.gc.setFont(C.font.DEFAULT_11_REGULAR);
            e.gc.setForeground(RM.getColor(185, 187, 188));

            Point extent = e.gc.stringExtent("Name");
            // Text is centred vertically in the 28-pixel header: an extent 14 pixels high gives y
            // = 7.
            e.gc.drawText("Name", 22, (28 - extent.y) / 2);
            if(resourceList.sortingOrder == ResourceList.ORDER_NAME_ASCENDING) {
                // The arrow sits 22 pixels from the heading's right edge: 193 - 22 = 171 here, and
                // 97 - 22 = 75 for Type.
                e.gc.drawImage(RM.getPluginImage("btn_arrow_sort_up.png"), 171, 4);
            } else if( resourceList.sortingOrder == ResourceList.ORDER_NAME_DESCENDING) {
                e.gc.drawImage(RM.getPluginImage("btn_arrow_sort_down.png"), 171, 4);
            } else {
                e.gc.drawImage(RM.getPluginImage("btn_arrow_sort_de.png"), 171, 4);
            }
        }
    };

    private MouseListener nameMouseListener = new MouseAdapter(){
        @Override
        public void mouseUp( MouseEvent e ) {
            // The sort order lives in the list; both canvases are redrawn because moving to a name
            // order must return the Type arrow to its fallback image.
            resourceList.setNextNameSoringOrder();
            name.setBackground(RM.getColor(75, 82, 85));
            name.redraw();
            type.redraw();
        }
        @Override
        public void mouseDown(MouseEvent e) {
            // Darker shade while pressed; mouseUp puts back the colour set in the constructor.
            name.setBackground(RM.getColor(69, 76, 79));
        }
    };

    
    private PaintListener typePaintListener = new PaintListener() {
        
        public void paintControl(PaintEvent e) {
            e.gc.setFont(C.font.DEFAULT_11_REGULAR);
            e.gc.setForeground(RM.getColor(171, 172, 173));

            Point extent = e.gc.stringExtent("Type");
            e.gc.drawText("Type", 22, (28 - extent.y) / 2);
            if(resourceList.sortingOrder == ResourceList.ORDER_TYPE_ASCENDING) {
                e.gc.drawImage(RM.getPluginImage("btn_arrow_sort_up.png"), 75, 4);
            } else if( resourceList.sortingOrder == ResourceList.ORDER_TYPE_DESCENDING) {
                e.gc.drawImage(RM.getPluginImage("btn_arrow_sort_down.png"), 75, 4);
            } else {
                e.gc.drawImage(RM.getPluginImage("btn_arrow_sort_de.png"), 75, 4);
            }
        }
    };

    private MouseListener typeMouseListener = new MouseAdapter(){
        @Override
        public void mouseUp( MouseEvent e ) {
            // Mirrors the name heading: advance the type order, restore the colour, then repaint
            // both arrows.
            resourceList.setNextTypeSoringOrder();
            type.setBackground(RM.getColor(65, 70, 73));
            type.redraw();
            name.redraw();
        }
        @Override
        public void mouseDown(MouseEvent e) {
            type.setBackground(RM.getColor(59, 64, 67));
        }
    };
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The list fills the width and everything under the 28-pixel header, e.g. a 290 by 400
        // explorer gives a 290 by 372 list; the header keeps its fixed 290 width.
        resourceList.setBounds(0, 28, width, height-28);
    }
    /**
     * Routes the Rectangle form through the four-argument override so the list is resized too.
     */
    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }
}
