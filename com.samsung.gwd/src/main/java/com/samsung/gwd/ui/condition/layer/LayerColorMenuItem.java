/*
 * A check-style menu item that applies one layout color to every selected component of the current
 * project. It shows a swatch of its color and starts checked when that color equals the
 * selection's common color. Choosing it builds one compound command holding a
 * SetLayoutColorCommand per selected child and runs it through the project.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetLayoutColorCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.RM;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class LayerColorMenuItem extends MenuItem {
	
	private String displayText;
	private Color color;
	private Color borderColor = RM.getColor(84, 84, 84);
	
	/**
	 * A null color gives no swatch and matches only a null commonColor, while mismatchCommonColor
	 * leaves the item unchecked whatever the colors.
	 */
	public LayerColorMenuItem(Menu parent, Color color, String text, Color commonColor, boolean mismatchCommonColor) {
		super(parent, SWT.CHECK);
		
		displayText = text;
		this.color = color;
		setText(displayText);
		
		addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				action();
			}
		});
		
		setIcon();
		
		if(mismatchCommonColor) {
			return;
		}if(color == null && commonColor == null ) {
			setSelection(true);
		} else if(color != null && color.equals(commonColor)) {
			setSelection(true);
		}
	}

	private void setIcon() {
		if(color != null) {
			// drawRectangle with width 9 covers pixels 0 to 9 as the border, and the 8x8 fill at
			// 1,1 covers the interior just inside it.
			final Image icon = new Image(null, 10, 10);
			GC gc = new GC(icon);
			gc.setForeground(borderColor);
			gc.drawRectangle(new Rectangle(0, 0, 9, 9));
			gc.setBackground(color);
			gc.fillRectangle(1, 1, 8, 8);
			gc.dispose();
			
			setImage(icon);
			// The swatch image belongs to this item and is freed when the item is disposed.
			addListener(SWT.Dispose, new Listener() {
				@Override
				public void handleEvent(Event e) {
					icon.dispose();
				}
			});
		}
	}
	
	protected void action() {
		// An empty selection yields an empty compound command.
		CompoundCommand compoundCommand = new CompoundCommand();
		for(ModelComponent obj : Project.getCurrent().getSelectedChildren()){
			compoundCommand.add(new SetLayoutColorCommand(obj, this.color));
		}
		
		Project.getCurrent().execute(compoundCommand);
	}
	
	// Allows subclassing this SWT widget.
	protected void checkSubclass() {
		
	}
}
