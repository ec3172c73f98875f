package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Menu row that opens a submenu beside it while the pointer rests on it. The submenu closes when
 * another row of the same menu takes the focus.
 */
public class DropdownMenuItem3 extends DropdownMenuItem implements PropertyChangeListener, DisposeListener {

	AbstractDropdownMenu submenu;

	public DropdownMenuItem3(Composite parent, int style, AbstractDropdownMenu submenu) {
		super(parent, style);
		this.submenu = submenu;
		EventManager.INSTANCE.addPropertyChangeListener("CONTEXT_MENU_ITEM_FOCUSED", this);
		addDisposeListener(this);
	}

	public AbstractDropdownMenu getSubmenus() {
		return submenu;
	}

	@Override
	public void paintControl(PaintEvent e) {
		super.paintControl(e);
		// A small arrow at the right edge marks the row as a submenu.
		e.gc.setBackground(getForeground());
		int cx = getBounds().width - RIGHT_PADDING;
		int cy = HEIGHT / 2;
		e.gc.fillPolygon(new int[] { cx - 3, cy - 4, cx + 1, cy, cx - 3, cy + 4 });
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Choosing a submenu row opens the submenu instead of closing the menu.
		openSubmenu();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		super.mouseEnter(e);
		openSubmenu();
	}

	/**
	 * The submenu lives in the UI root, so this row's top-right corner is converted into the
	 * root's coordinates.
	 */
	void openSubmenu() {
		if (!isEnabled() || submenu.isDisposed()) {
			return;
		}
		Point dp = toDisplay(getBounds().width, 0);
		Point tp = UI.getInstance().toDisplay(0, 0);
		submenu.setLocation(dp.x - tp.x, dp.y - tp.y);
		submenu.show();
		submenu.moveAbove(null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (!enabled) {
			submenu.hide();
		}
		super.setEnabled(enabled);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object item = evt.getNewValue();
		// Another row of the same menu closes this submenu; rows of the submenu itself keep it.
		if (item != this && item instanceof DropdownMenuItem && ((DropdownMenuItem) item).getParent() == getParent()) {
			submenu.hide();
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("CONTEXT_MENU_ITEM_FOCUSED", this);
	}
}
