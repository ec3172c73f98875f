/*
 * Shows a breadcrumb bar across the top of the editor, listing the chain from the model root down
 * to the component being edited, with arrow labels between the items. propertyChange reacts to
 * EventManager events by sizing the bar around the palette, showing or hiding it and passing a
 * component to setComponent. setComponent rebuilds the chain only when that component is not
 * already on it, and otherwise just moves the active marker. redrawItems then positions the items
 * and recreates the arrows, and paintControl fills a translucent dark background.
 */
package com.samsung.gwd.ui.editor;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class SmartComponentBar extends Canvas implements PaintListener, PropertyChangeListener {
	public SmartComponentBar(Composite parent, int style) {
		super(parent, style);
		
		EventManager.INSTANCE.addPropertyChangeListener("editing.model.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("COMPONENT_REMOVED", this);
		
		this.addPaintListener(this);
		
		items = new ArrayList<>();
	}
	
	public static final int WIDTH = 684;
	public static final int HEIGHT = 30;
	
	/**
	 * Kept in order from the root at index 0 down to the deepest component at the end, because
	 * setComponent prepends each ancestor as it walks up.
	 */
	List<SmartComponentBarItem> items;
	
	private void redrawItems() {
		int nextX = 20;
		
		// Every non-item child is an arrow from the previous layout, so arrows are disposed and
		// recreated on each layout while the items are reused.
		for(Control c : getChildren()) if(!(c instanceof SmartComponentBarItem)) c.dispose();
		
		for(SmartComponentBarItem item : items) {
			item.setLocation(nextX, 6);
			// Items start at x 20 with 10 px after each, and each arrow adds 28. With item widths
			// 80 and 60, the first item sits at 20, the arrow at 110 and the second item at 138.
			nextX += item.getBounds().width + 10;
			
			// Exactly the item whose model equals the current component is marked active. When
			// that component is an ancestor already on the chain, the deeper items stay listed but
			// inactive.
			if(item.model.equals(obj)) item.setActive(true);
			else item.setActive(false);
			
			//except last item, add arrow 
			if(items.indexOf(item) < items.size()-1) {
				TransparentLabel arrow = new TransparentLabel(this, SWT.NONE);
				arrow.setBounds(nextX, 5, 20, 20);
				arrow.setImage(RM.getPluginImage("icn_arrow_depth_close_press.png"));
				nextX += 28;
			}
		}
	}
	
	ModelComponent obj;
	
	public void setComponent(ModelComponent obj) {
		this.obj = obj;
		
		boolean contains = false;
		for(SmartComponentBarItem item : items) {
			if(item.model.equals(obj)) {
				contains = true;
				break;
			}
		}
		
		// The chain is rebuilt only for a component that is not on it yet, so stepping back up to
		// an ancestor keeps the deeper levels available.
		if(!contains) {
			for(Control c : getChildren()) c.dispose();
			items.clear();
			
			ModelComponent model = obj;
			
			// Walks the parent links up to a null parent. Each supported type gets an item and is
			// prepended. An unsupported type is logged and ends the walk, leaving only the levels
			// collected below it.
			while(model != null) {
				SmartComponentBarItem item = null;
				if(model instanceof ModelRoot) {
					item = new SmartComponentBarItem(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
					item.setIcon(RM.getPluginImage("icn_list_folder_press.png"),
							RM.getPluginImage("icn_list_folder_nor.png"));
				}
				else if(model instanceof ModelAnimation) {
					item = new SmartComponentBarItem(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
					item.setIcon(RM.getPluginImage("icn_list_smartcomponent_press.png"),
							RM.getPluginImage("icn_list_smartcomponent_nor.png"));
				}
				else if(model instanceof ModelComplication) {
					item = new SmartComponentBarItem(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
					item.setIcon(RM.getPluginImage("icn_list_smartcomponent_press.png"),
							RM.getPluginImage("icn_list_smartcomponent_nor.png"));
				}
				else if(model instanceof ModelGroup) {
					item = new SmartComponentBarItem(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
					item.setIcon(RM.getPluginImage("icn_list_folder_press.png"),
							RM.getPluginImage("icn_list_folder_nor.png"));
				}
				else {
					Application.LOGGER.error("Not smartcomponent");
					break;
				}
				item.setComponent(model);
				if(model instanceof ModelRoot) item.setText(Project.getCurrent().getProjectName());
				items.add(0, item);
				model = model.getParent();
			}
		}
		
		redrawItems();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "editing.model.changed") {
			ModelComponent model = (ModelComponent) evt.getNewValue();
			// A real, non-root component shows the bar. A null component or the root hides it but
			// still resets the chain to the root. With the palette open, the bar starts at x 87
			// and is 87 narrower.
			if(model != null && !Project.getCurrent().getModelRoot().equals(model)) {
				if(EditorPart.paletteOpen) setBounds(new Rectangle(87, 0, UI.getInstance().editor.width - 87, HEIGHT));
				else setBounds(new Rectangle(0, 0, UI.getInstance().editor.width, HEIGHT));
				setVisible(true);
				setComponent(model);
			} else {
				setVisible(false);
				if(EditorPart.paletteOpen) setBounds(new Rectangle(87, 0, UI.getInstance().editor.width - 87, HEIGHT));
				else setBounds(new Rectangle(0, 0, UI.getInstance().editor.width, HEIGHT));
				setComponent(Project.getCurrent().getModelRoot());
			}
		} else if(evt.getPropertyName() == "project.opened") {
			if(EditorPart.paletteOpen) setBounds(new Rectangle(87, 0, UI.getInstance().editor.width - 87, HEIGHT));
			else setBounds(new Rectangle(0, 0, UI.getInstance().editor.width, HEIGHT));
			setComponent(Project.getCurrent().getModelRoot());
		} else if(evt.getPropertyName() == "project.closed") {
			for(Control c : getChildren()) c.dispose();
			items.clear();
			setVisible(false);
		} else if(evt.getPropertyName() == "COMPONENT_REMOVED") { 
			// The old value is the removed component. If it was on the chain, the chain is rebuilt
			// from the current component. The break is needed because the items list is cleared
			// and refilled inside the loop.
			ModelComponent model = (ModelComponent) evt.getOldValue();
			for(SmartComponentBarItem item : items) {
				if(item.model.equals(model)) {
					for(Control c : getChildren()) c.dispose();
					items.clear();
					setComponent(obj);
					break;
				}
			}
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Repaints after every resize so the translucent fill covers the new area.
		redraw();
	}

	@Override
	public void paintControl(PaintEvent e) {
		// An alpha of 0xb2 (178 of 255) leaves the dark fill partly see-through over the canvas
		// below.
		e.gc.setAlpha(0xb2);
		e.gc.setBackground(RM.getColor(32, 34, 36));
		e.gc.fillRectangle(0, 0, getBounds().width, getBounds().height);
	}
}
