/*
 * Draws one layer row and turns mouse input on it into project commands and selection changes.
 * setBounds derives the two toggle rectangles from the row size, and paintControl and mouseDown
 * both read them, so before the first setBounds they are empty and no click hits a toggle.
 * mouseDown decides whether a drag may start and mouseUp completes it. The row repaints on any
 * property change of its model, and the dispose listener removes that registration.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.MoveToCommand;
import com.samsung.gwd.command.RemoveComponentCommand;
import com.samsung.gwd.command.SetLockedCommand;
import com.samsung.gwd.command.SetVisibleCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.condition.ConditionPartBody;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * One row of the layers list: the model's icon and id, a show toggle and a lock toggle on the
 * right. A click selects the model, a drag onto another row of the same parent moves it there,
 * and a right-click offers the layer colours and Delete. Every change goes through a command.
 */
public abstract class LayerItem extends Composite implements PaintListener, MouseListener, MenuDetectListener, PropertyChangeListener, DisposeListener {
	public static final int HEIGHT = C.dim.LAYER_ITEM_HEIGHT;

	private static final Color COLOR_SELECTED = RM.getColor(36, 143, 175);
	private static final Color COLOR_TEXT = RM.getColor(220, 221, 221);
	private static final Color COLOR_TEXT_DIM = RM.getColor(120, 122, 122);
	private static final Color COLOR_TOGGLE = RM.getColor(186, 188, 189);
	private static final Color COLOR_SEPARATOR = RM.getColor(40, 41, 43);

	/**
	 * COLOR_NAMES and COLORS are parallel, entry i of each being the same colour;
	 * createContextMenu loops over COLORS.length while indexing COLOR_NAMES, so both must keep the
	 * same length.
	 */
	static final String[] COLOR_NAMES = { "Red", "Orange", "Yellow", "Green", "Blue", "Violet" };
	static final Color[] COLORS = { RM.getColor(226, 76, 76), RM.getColor(236, 150, 60), RM.getColor(230, 210, 70),
			RM.getColor(96, 190, 90), RM.getColor(70, 140, 230), RM.getColor(160, 100, 210) };

	protected ModelComponent model;
	protected boolean selected = false;
	protected Rectangle showRect = new Rectangle(0, 0, 0, 0);
	protected Rectangle lockRect = new Rectangle(0, 0, 0, 0);
	protected Menu popupMenu;

	private Image icon;
	private Point iconLocation = new Point(4, 4);
	private boolean dragging = false;

	public LayerItem(Composite parent, int style, ModelComponent model) {
		// Double buffering avoids flicker from the full redraw that every model change triggers;
		// the model listener added here is removed in widgetDisposed.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		this.model = model;
		setBackground(C.clr.CONDITION_PART_BG);
		addPaintListener(this);
		addMouseListener(this);
		addMenuDetectListener(this);
		addDisposeListener(this);
		model.addPropertyChangeListener(this);
	}

	public ModelComponent getModel() {
		return model;
	}

	public Rectangle getLockRect() {
		return lockRect;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
		redraw();
	}

	public void setIconLocation(int x, int y) {
		// This does not repaint; the new position, which also moves the id text 24 px to its
		// right, shows at the next paint.
		iconLocation = new Point(x, y);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setBackground(selected ? COLOR_SELECTED : C.clr.CONDITION_PART_BG);
		redraw();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// The two toggles sit at the right edge, lock outermost, so they line up with the header.
		lockRect = new Rectangle(width - 24, (height - 16) / 2, 16, 16);
		// For a 200 x 24 row, lock covers x 176 to 191 and show x 154 to 169, both from y 4,
		// leaving a 6 px gap and an 8 px right margin.
		showRect = new Rectangle(width - 46, (height - 16) / 2, 16, 16);
	}

	@Override
	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		Rectangle r = getClientArea();
		// A model with a layout colour gets a 3 px strip of it along the left edge.
		if (model.getLayoutColor() != null) {
			gc.setBackground(model.getLayoutColor());
			gc.fillRectangle(0, 0, 3, r.height);
		}
		if (icon != null)
			gc.drawImage(icon, iconLocation.x, iconLocation.y);

		gc.setFont(C.font.DEFAULT_10_REGULAR);
		gc.setForeground(model.isVisible() ? COLOR_TEXT : COLOR_TEXT_DIM);
		String text = model.getId() == null ? "" : model.getId();
		int textX = iconLocation.x + 24;
		gc.drawText(text, textX, (r.height - gc.stringExtent(text).y) / 2, true);

		drawEye(gc, showRect, model.isVisible());
		drawLock(gc, lockRect, model.isLocked());

