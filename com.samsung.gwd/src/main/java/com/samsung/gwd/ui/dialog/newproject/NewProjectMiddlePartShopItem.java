/*
 * Draws one project tile at a fixed 104x147 size and turns mouse input on it into listener
 * callbacks. setPath loads and owns the thumbnail image, disposing the old one; widgetDisposed
 * releases the last one. paintControl reads the name, path, type, locked and selected fields on
 * each repaint. A click selects the tile and reports its path through onItemChange; a double click
 * reports it through onItemLoad.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * One project tile of a NewProjectMiddlePartShop: the project's thumbnail, outlined as a circle or
 * a rectangle by screen type and marked when locked, and its name, highlighted when selected. A
 * tile without a path is an empty slot; it draws nothing and ignores clicks.
 */
public class NewProjectMiddlePartShopItem extends Composite implements DisposeListener, PaintListener {

	/**
	 * The constructor sets these bounds at the origin, so the parent has to move the tile into
	 * place.
	 */
	public static final int WIDTH = 104;
	public static final int HEIGHT = 147;

	/**
	 * The name highlight background, stretched by NinePatch over the 16 px name strip in
	 * paintControl.
	 */
	private static final NinePatch nineMiddleNameFocus = new NinePatch(RM.getPluginImage("bg_middle_name_focus.9.png").getImageData(), new Rectangle(7, 2, 4, 14));
	private static final Image IMAGE_LOCK = RM.getPluginImage("icn_locked_nor.png");

	String name = "";
	String path;
	int type;
	boolean locked;
	boolean selected;
	Image thumbnail;
	List<NewProjectMiddlePartShopListener> listeners = new ArrayList<NewProjectMiddlePartShopListener>();

	public NewProjectMiddlePartShopItem(Composite parent, int style) {
		// Double buffering keeps the tile from flickering when it redraws after a selection
		// change.
		super(parent, style | SWT.DOUBLE_BUFFERED);

		setBounds(0, 0, WIDTH, HEIGHT);

		addDisposeListener(this);
		addPaintListener(this);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (path == null)
					return;
				// Only this tile is marked selected; the tile never deselects the others itself.
				setSelected(true);
				for (NewProjectMiddlePartShopListener listener : listeners)
					listener.onItemChange(path);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// SWT delivers mouseDown before mouseDoubleClick, so a double-clicked tile is
				// already selected when onItemLoad runs.
				if (path == null)
					return;
				for (NewProjectMiddlePartShopListener listener : listeners)
					listener.onItemLoad(path);
			}
		});
	}

	public String getText() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * path is the project's folder and name without ".gwd"; the thumbnail is read from that file.
	 */
	public void setPath(String path) {
		this.path = path;
		// The tile owns its thumbnail, so the old image is freed before it is replaced or cleared.
		if (thumbnail != null && !thumbnail.isDisposed())
			thumbnail.dispose();
		thumbnail = null;
		if (path != null)
			thumbnail = RM.getProjectThumbnail(new File(path).getParent() + File.separator, new File(path).getName());
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (!isDisposed())
			redraw();
	}

	/**
	 * Does not redraw and keeps type and listeners; the caller has to repaint.
	 */
	public void clearItem() {
		name = "";
		setPath(null);
		locked = false;
		selected = false;
	}

	public void addProjectShopListener(NewProjectMiddlePartShopListener listener) {
		listeners.add(listener);
	}

	public void widgetDisposed(DisposeEvent e) {
		if (thumbnail != null && !thumbnail.isDisposed())
			thumbnail.dispose();
	}

	public void paintControl(PaintEvent e) {
		if (path == null)
			return;
		e.gc.setAntialias(SWT.ON);
		e.gc.setInterpolation(SWT.HIGH);

		// The thumbnail fits a 100x100 box at (2, 2), keeping its aspect ratio; a locked or a
		// disabled project is drawn faded.
		int width = 100, height = 100;
		if (thumbnail != null) {
			Rectangle bounds = thumbnail.getBounds();
			// For a 200x100 thumbnail, width stays 100 and height becomes 50, so it is drawn at
			// (2, 27).
			if (bounds.width > bounds.height)
				height = 100 * bounds.height / bounds.width;
			else
				width = 100 * bounds.width / bounds.height;
			e.gc.setAlpha(locked || !isEnabled() ? 0x66 : 0xFF);
			e.gc.drawImage(thumbnail, 0, 0, bounds.width, bounds.height, 2 + (100 - width) / 2, 2 + (100 - height) / 2, width, height);
		}
		// The lock icon and the outline are faded only when the tile is disabled, not when it is
		// locked.
		e.gc.setAlpha(isEnabled() ? 0xFF : 0x66);
		if (locked)
			e.gc.drawImage(IMAGE_LOCK, 0, 0, IMAGE_LOCK.getBounds().width, IMAGE_LOCK.getBounds().height, 27, 27, 50, 50);

		e.gc.setForeground(selected ? RM.getColor(45, 189, 225) : RM.getColor(94, 100, 102));
		e.gc.setLineAttributes(new LineAttributes(2));
		// The outline uses the same box as the image; with no thumbnail it covers the full 100x100
		// area.
		if (type == DeviceSpec.CIRCLE)
			e.gc.drawOval(2 + (100 - width) / 2, 2 + (100 - height) / 2, width, height);
		else
			e.gc.drawRectangle(2 + (100 - width) / 2, 2 + (100 - height) / 2, width, height);

		e.gc.setFont(C.font.DEFAULT_11_REGULAR);
		int nameWidth = e.gc.stringExtent(name).x;
		if (selected) {
			nineMiddleNameFocus.fill(e.gc, new Rectangle(0, 116, WIDTH, 16));
			e.gc.setForeground(RM.getColor(0, 0, 0));
		} else {
			e.gc.setForeground(RM.getColor(157, 159, 160));
		}
		// Centred horizontally; a name wider than 104 px gets a negative x and is clipped on both
		// sides.
		e.gc.drawText(name, (WIDTH - nameWidth) / 2, 114, true);
	}
}
