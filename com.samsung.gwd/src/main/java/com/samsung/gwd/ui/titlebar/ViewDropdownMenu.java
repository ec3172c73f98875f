/*
 * Builds the View dropdown as four groups split by separators: outline options, snapping,
 * grid/axis/ruler display and the pivot toggle. Most entries run shared Action handlers.
 * updateItems re-reads the preference store so each checkmark, and whether the snap-to submenu is
 * enabled, match the current settings.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class ViewDropdownMenu extends AbstractDropdownMenu {
	private static final String TEXT_OUTLINES = PropertyManager.getString("view_menu_name_outlines");
	private static final String TEXT_SNAP_TO = PropertyManager.getString("view_menu_name_snap_to");
	private static final String TEXT_SHOW_COORDINATE_AXIS = PropertyManager.getString("view_menu_name_show_coordinate_axis");

	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * the Outlines entry comes first, above the first separator.
	 */
	DropdownMenuItem3 itemOutlines = addItem3(TEXT_OUTLINES, new OutlinesDropdownSubmenu(UI.getInstance(), SWT.NONE));

	DropdownMenuItem4 itemSnap;
	DropdownMenuItem3 itemSnapTo;
	DropdownMenuItem4 itemShowGrid;
	DropdownMenuItem4 itemShowCoordinateAxis;
	DropdownMenuItem4 itemShowRulers;
	DropdownMenuItem4 itemShowPivot;

	public ViewDropdownMenu(Composite parent, int style) {
		super(parent, style);

		addSeparator();

		itemSnap = addItem4(Action.SNAP.getName(), Action.SNAP.getHandler());
		itemSnapTo = addItem3(TEXT_SNAP_TO, new SnapToDropdownSubmenu(UI.getInstance(), SWT.NONE));

		addSeparator();

		itemShowGrid = addItem4(Action.SHOW_GRID.getName(), Action.SHOW_GRID.getHandler());
		// The coordinate axis has no Action of its own. The handler flips the show.axis preference
		// directly and redraws the editor so the change shows at once; updateItems later reads the
		// same key for the checkmark.
		itemShowCoordinateAxis = addItem4(TEXT_SHOW_COORDINATE_AXIS, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				Config.INSTANCE.getPreferenceStore().setValue("show.axis", !Config.INSTANCE.getPreferenceStore().getBoolean("show.axis"));
				UI.getInstance().editor.eventFilter.redraw();
				return null;
			}
		});
		itemShowRulers = addItem4(Action.SHOW_RULER.getName(), Action.SHOW_RULER.getHandler());

		addSeparator();

		itemShowPivot = addItem4(Action.SHOW_PIVOT.getName(), Accelerators.translate(Action.SHOW_PIVOT.getAccelerator()), Action.SHOW_PIVOT.getHandler());
	}

	@Override
	protected void updateItems() {
		// Each refresh reads every setting from the preference store again, so the checkmarks
		// follow changes made outside this menu.
		itemSnap.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"));
		// Snap-to uses the same enable.snap key as the Snap item, so its submenu is enabled only
		// while snapping is on.
		itemSnapTo.setEnabled(Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"));
		itemShowGrid.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("show.grid"));
		itemShowCoordinateAxis.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("show.axis"));
		itemShowRulers.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler"));
		itemShowPivot.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("show.pivot"));

		// Both submenus are separate controls created on the UI instance. Each refresh raises them
		// above this menu in z-order so they are not drawn behind it.
		itemOutlines.getSubmenus().moveAbove(this);
		itemSnapTo.getSubmenus().moveAbove(this);
	}
}
