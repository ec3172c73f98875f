/*
 * Previews the resource model last announced through EventManager, either as an image scaled to
 * fit 200 pixels or as a sample string in the resource's font, centred in a 290 by 240 area.
 * propertyChange turns the four subscribed events into setModel calls. setModel decides what to
 * load and stores it through setImage or setFont, each of which repaints. paintControl draws a
 * shadow strip along the top, then the image if one is set, otherwise the font sample when the
 * model is a font. The control is also a drag source that places the current model in the local
 * selection transfer.
 */
package com.samsung.gwd.ui.resource;

import com.samsung.gwd.Application;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.FontConfig;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class ResourceViewer extends Composite implements PaintListener,
		PropertyChangeListener, DragSourceListener {

	/**
	 * Model being previewed; null when nothing is selected or after the project closes.
	 */
	ResourceModel model;
	/**
	 * Takes precedence over the font sample in paintControl, which is why setModel clears it for
	 * fonts.
	 */
	Image image;
	Font font;

	private static final NinePatch nineShadow = new NinePatch(RM
			.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2,
			2, 3, 3));

	public ResourceViewer(Composite parent, int style) {
		super(parent, style);
		setBackground(C.clr.COMMON_PART_BG);
		EventManager.INSTANCE.addPropertyChangeListener(
				"resource.list.item.selected", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener(
				"resouce.model.removed", this);
		EventManager.INSTANCE.addPropertyChangeListener(
				"resource.model.name.changed", this);

		addPaintListener(this);

		// Dragging relies on LocalSelectionTransfer, so the data is set in dragStart and cleared
		// in dragFinished while dragSetData stays empty.
		DragSource dragSource = new DragSource(this, DND.DROP_NONE);
		Transfer[] types = new Transfer[] { LocalSelectionTransfer
				.getTransfer() };
		dragSource.setTransfer(types);
		dragSource.addDragListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// The 5-pixel shadow strip spans the full width and is drawn on every paint, even when
		// there is nothing to preview.
		nineShadow.fill(e.gc, new Rectangle(0, 0, getBounds().width, 5));
		if (image != null) {
			int w = image.getBounds().width;
			int h = image.getBounds().height;
			// Scales the longer side down to 200 and the other in proportion; smaller images keep
			// their size. 400x100 becomes 200x50, and 150x300 becomes 100x200.
			if (w > 200 || h > 200) {
				if (w > h) {
					h = (int) ((200.0 * h) / w);
					w = 200;
				} else {
					w = (int) ((200.0 * w) / h);
					h = 200;
				}
			}
			// Centres within a fixed 290 by 240 area, whatever the control's real size; a 200x50
			// image lands at (45, 95).
			e.gc.drawImage(image, 0, 0, image.getBounds().width,
					image.getBounds().height, (290 - w) / 2, (240 - h) / 2, w,
					h);
		} else if (model != null && model.getType().isFont()) {
			e.gc.setFont(font);
			// The sample is measured in the model's font so it can be centred in the same 290 by
			// 240 area.
			Point size = e.gc.stringExtent("ABCabc123");
			e.gc.setForeground(RM.getColor(0xFF, 0xFF, 0xFF));
			e.gc.drawText("ABCabc123", (290 - size.x) / 2, (240 - size.y) / 2,
					true);
		}
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	public void setFont(Font font) {
		this.font = font;
		redraw();
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(ResourceModel model) {
		this.model = model;
		// Null and folders only clear the image; the stored font is kept, but paintControl draws
		// it only for font models.
		if (model == null || model instanceof ResourceModelFolder) {
			setImage(null);
		} else {
			if (model.getType().isFont()) {
				setImage(null);
				// Font resources get a 40-point preview font built from the file at the model's
				// absolute path; the image is cleared first so paintControl falls through to the
				// text sample.
				CFontData fd = FontConfig.LoadFont(model.getAbsolutePath());
				fd.getData().setHeight(40);
				Font font = new Font(Application.getDisplay(), fd.getData());
				setFont(font);
			} else {
				// If loading the image throws, an alert icon is shown in its place.
				try {
					setImage(model.getResource().getImage());
				} catch (Exception e) {
					setImage(RM.getPluginImage("icon_popup_alert.png"));
				}
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("resource.list.item.selected")) {
			setModel((ResourceModel) evt.getNewValue());
		} else if (evt.getPropertyName().equals("project.closed")) {
			setModel(null);
		} else if (evt.getPropertyName().equals("resouce.model.removed")) {
			// Clears the preview only when the removed model is the one currently shown.
			if (evt.getNewValue().equals(this.model))
				setModel(null);
		} else if (evt.getPropertyName().equals("resource.model.name.changed")) {
			// A rename replaces the stored model without reloading its preview; only a folder
			// result clears it.
			this.model = (ResourceModel) evt.getNewValue();
			if (model instanceof ResourceModelFolder)
				setModel(null);
		}
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		// Drops the selection placed in the transfer by dragStart and fires
		// scroll.stop.resource.list with no values.
		LocalSelectionTransfer.getTransfer().setSelection(null);
		EventManager.INSTANCE.firePropertyChange("scroll.stop.resource.list",
				null, null);
	}

	@Override
	public void dragSetData(DragSourceEvent event) {

	}

	@Override
	public void dragStart(DragSourceEvent event) {
		// Without a model nothing is placed in the transfer; otherwise the model is marked
		// selected and wrapped in a StructuredSelection.
		if (model != null) {
			for (ResourceModel i : ResourceModelRoot.instance
					.getSelectList()) {
				if (!ResourceModelRoot.instance.getSelectList()
						.contains(i))
					i.setSelected(false, false);
			}
			model.setSelected(true, true);
			LocalSelectionTransfer.getTransfer().setSelection(
					new StructuredSelection(model));
		} else
			return;
	}
}
