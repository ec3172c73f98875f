package com.samsung.gwd.ui.resource;

import com.samsung.gwd.Application;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * The project's resource tree as a scrolling column of 28 px rows, each folder followed by its
 * children. The rows are sorted by name or type, filtered by the search text, and rebuilt whenever
 * the tree changes.
 */
public class ResourceList extends ScrollableComposite {
	public static final String ORDER_NONE = "none";
	public static final String ORDER_NAME_ASCENDING = "ascending order of name";
	public static final String ORDER_NAME_DESCENDING = "descending order of name";
	public static final String ORDER_TYPE_ASCENDING = "ascending order of type";
	public static final String ORDER_TYPE_DESCENDING = "descending order of type";

	static final int ROW_HEIGHT = 28;
	/** Auto-scroll while dragging: pointer band at each end, step and period. */
	private static final int SCROLL_BAND = 20;
	private static final int SCROLL_STEP = 14;
	private static final int SCROLL_PERIOD = 50;

	/** The models of the shown rows, top to bottom. */
	public static List<ResourceModel> keys = new ArrayList<>();

	String sortingOrder = ORDER_NONE;
	private String searchText = "";
	private final List<ResourceListItem> items = new ArrayList<>();
	private boolean autoScroll = false;
	private boolean refreshPending = false;
	private boolean projectClosed = false;

	private static final String[] EVENTS = { "resouce.model.added", "resouce.model.removed", "redraw.resource.list", "resource.model.name.changed",
			"resource.model.type.changed", "resource.select.list.changed", "project.opened", "project.closed", "scroll.start.resource.list",
			"scroll.stop.resource.list" };

	public ResourceList(Composite parent, int style) {
		super(parent, style);
		setBackground(C.clr.COMMON_PART_BG);
		getContent().setBackground(C.clr.COMMON_PART_BG);
		for (String event : EVENTS) {
			EventManager.INSTANCE.addPropertyChangeListener(event, this);
		}
	}

	/** Name sorting goes ascending first and then flips. */
	public void setNextNameSoringOrder() {
		sortingOrder = sortingOrder == ORDER_NAME_ASCENDING ? ORDER_NAME_DESCENDING : ORDER_NAME_ASCENDING;
		refresh();
	}

	public void setNextTypeSoringOrder() {
		sortingOrder = sortingOrder == ORDER_TYPE_ASCENDING ? ORDER_TYPE_DESCENDING : ORDER_TYPE_ASCENDING;
		refresh();
	}

	/** Shows only the resources whose name contains text, ignoring case, with their folders. */
	public void search(String text) {
		searchText = text == null ? "" : text.toLowerCase();
		refresh();
	}

	/**
	 * The rows in display order: the children of folder sorted by sortingOrder, each followed by
	 * its own rows, leaving out what neither matches the search nor holds a match.
	 */
	static List<ResourceModel> flatten(ResourceModelFolder folder, String sortingOrder, String searchText) {
		List<ResourceModel> rows = new ArrayList<>();
		List<ResourceModel> children = new ArrayList<>(folder.getChildren());
		Comparator<ResourceModel> byName = Comparator.comparing(m -> m.getName().toLowerCase());
		Comparator<ResourceModel> byType = Comparator.comparing((ResourceModel m) -> m.getType().toString()).thenComparing(byName);
		if (sortingOrder == ORDER_NAME_ASCENDING) {
			children.sort(byName);
		} else if (sortingOrder == ORDER_NAME_DESCENDING) {
			children.sort(byName.reversed());
		} else if (sortingOrder == ORDER_TYPE_ASCENDING) {
			children.sort(byType);
		} else if (sortingOrder == ORDER_TYPE_DESCENDING) {
			children.sort(byType.reversed());
		}
		for (ResourceModel child : children) {
			boolean match = child.getName().toLowerCase().contains(searchText);
			List<ResourceModel> below = child instanceof ResourceModelFolder ? flatten((ResourceModelFolder) child, sortingOrder, match ? "" : searchText) : new ArrayList<>();
			if (match || !below.isEmpty()) {
				rows.add(child);
				rows.addAll(below);
			}
		}
		return rows;
	}

	/** Rebuilds the rows from the resource tree. */
	void refresh() {
		refreshPending = false;
		if (isDisposed()) {
			return;
		}
		for (ResourceListItem item : items) {
			item.dispose();
		}
		items.clear();
		keys = ResourceModelRoot.instance == null || projectClosed ? new ArrayList<>() : flatten(ResourceModelRoot.instance, sortingOrder, searchText);
		items.addAll(createItems());
		layoutItems();
	}

	/** Tree events come in bursts, e.g. while a project loads, so they share one later rebuild. */
	private void refreshLater() {
		if (!refreshPending) {
			refreshPending = true;
			Application.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	private List<ResourceListItem> createItems() {
		List<ResourceListItem> list = new ArrayList<>();
		for (ResourceModel model : keys) {
			final ResourceListItem item = new ResourceListItem(getContent(), SWT.NONE);
			item.setModel(model);
			item.setSelected(model.isSelected());
			// a double-click on a row opens its rename editor
			item.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					if (e.button == 1) {
						item.setEditingMode(true);
					}
				}
			});
			list.add(item);
		}
		return list;
	}

	private void layoutItems() {
		int width = getBounds().width;
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setBounds(0, i * ROW_HEIGHT, width, ROW_HEIGHT);
		}
		setContentSize(width, items.size() * ROW_HEIGHT);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		layoutItems();
	}

	/**
	 * While a resource is dragged outside the rows, the list scrolls when the pointer is near its
	 * top or bottom edge.
	 */
	private void scrollWhileDragging() {
		if (!autoScroll || isDisposed()) {
			return;
		}
		Point p = toControl(Application.getDisplay().getCursorLocation());
		int offset = -getContent().getLocation().y;
		if (p.x >= 0 && p.x < getBounds().width) {
			if (p.y < SCROLL_BAND) {
				scrollY(Math.max(0, offset - SCROLL_STEP));
			} else if (p.y > getBounds().height - SCROLL_BAND) {
				scrollY(offset + SCROLL_STEP);
			}
		}
		Application.getDisplay().timerExec(SCROLL_PERIOD, new Runnable() {
			@Override
			public void run() {
				scrollWhileDragging();
			}
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String name = evt.getPropertyName();
		if (name.equals("resource.select.list.changed")) {
			for (ResourceListItem item : items) {
				if (!item.isDisposed()) {
					item.setSelected(item.model.isSelected());
				}
			}
		} else if (name.equals("scroll.start.resource.list")) {
			if (!autoScroll) {
				autoScroll = true;
				scrollWhileDragging();
			}
		} else if (name.equals("scroll.stop.resource.list")) {
			autoScroll = false;
		} else if (!name.equals("MOUSE_SCROLLED")) {
			// the tree is emptied without events when a project closes
			if (name.equals("project.closed") || name.equals("project.opened")) {
				projectClosed = name.equals("project.closed");
			}
			refreshLater();
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		for (String event : EVENTS) {
			EventManager.INSTANCE.removePropertyChangeListener(event, this);
		}
		super.widgetDisposed(e);
	}
}
