package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

/**
 * The layer column: one row per child of the editing model, top-most first, so row i of the
 * frames belongs to layers.get(i). Rows are rebuilt whenever the model tree or the editing model
 * changes, and follow the project's selection.
 */
public class Layers extends Composite implements PropertyChangeListener, DisposeListener {
	public static final int ROW_HEIGHT = C.dim.LAYER_ITEM_HEIGHT + 1;
	private static final String[] EVENTS = { "project.opened", "project.closed", "editing.model.changed",
			"editing.root.changed", "model.tree.changed", "SELECT_LIST_CHANGED" };

	/**
	 * The models shown, in row order. The list object never changes, only its contents.
	 */
	public static final List<ModelComponent> layers = new ArrayList<ModelComponent>();
	public static int layerNum = 0;

	private final List<LayerItem> items = new ArrayList<LayerItem>();
	private final HashMap<ModelComponent, LayerItem> itemMap = new HashMap<ModelComponent, LayerItem>();

	public Layers(Composite parent, int style) {
		super(parent, style);
		setBackground(C.clr.CONDITION_PART_BG);
		for (String event : EVENTS)
			EventManager.INSTANCE.addPropertyChangeListener(event, this);
		addDisposeListener(this);
	}

	public LayerItem getItem(ModelComponent model) {
		return itemMap.get(model);
	}

	/**
	 * The row under y in this control's coordinates, or null below the last row.
	 */
	public LayerItem getItemAt(int y) {
		int index = y / ROW_HEIGHT;
		if (y < 0 || index >= items.size())
			return null;
		return items.get(index);
	}

	/**
	 * Scrolls the body so that the model's row shows.
	 */
	public void setVisible(ModelComponent model) {
		int index = layers.indexOf(model);
		if (index < 0)
			return;
		EventManager.INSTANCE.firePropertyChange("LAYERS_REDRAWN", index * ROW_HEIGHT, null);
	}

	private void rebuild() {
		for (LayerItem item : items)
			item.dispose();
		items.clear();
		itemMap.clear();
		layers.clear();

		Project project = Project.getCurrent();
		if (project != null && project.getEditingModel() != null) {
			ModelComponent editing = project.getEditingModel();
			for (ModelComponent model : editing.getChildrenReverse()) {
				LayerItem item = createItem(editing, model);
				layers.add(model);
				items.add(item);
				itemMap.put(model, item);
			}
		}
		layerNum = layers.size();
		layoutItems();
		refreshSelection();
		// A null value makes the body re-run its layout for the new row count.
		EventManager.INSTANCE.firePropertyChange("LAYERS_REDRAWN", null, null);
	}

	private LayerItem createItem(ModelComponent editing, ModelComponent model) {
		if (editing instanceof ModelAnimation)
			return new AnimationItemLayer(this, 0, model);
		if (model instanceof ModelAnimation)
			return new AnimationLayer(this, 0, (ModelAnimation) model);
		if (model instanceof ModelComplication)
			return new ComplicationLayer(this, 0, (ModelComplication) model);
		if (model instanceof ModelGroup)
			return new GroupLayer(this, 0, model);
		return new ComponentLayer(this, 0, model);
	}

	private void layoutItems() {
		int width = getBounds().width;
		for (int i = 0; i < items.size(); i++)
			items.get(i).setBounds(0, i * ROW_HEIGHT, width, C.dim.LAYER_ITEM_HEIGHT);
	}

	private void refreshSelection() {
		Project project = Project.getCurrent();
		for (LayerItem item : items) {
			boolean selected = project != null && project.isSelected(item.getModel());
			if (item.selected != selected)
				item.setSelected(selected);
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		layoutItems();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (isDisposed())
			return;
		if (evt.getPropertyName() == "SELECT_LIST_CHANGED")
			refreshSelection();
		else
			rebuild();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		for (String event : EVENTS)
			EventManager.INSTANCE.removePropertyChangeListener(event, this);
	}
}
