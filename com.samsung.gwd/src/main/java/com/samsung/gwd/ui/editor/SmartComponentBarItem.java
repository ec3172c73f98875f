/*
 * Draws one clickable bar entry that shows an 18-pixel icon and a component's id on a canvas.
 * setComponent subscribes to the model's "id.changed" event, so the label follows renames through
 * setText, which also resizes the canvas to fit the text. Painting fills a highlight when the
 * entry is hovered or active, picks the matching icon, and shortens text that is too wide with
 * "...". Pressing the mouse makes the model the project's editing model, and disposal removes the
 * listener.
 */
package com.samsung.gwd.ui.editor;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

class SmartComponentBarItem extends Canvas implements PropertyChangeListener, PaintListener, MouseListener,
		MouseTrackListener, DisposeListener {

	/**
	 * This pixel cap is shared by sizing in setText and by truncation in paintControl.
	 */
	private static final int MAX_TEXT_WIDTH = 100;

	ModelComponent model;

	Image iconActive;
	Image iconDeactive;

	String text;

	boolean active;

	boolean mouseOver = false;

	public SmartComponentBarItem(final Composite parent, final int style) {
		super(parent, style);

		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
		addDisposeListener(this);
	}

	public void setIcon(final Image active, final Image deactive) {
		iconActive = active;
		iconDeactive = deactive;
		redraw();
	}

	public void setText(final String text) {
		this.text = text;
		setToolTipText(text);
		/*
		 * size the item to fit the text, capped at the maximum text width
		 */
		final GC gc = new GC(getDisplay(), SWT.NONE);
		gc.setFont(C.font.DEFAULT_10_REGULAR);
		// A 60 px text gives a width of 22 + 60 + 3 = 85. Any text over 100 px gets a fixed width
		// of 125, which is 22 + 100 + 3. The 22 matches the text x offset used in paintControl.
		if (gc.stringExtent(text).x > MAX_TEXT_WIDTH) {
			setSize(125, 18);
		} else {
			setSize(22 + gc.stringExtent(text).x + 3, 18);
		}
		// The measuring GC holds a system resource, so it is released as soon as it has measured
		// the text.
		gc.dispose();
		redraw();
	}

	public void setActive(final boolean active) {
		this.active = active;
		redraw();
	}

	public void setComponent(final ModelComponent model) {
		// The listener is detached from the previous model so that this item stops following its
		// id. A null model fails at the next call.
		if (this.model != null) {
			this.model.removePropertyChangeListener("id.changed", this);
		}
		this.model = model;
		model.addPropertyChangeListener("id.changed", this);

		setText(model.getId());
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "id.changed") {
			// Events can arrive after the canvas is disposed, and resizing a disposed widget would
			// throw.
			if (!isDisposed()) {
				setText(model.getId());
			}
		}
	}

	@Override
	public void paintControl(final PaintEvent e) {
		// Hover and active use the same fill. Active also switches to the active icon and a
		// lighter text colour.
		if (mouseOver) {
			e.gc.setBackground(RM.getColor(86, 147, 174));
			e.gc.fillRoundRectangle(0, 0, getBounds().width - 1, getBounds().height - 1, 3, 3);
		}

		if (active) {
			e.gc.setBackground(RM.getColor(86, 147, 174));
			e.gc.fillRoundRectangle(0, 0, getBounds().width - 1, getBounds().height - 1, 3, 3);
			if (iconActive != null) {
				// The icon is scaled from its full size to 18×18 at the top left.
				e.gc.drawImage(iconActive, 0, 0, iconActive.getBounds().width, iconActive.getBounds().height, 0, 0, 18,
						18);
			}
		} else {
			if (iconDeactive != null) {
				e.gc.drawImage(iconDeactive, 0, 0, iconDeactive.getBounds().width, iconDeactive.getBounds().height, 0,
						0, 18, 18);
			}
		}

		if (text != null && !text.isEmpty()) {
			e.gc.setFont(C.font.DEFAULT_10_REGULAR);
			if (active) {
				e.gc.setForeground(RM.getColor(240, 240, 240));
			} else {
				e.gc.setForeground(RM.getColor(166, 168, 168));
			}

			if (e.gc.stringExtent(text).x > MAX_TEXT_WIDTH) {

				// Characters are dropped from the end until the prefix plus "..." measures under
				// 100 px. If no prefix of one or more characters fits, no text is drawn. Vertical
				// centring uses the full text's height within the 18 px row.
				for (int i = text.length() - 1; i > 0; i--) {
					if (e.gc.stringExtent(text.substring(0, i) + "...").x < MAX_TEXT_WIDTH) {
						e.gc.drawText(text.substring(0, i) + "...", 22, (18 - e.gc.stringExtent(text).y) / 2, true);
						break;
					}
				}
			} else {
				e.gc.drawText(text, 22, (18 - e.gc.stringExtent(text).y) / 2, true);
			}

		}

	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {

	}

	@Override
	public void mouseDown(final MouseEvent e) {
		Project.getCurrent().setEditingModel(model);
	}

	@Override
	public void mouseUp(final MouseEvent e) {

	}

	@Override
	public void mouseEnter(final MouseEvent e) {
		mouseOver = true;
		redraw();
	}

	@Override
	public void mouseExit(final MouseEvent e) {
		mouseOver = false;
		redraw();
	}

	@Override
	public void mouseHover(final MouseEvent e) {

	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		// Removing the listener stops the model from calling back into a disposed canvas.
		if (model != null) {
			model.removePropertyChangeListener("id.changed", this);
		}

	}

}