		gc.setForeground(COLOR_SEPARATOR);
		gc.drawLine(0, r.height - 1, r.width, r.height - 1);
	}

	static void drawEye(GC gc, Rectangle rect, boolean open) {
		gc.setForeground(COLOR_TOGGLE);
		gc.setBackground(COLOR_TOGGLE);
		if (open) {
			// In a 16 px rect an open eye is an oval outline 7 px tall with a filled 5 px pupil at
			// its centre; closed is one line across the middle.
			gc.drawOval(rect.x, rect.y + 4, rect.width - 1, rect.height - 9);
			gc.fillOval(rect.x + rect.width / 2 - 2, rect.y + rect.height / 2 - 2, 5, 5);
		} else {
			gc.drawLine(rect.x, rect.y + rect.height / 2, rect.x + rect.width - 1, rect.y + rect.height / 2);
		}
	}

	static void drawLock(GC gc, Rectangle rect, boolean locked) {
		// Unlocked draws nothing, so an unlocked row's lock column stays empty.
		if (!locked)
			return;
		gc.setForeground(COLOR_TOGGLE);
		gc.setBackground(COLOR_TOGGLE);
		// The shackle is the upper half of an ellipse 7 px wide and 10 px tall; the body fills
		// from 7 px down to 1 px above the rect's bottom.
		gc.drawArc(rect.x + 4, rect.y + 1, rect.width - 9, 10, 0, 180);
		gc.fillRectangle(rect.x + 2, rect.y + 7, rect.width - 4, rect.height - 8);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button != 1)
			return;
		Project project = Project.getCurrent();
		// Toggle hits return before any selection change, so clicking the eye or lock neither
		// selects the row nor starts a drag.
		if (showRect.contains(e.x, e.y)) {
			project.execute(new SetVisibleCommand(model, !model.isVisible()));
			return;
		}
		if (lockRect.contains(e.x, e.y)) {
			project.execute(new SetLockedCommand(model, !model.isLocked()));
			return;
		}
		if (Key.ctrl) {
			project.select(model, project.isSelected(model) ? Project.Selection.NONE : Project.Selection.SELECT);
		} else if (Key.shift) {
			project.getModelRoot().shiftSelect(model);
		} else if (!project.isSelected(model)) {
			project.select(model, Project.Selection.PRIMARY);
		}
		// A drag only arms when the model ends up selected, so a Ctrl click that deselects it
		// leaves dragging false and mouseUp does nothing.
		dragging = project.isSelected(model);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (!dragging)
			return;
		dragging = false;
		// A release on another row of the same parent moves the selection to that row's place.
		Point pt = getParent().toControl(toDisplay(e.x, e.y));
		LayerItem target = ConditionPartBody.layers.getItemAt(pt.y);
		// Releasing below the last row, back on this row, or on a row under a different parent
		// model does nothing.
		if (target == null || target == this)
			return;
		if (target.model.getParent() != model.getParent())
			return;
		Project.getCurrent().execute(new MoveToCommand(target.model));
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void menuDetected(MenuDetectEvent e) {
		// A right click on an unselected row first makes it the primary selection, so the colour
		// state computed from the selection includes it.
		if (!Project.getCurrent().isSelected(model))
			Project.getCurrent().select(model, Project.Selection.PRIMARY);
		createContextMenu(e.x, e.y);
	}

	/**
	 * Layer colours (checked when every selected model shares it) and Delete, at display point x, y.
	 */
	protected void createContextMenu(int x, int y) {
		// Any menu left from an earlier right click is disposed before a new one is built.
		if (popupMenu != null && !popupMenu.isDisposed())
			popupMenu.dispose();
		popupMenu = new Menu(getShell(), SWT.POP_UP);

		Color common = null;
		boolean mismatch = false;
		boolean first = true;
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			if (first) {
				common = obj.getLayoutColor();
				first = false;
			} else if (common == null ? obj.getLayoutColor() != null : !common.equals(obj.getLayoutColor())) {
				mismatch = true;
			}
		}
		new LayerColorMenuItem(popupMenu, null, "No Color", common, mismatch);
		for (int i = 0; i < COLORS.length; i++) {
			new LayerColorMenuItem(popupMenu, COLORS[i], COLOR_NAMES[i], common, mismatch);
		}
		new MenuItem(popupMenu, SWT.SEPARATOR);
		// Lock, Unlock, Show and Hide act on every selected layer.
		Action.LOCK_ALL.createMenuItem(popupMenu);
		Action.UNLOCK_ALL.createMenuItem(popupMenu);
		Action.SHOW_ALL.createMenuItem(popupMenu);
		Action.HIDE_ALL.createMenuItem(popupMenu);
		new MenuItem(popupMenu, SWT.SEPARATOR);

		MenuItem delete = new MenuItem(popupMenu, SWT.PUSH);
		delete.setText("Delete");
		delete.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Project.getCurrent().execute(new RemoveComponentCommand(model));
			}
		});
		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The guard skips repainting once the widget is disposed, since SWT throws on a disposed
		// widget.
		if (!isDisposed())
			redraw();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		model.removePropertyChangeListener(this);
	}
}
