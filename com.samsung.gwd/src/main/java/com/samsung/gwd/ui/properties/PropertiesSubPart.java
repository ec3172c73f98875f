/*
 * Builds a collapsible property section: a fixed-width title bar holding a label and an arrow,
 * above a body composite that subclasses fill. Clicking the arrow toggles showBody, shrinks the
 * part to the title height or restores the full HEIGHT, and fires a refresh event carrying either
 * the single component or the list, whichever setter ran last. setHeight both records the full
 * height and lays out the body below the title, so subclasses call it once their content size is
 * known.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

abstract class PropertiesSubPart extends Composite {
    public static final int WIDTH = 250;
    public static final int TITLE_HEIGHT = 28;
    /**
     * Full height including the title bar; it starts at 0 and only setHeight lays it out.
     */
    public int HEIGHT;
    
    public boolean showBody = true;
    protected ModelComponent obj;
    protected List<ModelComponent> modelList;
    
    Composite compTitle;
    CLabel lblTitle;
    Label lblArrow;
    Composite compBody;
    
    /**
     * Shared by every instance; it paints the 5-pixel shadow strip at the top of the body.
     */
    private static final NinePatch npShadow = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 3, 3));

    private static final Image imgArrowOpen = RM.getPluginImage("icn_arrow_close.png");
    private static final Image imgArrowClose = RM.getPluginImage("icn_arrow_open.png");

    public PropertiesSubPart(Composite parent, int style) {
        super(parent, style);
        setBackground(C.clr.COMMON_PART_BG);
        // Children without a background of their own show this one, as on Windows.
        setBackgroundMode(SWT.INHERIT_DEFAULT);
        compTitle = new Composite(this, SWT.NONE);
        compTitle.setBounds(0, 0, WIDTH, TITLE_HEIGHT);
        compTitle.setBackground(C.clr.COMMON_HEADER_BG);
        lblTitle = new CLabel(compTitle, SWT.NONE);
        lblTitle.setBounds(20, 6, 200, 16);
        lblTitle.setFont(C.font.DEFAULT_11_REGULAR);
        lblTitle.setForeground(RM.getColor(255, 255, 255));
        lblArrow = new Label(compTitle, SWT.NONE);
        lblArrow.setBounds(220, 8, 12, 12);
        lblArrow.setImage(imgArrowOpen);
        lblArrow.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                showBody = !showBody;
                if (showBody) {
                    lblArrow.setImage(imgArrowOpen);
                    setBounds(0, 0, WIDTH, HEIGHT);
                } else {
                    lblArrow.setImage(imgArrowClose);
                    setBounds(0, 0, WIDTH, TITLE_HEIGHT);
                }
                // setComponent and setComponents each clear the other field, so a null list means
                // the single-component event is sent with obj, which may itself be null.
                if(modelList==null) {
                	EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
                }else {
                	EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", modelList, null);
                }
                
            }
        });
        compBody = new Composite(this, SWT.NONE);
        // Only the paint listener draws this canvas; the nine-patch stretches the image across a
        // 250 by 5 area.
        Canvas shadow = new Canvas(compBody, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        shadow.setBounds(0, 0, WIDTH, 5);
        shadow.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                npShadow.fill(e.gc, new Rectangle(0, 0, WIDTH, 5));
            }
        });
    }

    protected void setTitle(String title) {
        lblTitle.setText(title);
    }

    public int getHeight() {
        return HEIGHT;
    }
    
    public void setHeight(int height) {
        // Skips relayout on an unchanged value; because HEIGHT starts at 0, setHeight(0) never
        // sizes the body.
        if (HEIGHT==height) {
            return;
        }
        HEIGHT = height;
        // A collapsed part keeps its title height but still stores the new full height for the
        // next expand.
        if (showBody) {
            setBounds(0, 0, WIDTH, HEIGHT);
        } else {
            setBounds(0, 0, WIDTH, TITLE_HEIGHT);
        }
        // The body sits under the title and takes the rest, e.g. setHeight(396) gives a body 368
        // high; this is the only place the body is sized.
        compBody.setBounds(0, TITLE_HEIGHT, WIDTH, HEIGHT - TITLE_HEIGHT);
    }
    
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Redraws after every resize so the title bar and shadow repaint at the new size; the
        // Rectangle overload routes here too.
        super.setBounds(x, y, width, height);
        redraw();
    }
    
    @Override
    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }
    
    public void setComponent(ModelComponent obj) {
        // Clearing the list makes the arrow handler send the single-component event.
        this.obj = obj;
        this.modelList=null;
    }
    
    public void setComponents(List<ModelComponent> modelList){  
    	this.modelList=modelList;
    	this.obj=null;
    }
    
    
}
