/*
 * A row widget for one bitmap font character: the label on the left, an image slot (or add icon)
 * centred, and a Reset or Delete link on the right. Pressing and releasing inside the image slot
 * opens a file chooser and loads the chosen image. Pressing and releasing on the link clears the
 * image; removable rows also dispose themselves and ask the enclosing ListViewer to lay out again.
 * The hit rectangles imgRect and resetRect are repositioned on each resize override, and the mouse
 * flags select what paintControl draws. Files can also be dropped on the row through
 * BitmapDropListener.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.ListViewer;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

class BitmapFontCharacterListElement extends Composite implements PaintListener, MouseListener, MouseMoveListener, MouseTrackListener, DisposeListener{

	String str;
	Image image;
	/**
	 * Set by setImage and never cleared here.
	 */
	boolean imageChanged;
	Rectangle imgRect;
	boolean imgMouseOver = false;
	boolean imgMouseDown = false;
	Rectangle resetRect;
	boolean resetMouseOver = false;
	boolean resetMouseDown = false;
	boolean removable = false;
	private DropTarget dropTarget;
	private BitmapDropListener dropListener = new BitmapDropListener(this);
	/**
	 * Not read or written anywhere else in this class.
	 */
	protected boolean dnd = false;

	/**
	 * Static and overwritten by every new element, so it holds the shell of the most recently
	 * built row.
	 */
	public static Shell shell;

	public BitmapFontCharacterListElement(Composite parent, String text, Image image) {
		super(parent, SWT.NONE);
		this.str = text;
		this.image = image;
		shell = getShell();

		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
		addMouseTrackListener(this);
		addDisposeListener(this);

		setBackground(RM.getColor(56, 59, 62));

		// Bounds are usually still zero here, so these x positions are provisional until a
		// setBounds or setSize override recomputes them.
		imgRect = new Rectangle((getBounds().width - 36) / 2, 6, 36, 36);
		resetRect = new Rectangle(getBounds().width - 53, 16, 53, 16);

		// Accepts both in-app selections and files from the system.
		dropTarget = new DropTarget(this, DND.DROP_NONE);
		dropTarget.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance() });
		dropTarget.addDropListener(dropListener);
	}

	public BitmapFontCharacterListElement(Composite parent, String text, Image image, boolean removable) {
		this(parent, text, image);
		this.removable = removable;
	}

	/**
	 * Keeps the hit areas aligned with the new width, e.g. width 200 gives imgRect.x 82 and
	 * resetRect.x 147.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		imgRect.x = (width - 36) / 2;
		resetRect.x = width - 53;
		redraw();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		imgRect.x = (width - 36) / 2;
		resetRect.x = width - 53;
		redraw();
	}

	@Override
	public void setSize(Point size) {
		super.setSize(size);
		imgRect.x = (size.x - 36) / 2;
		resetRect.x = size.x - 53;
		redraw();
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setFont(C.font.DEFAULT_11_REGULAR);
		e.gc.setForeground(RM.getColor(67, 74, 76));
		// Removable rows use a 94-pixel label column, the others 47; the label is centred in that
		// column below.
		if (removable) {
			e.gc.drawLine(94, 0, 94, getBounds().height);
		} else {
			e.gc.drawLine(47, 0, 47, getBounds().height);
		}

		// image
		if (image == null) {
			e.gc.setForeground(RM.getColor(109, 111, 112));
			if (imgMouseDown) {
				e.gc.drawImage(RM.getPluginImage("icn_bitmap_add_pre.png"), imgRect.x, imgRect.y);
			} else if (imgMouseOver) {
				e.gc.drawImage(RM.getPluginImage("icn_bitmap_add_focus.png"), imgRect.x, imgRect.y);
			} else {
				e.gc.drawImage(RM.getPluginImage("icn_bitmap_add_nor.png"), imgRect.x, imgRect.y);
			}

		} else {
			e.gc.setForeground(RM.getColor(240, 240, 240));
			// Scales the full image into imgRect, whose width setImage derives from the aspect
			// ratio.
			e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, imgRect.x, imgRect.y,
					imgRect.width, imgRect.height);
		}

		// character
		Point p = e.gc.stringExtent(str);
		String temp = str;
		// Trims one character at a time until the text fits in 70 pixels, then adds "...", so the
		// result can exceed 70 by the ellipsis width.
		if (p.x > 70) {
			while (e.gc.stringExtent(temp).x > 70) {
				temp = temp.substring(0, temp.length() - 1);
			}
			temp = temp + "...";
		}
		p = e.gc.stringExtent(temp);
		if (removable) {
			e.gc.drawText(temp, (94 - p.x) / 2, (getBounds().height - p.y) / 2);
		} else {
			e.gc.drawText(temp, (47 - p.x) / 2, (getBounds().height - p.y) / 2);
		}

		// reset
		if (image == null && !removable) {
			e.gc.setForeground(RM.getColor(109, 111, 112));
		} else if (resetMouseDown) {
			e.gc.setForeground(RM.getColor(68, 176, 206));
		} else if (resetMouseOver) {
			e.gc.setForeground(RM.getColor(157, 159, 160));
		} else {
			e.gc.setForeground(RM.getColor(109, 111, 112));
		}

		String reset = "Reset";
		if (removable) {
			reset = "Delete";
		}
		p = e.gc.stringExtent(reset);
		e.gc.drawText(reset, resetRect.x + (resetRect.width - p.x) / 2, resetRect.y + (resetRect.height - p.y) / 2);
	}

	/**
	 * Scales to a height of 36 while keeping the aspect ratio, e.g. a 72x48 image gives width
	 * 72*36/48 = 54; it does not redraw, and the height stays 36.
	 */
	public void setImage(Image image) {
		this.image = image;
		int width;
		if (image == null) {
			width = 36;
		} else {
			width = image.getBounds().width * 36 / image.getBounds().height;
		}
		imgRect.x = (getBounds().width - width) / 2;
		imgRect.width = width;
		imageChanged = true;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Only records which area was pressed; the action waits for mouseUp inside the same area,
		// so dragging out cancels it.
		if (imgRect.contains(e.x, e.y)) {
			imgMouseDown = true;
			redraw();
		} else if (resetRect.contains(e.x, e.y)) {
			resetMouseDown = true;
			redraw();
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (imgMouseDown && imgRect.contains(e.x, e.y)) {
			FileDialog fd = new FileDialog(Application.getMainShell(), SWT.SINGLE);
			fd.setText("Open");
			String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif" };
			fd.setFilterExtensions(filterExt);
			String selected = fd.open();
			if (selected != null && !selected.isEmpty()) {
				// Rebuilds the full path from the dialog's folder and file name.
				addImage(fd.getFilterPath(), fd.getFileName());
			}
		} else if (resetMouseDown && resetRect.contains(e.x, e.y)) {
			setImage(null);
			if (removable) {
				// Assumes the row sits inside a container inside a ListViewer; it returns right
				// after disposal so the disposed row is not redrawn or focused.
				ListViewer parent = ((ListViewer) this.getParent().getParent());
				this.dispose();
				parent.redrawElements();
				return;
			}
		}
		imgMouseDown = false;
		resetMouseDown = false;
		redraw();
		// Moves focus off the row to its parent.
		this.getParent().setFocus();
	}

	public void addImage(String path, String name) {
		File src = new File(path + File.separator + name);
		// Checks existence with the platform separator but loads with '/'.
		if (!src.exists()) {
			MessagePopup.openWarning(this.getShell(), "File not found : \r\n" + src.getAbsolutePath());
			return;
		}
		Image image = RM.getImage(path + '/' + name, true);
		// Ambient projects get the image converted through CImage before display.
		if ("ambient".equals(Project.getCurrent().getModelRoot().type)) {
			CImage img = new CImage(image);
			img.setAmbient();
			image = img.getImage();
		}
		setImage(image);
	}

	@Override
	public void mouseMove(MouseEvent e) {
		// Each mouse move refreshes both hover flags and redraws.
		imgMouseOver = imgRect.contains(e.x, e.y);
		resetMouseOver = resetRect.contains(e.x, e.y);
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
	}

	@Override
	public void mouseExit(MouseEvent e) {
		imgMouseOver = false;
		resetMouseOver = false;
		redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	public String getText() {
		return str;
	}

	/**
	 * Detaches the listeners added in the constructor.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		removePaintListener(this);
		removeMouseListener(this);
		removeMouseMoveListener(this);
		removeMouseTrackListener(this);
	}

}
