/*
 * Shows a scrollable list of app names, each row drawn as a checkbox image plus label, and keeps
 * the set of checked names. setElements sizes an inner canvas from the item count. paintControl
 * draws every row onto that canvas, and mouseDown maps a click back to a row and toggles that
 * name. Only checkbox clicks notify the registered listener; selectAll and deselectAll redraw
 * without notifying it. setElements must run before any paint or click, since both read the app
 * array.
 */
package com.samsung.gwd.ui.dialog.uninstall;

import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.WComboItem;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class AppList extends ScrollableComposite {

	/**
	 * Rows sit ITEM_HEIGHT + ITEM_PADDING = 29 pixels apart, and sizing, painting and hit testing
	 * all use this pitch.
	 */
	private static final int ITEM_PADDING = 1;
	public static final int CHECK_BOX_LEFT_MARGIN = 5;
	private static final int CHECK_BOX_TOP_MARGIN = 7;
	public static final int CHECK_BOX_WIDTH = 16;
    private static final int CHECK_BOX_HEIGHT = 16;
    public static final int ITEM_HEIGHT = 28;
    
    private final static Image DEFAULT_IMAGE_UNCHECK = RM.getPluginImage("btn_effect_checkbox_nor.png");
    private static final Image DEFAULT_IMAGE_CHECK = RM.getPluginImage("btn_effect_checkbox_sel.png");
    
    private String[] appList;
    private ArrayList<String> selectedList = new ArrayList<String>();
    
    /**
     * Field initializers run after the superclass constructor returns, so getContent() already
     * exists when this canvas is created as its child.
     */
    Composite content = new Composite(getContent(), SWT.NONE);
    
    SelectionChangedListener listener;
    
	public AppList(Composite parent, int style) {
		super(parent, style);
		content.addPaintListener(this);
		content.addMouseListener(this);
	}

	public void setElements(String[] apps) {
		this.appList = apps;
		deployItems();
	}

	private void deployItems() {
        // For 3 apps y is 87; dropping the padding after the last row gives a content height of
        // 86.
        int y = appList.length * (ITEM_HEIGHT + ITEM_PADDING);
        setContentHeight(y - ITEM_PADDING);
        content.setBounds(0, 0, getBounds().width, y - ITEM_PADDING);
	}
	
    @Override
    public void paintControl(PaintEvent e) {
    	int y = 0;
        e.gc.setBackground(WComboItem.COLOR_BACKGROUND_NORMAL);
        e.gc.fillRectangle(0, 0, content.getBounds().width, content.getBounds().height);
        for(String language : appList){
        	if(selectedList.contains(language)){
        		e.gc.drawImage(DEFAULT_IMAGE_CHECK, CHECK_BOX_LEFT_MARGIN, y + CHECK_BOX_TOP_MARGIN);
        	}
        	else{
        		e.gc.drawImage(DEFAULT_IMAGE_UNCHECK, CHECK_BOX_LEFT_MARGIN, y + CHECK_BOX_TOP_MARGIN);
        	}
        	e.gc.setForeground(RM.getColor(0, 0, 0));
        	e.gc.drawText(language, 30, y + CHECK_BOX_TOP_MARGIN);
        	y = y + ITEM_HEIGHT + ITEM_PADDING;
        	e.gc.setForeground(RM.getColor(170, 170, 170));
            // The separator is drawn after y advances, so it lands in the padding pixel below each
            // row.
            e.gc.drawLine(0, y, getBounds().width, y);
        }
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Example: a click at y 65 gives index 2 and relY 7, the top edge of that row's checkbox
        // (7 to 23).
        int index = e.y / (ITEM_HEIGHT + ITEM_PADDING);
        int relY = e.y - index * (ITEM_HEIGHT + ITEM_PADDING);
        //bound check of checkbox
        if(relY >= CHECK_BOX_TOP_MARGIN && relY <= CHECK_BOX_TOP_MARGIN + CHECK_BOX_HEIGHT){
        	// Only clicks inside the checkbox, x 5 to 21, toggle a row; clicks on the label do
        	// nothing.
        	if(e.x >= CHECK_BOX_LEFT_MARGIN && e.x <= CHECK_BOX_LEFT_MARGIN + CHECK_BOX_WIDTH){
        		//change select state
        		if(selectedList.contains(appList[index])){
        			selectedList.remove(appList[index]);
        		}
        		else{
        			selectedList.add(appList[index]);
        		}
        		
        		//redraw this composite
        		content.redraw();
        		
        		if(listener != null){
        			// Passes null rather than a name, so listeners read the new state from the
        			// list.
        			listener.selectionChanged(null);
        		}
        	}
        }
    }

	public void selectAll() {
		selectedList.clear();
		for(String language : appList){
			selectedList.add(language);
		}
		content.redraw();
	}

	
	public void deselectAll() {
		selectedList.clear();
		content.redraw();
	}

	public List<String> getResult() {
		// Returns the live selection list, so later toggles show through the returned reference.
		return selectedList;
	}
	
	public void setSelectionChangeListener(SelectionChangedListener listener){
		this.listener = listener;
	}

	public boolean isAllSelected() {
		// Only counts are compared; an empty app list with nothing selected counts as all
		// selected.
		if(appList.length == selectedList.size()){
			return true;
		}
		return false;
	}

	public void sortItems() {
		// Sorts the array given to setElements in place, in natural String order, then lays the
		// rows out again.
		Arrays.sort(appList);
		setElements(appList);
	}

}
