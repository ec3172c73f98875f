/*
 * A fixed-size selectable tile that paints its normal or selected image with the type name and
 * resolution centred below it. Pressing an unselected tile selects it, repaints it and fires
 * NEW_PROJECT_ITEM_SELECTED with itself as the old value. The mouse handler only ever selects, so
 * deselection is left to the listener. setType, setResolution and setImage must all be called
 * before the first paint, and the tile disposes the two images it is given.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class NewProjectMiddlePartNewShopItem extends Composite implements DisposeListener, PaintListener {

	public static final int WIDTH = 104;
	public static final int HEIGHT = 147;

	String txtType;
	String txtResolution;
	Image imgNormal;
	Image imgSelect;

	private static final NinePatch nineMiddleNameFocus = new NinePatch(RM.getPluginImage("bg_middle_name_focus.9.png").getImageData(), new Rectangle(7, 2, 4, 14));
	

	boolean selected;

	/**
	 * Kept so the anonymous mouse listener can pass the tile itself, because this inside the
	 * listener refers to the adapter.
	 */
	Composite self = this;

	public NewProjectMiddlePartNewShopItem(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);

		setBounds(0, 0, WIDTH, HEIGHT);

		addDisposeListener(this);
		addPaintListener(this);

		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// A press on an already selected tile returns early, so it fires no duplicate
				// selection event.
				if (selected)
					return;

				setSelected(true);
				redraw();

				EventManager.INSTANCE.firePropertyChange("NEW_PROJECT_ITEM_SELECTED", self, null);
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public void setType(String txtType) {
		this.txtType = txtType;
	}

	public String getType() {
		return txtType;
	}

	public void setResolution(String txtResolution) {
		this.txtResolution = txtResolution;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;

		// The guard lets a listener deselect a disposed tile without trying to redraw it.
		if (!isDisposed()) {
			redraw();
		}
	}

	public boolean getSelected() {
		return selected;
	}

	public void setImage(Image normal, Image select) {
		imgNormal = normal;
		imgSelect = select;
	}

	public void widgetDisposed(DisposeEvent e) {
		if (imgNormal != null && !imgNormal.isDisposed()) {
			imgNormal.dispose();

			RM.removePluginImage(imgNormal);
			RM.removeImage(imgNormal);
		}

		if (imgSelect != null && !imgSelect.isDisposed()) {
			imgSelect.dispose();

			RM.removePluginImage(imgSelect);
			RM.removeImage(imgSelect);
		}
	}

	public void paintControl(PaintEvent e) {
		e.gc.setAntialias(SWT.ON);
		e.gc.setInterpolation(SWT.HIGH);
		e.gc.setFont(C.font.DEFAULT_11_REGULAR);

		int typeWidth = e.gc.stringExtent(txtType).x;
		int resolutionWidth = e.gc.stringExtent(txtResolution).x;

		if (selected) {
			e.gc.drawImage(imgSelect, 0, 0);
			
			// The focus patch goes behind the type name only in the selected state; it is static
			// and shared by all tiles.
			nineMiddleNameFocus.fill(e.gc, new Rectangle(0, 116, 104, 16));
			

			e.gc.setForeground(RM.getColor(0, 0, 0));
			// Centring uses (WIDTH - width) / 2; for example, a 60-pixel name starts at x=22.
			e.gc.drawText(txtType, (WIDTH - typeWidth) / 2, 114, true);

			e.gc.setForeground(RM.getColor(48, 173, 206));
			e.gc.drawText(txtResolution, (WIDTH - resolutionWidth) / 2, 133, true);
		} else {
			e.gc.drawImage(imgNormal, 0, 0);

			e.gc.setForeground(RM.getColor(157, 159, 160));
			e.gc.drawText(txtType, (WIDTH - typeWidth) / 2, 114, true);

			e.gc.setForeground(RM.getColor(109, 111, 112));
			e.gc.drawText(txtResolution, (WIDTH - resolutionWidth) / 2, 133, true);
		}
	}
}
