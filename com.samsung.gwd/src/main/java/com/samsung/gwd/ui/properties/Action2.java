/*
 * Builds the "Action" section of a properties panel, where the user picks an interaction and an
 * action for a model component. Choosing an action shows at most one of two hidden sub-panels
 * beneath the combos, resizes the section, and fires "REFRESH_PROPERTIES" so the panel can be laid
 * out again. Each "project.opened" event refills the open-app combo from the current project's
 * device spec. Setting a component gives it an ActionConfig if it has none.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WComboSelectionChangedListener;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class Action2 extends PropertiesSubPart implements PropertyChangeListener {

	private WCombo comboInteraction;
	private WCombo comboAction;
	private Composite compChangeImage;
	private Composite compOpenApp;
	private WCombo comboOpenApp;
	
	/**
	 * Section height with both sub-panels hidden; selectInteraction adds the height of the visible
	 * sub-panel to it.
	 */
	private int defaultHeight;
	
	private static final String TAP = "Tap";
	private static final String DOUBLE_TAP = "Double Tap";
	private static final String NONE = "None";
	private static final String CHANGE_IMAGE = "Change Image";
	private static final String OPEN_APP = "Open App";
	
	private static final String[] INTERACTIONS = new String[]{TAP, DOUBLE_TAP};
	private static final String[] ACTIONS = new String[]{NONE, CHANGE_IMAGE, OPEN_APP};
	
	public Action2(Composite parent, int style) {
		super(parent, style);
		
		// Registers for project-open events, which propertyChange handles to fill comboOpenApp.
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		
		setTitle("Action");
		
		final int GAP = 5;
		
		// row 1
		int y = GAP * 4;
		ShadowedLabel lblInteraction = new ShadowedLabel(compBody, SWT.NONE);
		lblInteraction.setAlignment(SWT.RIGHT);
		lblInteraction.setBounds(0, y, 94, 19);
		lblInteraction.setFont(C.font.DEFAULT_10_REGULAR);
		lblInteraction.setForeground(RM.getColor(178, 180, 180));
		lblInteraction.setText("Interaction:");
		lblInteraction.setShadowLocation(0, 1);
		
		comboInteraction = new WCombo(compBody, SWT.READ_ONLY);
		comboInteraction.setBounds(103, y, 161, 19);
		comboInteraction.setItems(INTERACTIONS);
		comboInteraction.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				
			}
		});
		y += 25;
		
		// row 2
		ShadowedLabel lblAction = new ShadowedLabel(compBody, SWT.NONE);
		lblAction.setAlignment(SWT.RIGHT);
		lblAction.setBounds(0, y, 94, 19);
		lblAction.setFont(C.font.DEFAULT_10_REGULAR);
		lblAction.setForeground(RM.getColor(178, 180, 180));
		lblAction.setText("Action:");
		lblAction.setShadowLocation(0, 1);
		
		comboAction = new WCombo(compBody, SWT.READ_ONLY);
		comboAction.setBounds(103, y, 161, 19);
		comboAction.setItems(ACTIONS);
		comboAction.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				selectInteraction(value);
			}
		});
		// Layout trace: y starts at 20, is 45 after row 1, then 64 after this line and 84 after
		// the gap, so the height becomes 84 + 28 = 112.
		y += 19;
		y += GAP * 4;
		setHeight(y + 20 + 8);
		defaultHeight = getHeight();
		
		// Both sub-panels sit at the same y (84) below the combos, so only one may be visible at a
		// time.
		compChangeImage = new Composite(compBody, SWT.NONE);
		compChangeImage.setBounds(0, y, 290, 108);
		compChangeImage.setVisible(false);
		
		compOpenApp = new Composite(compBody, SWT.NONE);
		compOpenApp.setBounds(0, y, 290, 39);
		compOpenApp.setVisible(false);
		ShadowedLabel lblOpenApp = new ShadowedLabel(compOpenApp, SWT.NONE);
		lblOpenApp.setAlignment(SWT.RIGHT);
		lblOpenApp.setBounds(0, 0, 94, 19);
		lblOpenApp.setFont(C.font.DEFAULT_10_REGULAR);
		lblOpenApp.setForeground(RM.getColor(178, 180, 180));
		lblOpenApp.setText("Open App:");
		lblOpenApp.setShadowLocation(0, 1);
		
		comboOpenApp = new WCombo(compOpenApp, SWT.NONE);
		comboOpenApp.setBounds(103, 0, 161, 19);		
		
	}
	
	/**
	 * Switches on the chosen action, not the interaction. For example, "Change Image" gives 112 +
	 * 108 = 220 and "Open App" gives 112 + 39 = 151. Any other value leaves visibility and height
	 * unchanged but still fires the refresh. The value must be non-null.
	 */
	private void selectInteraction(String value) {
		if (value.equals(NONE)) {
			compChangeImage.setVisible(false);
			compOpenApp.setVisible(false);
			setHeight(defaultHeight);
		} else if (value.equals(CHANGE_IMAGE)) {
			compChangeImage.setVisible(true);
			compOpenApp.setVisible(false);
			setHeight(defaultHeight + compChangeImage.getBounds().height);
		} else if (value.equals(OPEN_APP)) {
			compChangeImage.setVisible(false);
			compOpenApp.setVisible(true);
			setHeight(defaultHeight + compOpenApp.getBounds().height);
		}
		
		// Passes the current component so listeners can rebuild the properties view at the new
		// section height.
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "project.opened") {
			// Clears the combo first so items from a previously opened project do not stay in the
			// list.
			comboOpenApp.deleteAllItems();
			for (App app : Project.getCurrent().getDeviceSpec().getOpenAppTable()) {
				comboOpenApp.addItem(app.AppName);
			}
			comboOpenApp.selectItem(NONE);
		}
	}
	

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		
		// Creates the config lazily, so the component has an ActionConfig once this call returns.
		if (obj.getActionConfig() == null) {
			ActionConfig actionConf = new ActionConfig(obj);
			obj.setActionConfig(actionConf);
		}
	}
	
	
}
