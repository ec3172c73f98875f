package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Image checkbox, 16x16 unless resized; the image is centred in the bounds. A click or setSelected
 * changes the state and tells the listeners; the two-argument setSelected changes it silently.
 */
public class Checkbox extends WCanvas {

	private static final Image DEFAULT_IMAGE_NORMAL = RM.getPluginImage("btn_check_nor.png");
	private static final Image DEFAULT_IMAGE_SELECTED = RM.getPluginImage("btn_check_pre.png");

	private ArrayList<CheckboxListener> listeners = new ArrayList<CheckboxListener>();
	private boolean selected = false;
	private boolean mouseDown = false;
	private boolean backgroundSet = false;

	private Image imgNormal = DEFAULT_IMAGE_NORMAL;
	private Image imgSelected = DEFAULT_IMAGE_SELECTED;

	public Checkbox(Composite parent, int style) {
		// SWT.CENTER is the same bit as SWT.EMBEDDED; the image is always centred anyway.
		super(parent, style & ~SWT.CENTER);
		setSize(16, 16);
		addPaintListener(this);
		addMouseListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// Until a background is set, the checkbox shows its parent's background colour.
		if (!backgroundSet) {
			e.gc.setBackground(getParent().getBackground());
			e.gc.fillRectangle(getClientArea());
		}
		if (!isEnabled()) {
			// Disabled look: the image is drawn at alpha 0x99, about 60% opacity.
			e.gc.setAlpha(0x99);
		}
		Image image = selected ? imgSelected : imgNormal;
		e.gc.drawImage(image, (getSize().x - image.getBounds().width) / 2, (getSize().y - image.getBounds().height) / 2);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// A release outside the box cancels the click.
		if (!mouseDown) return;
		mouseDown = false;
		if (e.x < 0 || e.y < 0 || e.x >= getSize().x || e.y >= getSize().y) return;

		setSelected(!selected);
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Changes the state and tells the listeners, even when the state is unchanged, so a caller can
	 * set the controls that follow the checkbox. A disabled checkbox keeps its state.
	 */
	public void setSelected(boolean selected) {
		if (isEnabled()) {
			setSelected(selected, true);
			for (CheckboxListener listener : new ArrayList<CheckboxListener>(listeners)) {
				listener.changed(selected);
			}
		}
	}

	/**
	 * Changes the state without telling the listeners; with force the state is set even while
	 * the checkbox is disabled.
	 */
	public void setSelected(boolean selected, boolean force) {
		if (force || isEnabled()) {
			this.selected = selected;
			redraw();
		}
	}

	public void setImage(Image imageNormal, Image imageSelected) {
		imgNormal = imageNormal;
		imgSelected = imageSelected;
		redraw();
	}

	@Override
	public void setBackground(Color color) {
		backgroundSet = color != null;
		super.setBackground(color);
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	public void addCheckboxListener(CheckboxListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeCheckboxListener(CheckboxListener listener) {
		listeners.remove(listener);
	}
}
