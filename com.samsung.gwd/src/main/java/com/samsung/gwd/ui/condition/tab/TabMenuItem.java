/*
 * Draws one option-menu row and reports presses on it. A press first asks the parent container to
 * mark this item as the only selected one, and only then fires the event, so listeners already see
 * the new selection. Hover and selection are two flags whose setters just trigger a repaint;
 * paintControl works out the look from them.
 */
package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * One entry of a tab's option menu. A press selects it and fires CONDITION_TAB_MENU_ITEM_SELECT
 * with the item; it acts on the press because the menu closes on any click.
 */
class TabMenuItem extends Composite implements PaintListener {
	private String text = "";
	private boolean selected = false;
	private boolean mouseOver = false;

	public TabMenuItem(Composite parent, int style) {
		super(parent, style);
		setBackground(RM.getColor(62, 65, 66));
		addPaintListener(this);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				((TabMenuItemContainer) getParent()).select(TabMenuItem.this);
				EventManager.INSTANCE.firePropertyChange("CONDITION_TAB_MENU_ITEM_SELECT", null, TabMenuItem.this);
			}
		});
		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				mouseOver = true;
				redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				mouseOver = false;
				redraw();
			}
		});
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	public String getText() {
		return text;
	}

	public void setSelect(boolean selected) {
		this.selected = selected;
		redraw();
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (mouseOver) {
			e.gc.setBackground(RM.getColor(101, 173, 204));
			e.gc.fillRectangle(getClientArea());
		}
		e.gc.setFont(C.font.DEFAULT_10_REGULAR);
		e.gc.setForeground(selected ? RM.getColor(255, 255, 255) : RM.getColor(186, 188, 189));
		Point extent = e.gc.stringExtent(text);
		// Centres the text vertically: a 28 px row with 14 px text gives y = 7.
		int y = (getClientArea().height - extent.y) / 2;
		if (selected)
			e.gc.drawText("\u2713", 6, y, true);
		e.gc.drawText(text, 22, y, true);
	}
}
