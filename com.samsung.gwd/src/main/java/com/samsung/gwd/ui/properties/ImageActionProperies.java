/*
 * Builds an "Action" properties panel that edits the ActionConfig of one model component: the tap
 * interaction, the action kind, the app to open with an optional custom app ID, a trigger detail,
 * and an image-change sub-part. setComponent binds the panel to the component's ActionConfig,
 * fills every combo from it, then calls selectAction so that only the section for the current
 * action state is shown and the panel height matches it. Each listener writes its change back into
 * that shared actionConf and marks the current project dirty. The listeners use the actionConf set
 * by setComponent.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WComboSelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ActionConfigEnum.ACTION_STATE;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

public class ImageActionProperies extends PropertiesSubPart {
	WCombo comboOpenApp;
	WCombo comboActionDetail;
	WCombo comboAction;
	WCombo comboInteraction;
	ShadowedLabel lblAppId;
	WStyledText styledCustomAppid;
	ImageActionUIControlSubPart cmpImgCh;
	ActionConfig actionConf;
	/**
	 * Panel height with only the Interaction and Action rows shown; selectAction adds the visible
	 * section's height on top of it.
	 */
	private int defaultHeight;
	/**
	 * Last state that selectAction applied; with update set, a repeat of this state is skipped.
	 */
	private ACTION_STATE actionState;
	private Composite compOpenApp;
	
	String image_path;
	
	public ImageActionProperies(Composite parent, int style){
		super(parent, style);
		int y = 0;
		
		setTitle("Action");
		
		y = 20;
		// interaction
		{
			ShadowedLabel lblInteraction = new ShadowedLabel(compBody, SWT.NONE);
			lblInteraction.setAlignment(SWT.RIGHT);
			lblInteraction.setBounds(0, y, 94, 19);
			lblInteraction.setFont(C.font.DEFAULT_10_REGULAR);
			lblInteraction.setForeground(RM.getColor(178, 180, 180));
			lblInteraction.setText("Interaction:");
			lblInteraction.setShadowLocation(0, 1);

			comboInteraction = new WCombo(compBody, SWT.FLAT);
			comboInteraction.setBounds(103, y, 161, 19);
			comboInteraction.setItems(ImageActionConfig.StrClick);
			
			comboInteraction.addSelectionChangedListener(new WComboSelectionChangedListener() {
				
				@Override
				public void selectionChanged(String value) {
					// Any value other than the first StrClick entry is stored as two taps.
					if(value.equals(ImageActionConfig.StrClick[0]))	//Single Tap
						actionConf.setClickCount(1);
					else	//Double Tap
						actionConf.setClickCount(2);
					Project.getCurrent().forceDirty();
				}
			});

			y += 25;

		}
			// action
		{
			ShadowedLabel lblAction = new ShadowedLabel(compBody, SWT.NONE);
			lblAction.setAlignment(SWT.RIGHT);
			lblAction.setBounds(0, y, 94, 19);
			lblAction.setFont(C.font.DEFAULT_10_REGULAR);
			lblAction.setForeground(RM.getColor(178, 180, 180));
			lblAction.setText("Action:");
			lblAction.setShadowLocation(0, 1);

			comboAction = new WCombo(compBody, SWT.FLAT);
			comboAction.setBounds(103, y, 161, 19);
			// Only entries 0, 1 and 3 of StrActionState are offered; entry 2 is not in this list.
			comboAction.setItems(new String[] { ImageActionConfig.StrActionState[0], ImageActionConfig.StrActionState[1], ImageActionConfig.StrActionState[3] });
			comboAction.addSelectionChangedListener(new WComboSelectionChangedListener() {
				
				@Override
				public void selectionChanged(String value) {
					if (actionConf == null)
						return;
					actionConf.setActionState(value);
					Project.getCurrent().forceDirty();
					
					// The string was just stored, so the enum is read back from actionConf;
					// update=true means picking the same action again does nothing and fires no
					// refresh.
					selectAction(actionConf.getActionState(), true);
				}
			});

			TestBot.INSTANCE.addControl("control.property.action.combo", comboAction);
		}

		// Worked layout: y runs 20, then 45 after the interaction row, then 64 here and 84 below,
		// so the base height is 84+28=112.
		y += 19;


		y += 20;
		setHeight(y+28);

		defaultHeight = getHeight();

		// The image sub-part and the open-app frame share the origin y=84; selectAction shows at
		// most one of them.
		cmpImgCh = new ImageActionUIControlSubPart(compBody, SWT.NONE);
		cmpImgCh.setBounds(0, y, 290, 207);
		cmpImgCh.setVisible(false);

		// Open App Frame
		compOpenApp = new Composite(compBody, SWT.NONE);
		compOpenApp.setBounds(0, y, 290, 64);

		{
			ShadowedLabel lblOpenApp = new ShadowedLabel(compOpenApp, SWT.NONE);
			lblOpenApp.setAlignment(SWT.RIGHT);
			lblOpenApp.setBounds(0, 0, 94, 19);
			lblOpenApp.setFont(C.font.DEFAULT_10_REGULAR);
			lblOpenApp.setForeground(RM.getColor(178, 180, 180));
			lblOpenApp.setText("Open App:");
			lblOpenApp.setShadowLocation(0, 1);

			comboOpenApp = new WCombo(compOpenApp, SWT.FLAT);
			comboOpenApp.setBounds(103, 0, 161, 19);
			comboOpenApp.addSelectionChangedListener(new WComboSelectionChangedListener() {
				
				@Override
				public void selectionChanged(String value) {
					// The value is stored before getSelectAppId is read, so the edit box shows the
					// ID held for the app just chosen; a non-custom app hides the ID row.
					if(actionConf.isCustom(value)){
						lblAppId.setVisible(true);
						styledCustomAppid.setVisible(true);
						actionConf.setSelectApp(value);
						Project.getCurrent().forceDirty();
						
						styledCustomAppid.setText(actionConf.getSelectAppId());
					}
					else {
						lblAppId.setVisible(false);
						styledCustomAppid.setVisible(false);
						actionConf.setSelectApp(value);
						Project.getCurrent().forceDirty();
					}
				}
			});
			
			lblAppId = new ShadowedLabel(compOpenApp, SWT.NONE);
			lblAppId.setAlignment(SWT.RIGHT);
			lblAppId.setBounds(0, 25, 94, 19);
			lblAppId.setText("App ID:");
			lblAppId.setFont(C.font.DEFAULT_10_REGULAR);
			lblAppId.setForeground(RM.getColor(178, 180, 180));
			lblAppId.setShadowLocation(0, 1);

			// custom app id editbox
			styledCustomAppid = new WStyledText(compOpenApp, SWT.SINGLE);
			styledCustomAppid.setBounds(103, 25, 161,19);
			styledCustomAppid.setForeground(RM.getColor(255, 255, 255));
			styledCustomAppid.setBackground(RM.getColor(45, 46, 48));
			styledCustomAppid.setFont(C.font.DEFAULT_10_REGULAR);
			styledCustomAppid.setLeftMargin(8);
			styledCustomAppid.addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
					// Leaving the edit box commits the typed ID, so the ID is saved even without
					// Enter.
					actionConf.setSelectAppId(styledCustomAppid.getText());
					Project.getCurrent().forceDirty();
				}
				
				@Override
				public void focusGained(FocusEvent e) {
				}
			});
			styledCustomAppid.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Enter, sent as either CR or LF, commits the ID the same way focus loss does.
					if (e.character == '\r' || e.character == '\n') {
						actionConf.setSelectAppId(styledCustomAppid.getText());
						Project.getCurrent().forceDirty();
						
						styledCustomAppid.setText(styledCustomAppid.getText());
					}
				}
			});
		}

		// This combo is placed at fixed bounds rather than from y. Its changes update the trigger
		// state and mark the project dirty.
		comboActionDetail = new WCombo(compBody, SWT.FLAT);
		comboActionDetail.addSelectionChangedListener(new WComboSelectionChangedListener() {
			
			@Override
			public void selectionChanged(String value) {
				if (actionConf == null)
					return;
				actionConf.setTriggerState(value);
				Project.getCurrent().forceDirty();
			}
		});
		comboActionDetail.setForeground(RM.getColor(178, 180, 180));
		comboActionDetail.setFont(C.font.DEFAULT_11_REGULAR);
		comboActionDetail.setBackground(RM.getColor(45, 46, 48));
		comboActionDetail.setBounds(20, 135, 238, 19);
		comboActionDetail.setItems(ImageActionConfig.StrActionDetailState);
	}

	/**
	 * When update is set, does nothing when the state equals the last one applied, so visibility,
	 * height and the refresh event are all skipped. Without update the UI is always applied.
	 */
	private void selectAction(ACTION_STATE actionState, boolean update){
		if (update && this.actionState == actionState)
			return;
		
		this.actionState = actionState;
		// A state matched by none of the branches below leaves visibility and height as they were,
		// but is still recorded and can still fire the refresh.
		if(actionState == ACTION_STATE.OPEN_APP)
		{
			//App can be laucched with only single tap
			actionConf.setClickCount(1);
			// The interaction combo is also set to single tap so that it agrees with the click
			// count forced just above.
			comboInteraction.selectItem(ImageActionConfig.StrClick[0]);
			cmpImgCh.setVisible(false);
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(true);
			compOpenApp.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
			// With no app stored, the combo keeps the selection made in setComponent and the ID
			// row stays hidden.
			if (actionConf.getSelectApp() != null){
				comboOpenApp.selectItem(actionConf.getSelectApp());
				if(actionConf.isCustom(actionConf.getSelectApp())){
					lblAppId.setVisible(true);
					styledCustomAppid.setVisible(true);
					styledCustomAppid.setText(actionConf.getSelectAppId());
				}
			}
			// Adds the 64-pixel open-app frame to the base height.
			setHeight(defaultHeight + compOpenApp.getBounds().height);
		}
		else if(actionState == ACTION_STATE.ACTION_TRIGGER)
		{
			cmpImgCh.setVisible(false);
			comboOpenApp.setVisible(false);
			compOpenApp.setVisible(false);
			comboActionDetail.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
			if (actionConf.getTriggerState() != null)
				comboActionDetail.selectItem(actionConf.getTriggerState());
			// Extends the panel down to the bottom of the detail combo: 135+19-84 = 70 pixels are
			// added to defaultHeight.
			setHeight(defaultHeight + comboActionDetail.getBounds().y + comboActionDetail.getBounds().height - compOpenApp.getBounds().y);
		}
		else if(actionState == ACTION_STATE.CHANGE_IMAGE)
		{
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(false);
			compOpenApp.setVisible(false);
			cmpImgCh.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
			// Adds the 207-pixel image-change sub-part.
			setHeight(defaultHeight + cmpImgCh.getBounds().height);
		}
		else if (actionState == ACTION_STATE.NONE || actionState == null)
		{
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(false);
			compOpenApp.setVisible(false);
			cmpImgCh.setVisible(false);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
			setHeight(defaultHeight);
		}
		// The event is fired only for user-driven changes, not when setComponent loads a
		// component.
		if (update)
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
	}
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);

		// A component without a config gets a new one attached, so later edits persist on the
		// component.
		if (obj.getActionConfig() == null) {
			actionConf = new ActionConfig(obj);
			obj.setActionConfig(actionConf);
		}
		else{
			actionConf = obj.getActionConfig();
		}

		// The app list is rebuilt from the active table on every bind, so no entries carry over
		// from a previously bound component.
		comboOpenApp.deleteAllItems();
		for(int i = 0 ; i < actionConf.getActiveTable().length ; i++){
			comboOpenApp.addItem(actionConf.getActiveTable()[i].AppName);
		}
		// getActionState2 feeds the combo here, while getActionState supplies the enum that
		// selectAction takes.
		comboAction.selectItem(actionConf.getActionState2());
		if (actionConf.getSelectApp() == null){
			// With no stored app, the first entry of the active table is preselected.
			comboOpenApp.selectItem(actionConf.getActiveTable()[0].AppName);
		}
		else{
			comboOpenApp.selectItem(actionConf.getSelectApp());
		}
		if (actionConf.getTriggerState() == null)
			comboActionDetail.selectItem(ImageActionConfig.StrActionDetailState[0]);
		else{
			comboActionDetail.selectItem(actionConf.getTriggerState());
		}
		// The image sub-part shares the same ActionConfig instance, so its edits land on this
		// component as well.
		cmpImgCh.setAction(actionConf);
		comboAction.setVisible(true);

		if (actionConf.getClickActionCount()==null)
			comboInteraction.selectItem(ImageActionConfig.StrClick[0]);
		else{
			comboInteraction.selectItem(actionConf.getClickActionCount());
		}
		// update=false forces the full layout even when the state equals the last one applied,
		// because the combos were just refilled, and it suppresses the refresh event.
		selectAction(actionConf.getActionState(), false);
	}
}
