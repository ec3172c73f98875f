/*
 * Provides a small dropdown with two actions that clear preview data, one for the tab named in
 * tabName and one for all tabs. After each reset, the menu notifies the optional
 * RunControllerDataReset listener and then clears the selection state of the item that was chosen.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.titlebar.AbstractDropdownMenu;
import com.samsung.gwd.ui.titlebar.DropdownMenuItem4;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Composite;

class DrawerPopup extends AbstractDropdownMenu {

	private RunControllerDataReset runControllerDataResetListener;

	/**
	 * This callback is fired only after PreviewDataSet has already been reset, so the receiver
	 * sees the cleared data.
	 */
	interface RunControllerDataReset {
		void onCurrentTabDataReset(String tabName);
		void onAllTabDataReset();
	}

	private String tabName;
	private DropdownMenuItem4 resetAllTab;
	private DropdownMenuItem4 resetCurrentTab;

	public DrawerPopup(Composite parent, int style) {
		super(parent, style);
		// The default "Watch" matches the fallback branch in the reset handler.
		tabName = "Watch";
		width = 150;

		resetCurrentTab = addItem4("Reset current tab", new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
				// Any tab name other than "Health" or "Weather", including null, resets the watch
				// data.
				if ("Health".equals(tabName)) {
					previewDataSet.resetHealthData();
				} else if ("Weather".equals(tabName)) {
					previewDataSet.resetWeatherData();
				} else {	//Default is watch
					previewDataSet.resetWatchData();
				}	
				if (runControllerDataResetListener != null) {
					runControllerDataResetListener.onCurrentTabDataReset(tabName);
				}
				// The item is deselected after each run so it does not stay highlighted.
				resetCurrentTab.setSelect(false);
				return null;
			}
		});
		
		resetAllTab = addItem4("Reset All", new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
				previewDataSet.resetAllData();
				if (runControllerDataResetListener != null) {
					runControllerDataResetListener.onAllTabDataReset();
				}
				resetAllTab.setSelect(false);
				return null;
			}
		});
	}

	public String getTabName() {
		return tabName;
	}

	/**
	 * The name only takes effect the next time "Reset current tab" runs.
	 */
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public void setRunControllerDataResetListener(RunControllerDataReset runControllerDataResetListener) {
		this.runControllerDataResetListener = runControllerDataResetListener;
	}

	@Override
	protected void updateItems() {
	}

}
