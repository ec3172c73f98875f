package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Popup panel with a drop shadow on its right and bottom edges. Items created in
 * getContentsComposite() and added with addItem are laid out in a grid of columnNum columns with
 * 1 px separators, in order, row by row; the panel grows with them up to the maximum height and
 * scrolls beyond it. It starts hidden and listens to "MOUSE_CLICKED" and "project.closed", which
 * subclasses handle in propertyChange (usually by hiding).
 */
public class ShadowPopupComposite extends WComposite implements DisposeListener {

	private static final int SHADOW = 4;
	private static final int SEPARATOR = 1;
	private static final int SCROLL_BAR_WIDTH = 8;
	private static final Color COLOR_SHADOW = RM.getColor(0, 0, 0);

	protected ScrollableComposite compContents;
	protected List<Control> items = new ArrayList<Control>();

	private int columnNum = 1;
	private int maxHeight = 0;

	public ShadowPopupComposite(Composite parent, int style) {
		super(parent, style | SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		compContents = new ScrollableComposite(this, SWT.V_SCROLL);

		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				int width = compContents.getSize().x;
				int height = compContents.getSize().y;
				e.gc.setForeground(COLOR_SHADOW);
				// The shadow fades out from the panel edge: alpha 100, 75, 50, 25 for SHADOW 4.
				for (int i = 0; i < SHADOW; i++) {
					e.gc.setAlpha(100 * (SHADOW - i) / SHADOW);
					e.gc.drawLine(width + i, i + 1, width + i, height + i);
					e.gc.drawLine(i + 1, height + i, width + i - 1, height + i);
				}
			}
		});

		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		addDisposeListener(this);
		setVisible(false);
	}

	/**
	 * The composite that items are to be created in.
	 */
	public Composite getContentsComposite() {
		return compContents.getContent();
	}

	public void addItem(Control item) {
		items.add(item);
		layoutItems();
	}

	/**
	 * Takes the item out of the grid; the caller disposes it.
	 */
	public void removeItem(Control item) {
		items.remove(item);
		layoutItems();
	}

	public Control getItem(int index) {
		return items.get(index);
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
		layoutItems();
	}

	/**
	 * Caps the visible height; taller contents scroll. 0 means no cap.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		layoutItems();
	}

	private void layoutItems() {
		int cellWidth = 0;
		int cellHeight = 0;
		for (Control item : items) {
			cellWidth = Math.max(cellWidth, item.getSize().x);
			cellHeight = Math.max(cellHeight, item.getSize().y);
		}
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setLocation((i % columnNum) * (cellWidth + SEPARATOR), (i / columnNum) * (cellHeight + SEPARATOR));
		}

		int columns = Math.min(columnNum, items.size());
		int rows = (items.size() + columnNum - 1) / columnNum;
		int contentWidth = Math.max(0, columns * (cellWidth + SEPARATOR) - SEPARATOR);
		int contentHeight = Math.max(0, rows * (cellHeight + SEPARATOR) - SEPARATOR);

		int viewHeight = contentHeight;
		int viewWidth = contentWidth;
		if (maxHeight > 0 && contentHeight > maxHeight) {
			viewHeight = maxHeight;
			// Room for the scroll bar, so it does not cover the last column.
			viewWidth += SCROLL_BAR_WIDTH;
		}
		compContents.setBounds(0, 0, viewWidth, viewHeight);
		compContents.setContentSize(contentWidth, contentHeight);
		setSize(viewWidth + SHADOW, viewHeight + SHADOW);
	}

	@Override
	public void setVisible(boolean visible) {
		// A shown popup goes on top of its siblings.
		if (visible) moveAbove(null);
		super.setVisible(visible);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
	}
}
