/*
 * Edits the action attached to a model component: which interaction (single or double click) fires
 * it, and whether it opens an app, fires a trigger, changes the image or does nothing.
 * setComponent binds the panel to a component, creating an ActionConfig when the component has
 * none, fills the app list from that config's active table, and selects the stored values. Each
 * listener then writes the user's change into that same ActionConfig and marks the current project
 * dirty. The Action combo's value decides which of the overlapping detail controls is visible.
 * Listeners that use actionConf without a null check rely on setComponent having been called
 * first.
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
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

public class ImageActionUIControl extends Composite {

	/**
	 * Nominal panel size in pixels; the child bounds set below stay inside the 290 width.
	 */
	public static final int WIDTH = 290;
	public static final int HEIGHT = 500;
	ModelComponent obj;

	String image_path;
	WCombo comboOpenApp;
	WCombo comboActionDetail;
	WCombo comboAction;
	WCombo comboInteraction;
	ShadowedLabel lblAppId;
	WStyledText styledCustomAppid;
	ImageActionUIControlSubPart cmpImgCh;
	/**
	 * Config being edited, shared with the bound component and handed to cmpImgCh through
	 * setAction.
	 */
	ActionConfig actionConf;

	ImageActionUIControl(Composite parent, int style) {
		super(parent, style);

		ShadowedLabel lblInteraction = new ShadowedLabel(this, SWT.NONE);
		lblInteraction.setAlignment(SWT.RIGHT);
		lblInteraction.setBounds(0, 20, 94, 19);
		lblInteraction.setFont(C.font.DEFAULT_10_REGULAR);
		lblInteraction.setForeground(RM.getColor(178, 180, 180));
		lblInteraction.setText("Interaction:");
		lblInteraction.setShadowLocation(0, 1);

		comboInteraction = new WCombo(this, SWT.FLAT);
		comboInteraction.setBounds(103, 20, 161, 19);
		// The listener maps the first entry to a click count of 1 and any other entry to 2.
		comboInteraction.setItems(ImageActionConfig.StrClick);
		comboInteraction.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				if(value.equals(ImageActionConfig.StrClick[0])){
					actionConf.setClickCount(1);
				} else {
					actionConf.setClickCount(2);
				}
				
				Project.getCurrent().forceDirty();
			}
		});

		ShadowedLabel lblAction = new ShadowedLabel(this, SWT.NONE);
		lblAction.setAlignment(SWT.RIGHT);
		lblAction.setBounds(0, 45, 94, 19);
		lblAction.setFont(C.font.DEFAULT_10_REGULAR);
		lblAction.setForeground(RM.getColor(178, 180, 180));
		lblAction.setText("Action:");
		lblAction.setShadowLocation(0, 1);

		comboAction = new WCombo(this, SWT.FLAT);
		comboAction.setBounds(103, 45, 161, 19);
		// Only entries 0, 1 and 3 of StrActionState are offered, so entry 2 can't be chosen from
		// this combo.
		comboAction.setItems(new String[] {
				ImageActionConfig.StrActionState[0],
				ImageActionConfig.StrActionState[1],
				ImageActionConfig.StrActionState[3]});
		comboAction.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override			
			public void selectionChanged(String value) {
				
				// Ignores selections made before setComponent has bound a config.
				if(actionConf==null){
					return;
				}
				// The display string is stored and then read back as an enum, so which branch runs
				// depends on how ActionConfig parses the string.
				actionConf.setActionState(value);
				Project.getCurrent().forceDirty();
				
				ACTION_STATE actionState = actionConf.getActionState();
				
				if(actionState == ACTION_STATE.OPEN_APP){
					// Open App forces a single click whatever the Interaction combo shows, and
					// that combo is updated to match.
					actionConf.setClickCount(1);
					comboInteraction.selectItem(ImageActionConfig.StrClick[0]);
					cmpImgCh.setVisible(false);
					comboActionDetail.setVisible(false);
					comboOpenApp.setVisible(true);
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
					
					// Restores a previously chosen app; for a custom app the App ID field is shown
					// with its stored id.
					if(actionConf.getSelectApp()!=null){
						comboOpenApp.selectItem(actionConf.getSelectApp());
						if(actionConf.isCustom(actionConf.getSelectApp())){
							lblAppId.setVisible(true);
							styledCustomAppid.setVisible(true);
							styledCustomAppid.setText(actionConf.getSelectAppId());
						}
					}
				} else if(actionState == ACTION_STATE.ACTION_TRIGGER){
					cmpImgCh.setVisible(false);
					comboOpenApp.setVisible(false);
					comboActionDetail.setVisible(true);
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
					
					if(actionConf.getTriggerState() != null){
						comboActionDetail.selectItem(actionConf.getTriggerState());
					}
				} else if(actionState == ACTION_STATE.CHANGE_IMAGE){
					comboActionDetail.setVisible(false);
					comboOpenApp.setVisible(false);
					cmpImgCh.setVisible(true);
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
				} else if(actionState == ACTION_STATE.NONE || actionState == null){
					comboActionDetail.setVisible(false);
					comboOpenApp.setVisible(false);
					cmpImgCh.setVisible(false);					
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
				}
			}
		});

		// Registers the combo under a fixed key so TestBot can look it up.
		TestBot.INSTANCE.addControl("control.property.action.combo", comboAction);
		

		// Covers the area from y=65 to y=272, which includes the detail combos at y=135. Only the
		// visibility switching keeps it from showing together with them.
		cmpImgCh = new ImageActionUIControlSubPart(this, SWT.NONE);
		cmpImgCh.setBounds(0,65, 290, 207);

		
		// Shares its bounds with comboActionDetail, and the action state keeps at most one of the
		// two visible.
		comboOpenApp = new WCombo(this, SWT.FLAT);
		comboOpenApp.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				
				// setSelectApp runs before getSelectAppId, so the id shown is the one stored for
				// the newly chosen app.
				if(actionConf.isCustom(value)){
					lblAppId.setVisible(true);
					styledCustomAppid.setVisible(true);
					actionConf.setSelectApp(value);
					Project.getCurrent().forceDirty();	
					styledCustomAppid.setText(actionConf.getSelectAppId());
				} else {
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
					actionConf.setSelectApp(value);
					Project.getCurrent().forceDirty();
				}	
			}
		});
		comboOpenApp.setForeground(RM.getColor(178, 180, 180));
		comboOpenApp.setFont(C.font.DEFAULT_11_REGULAR);
		comboOpenApp.setBackground(RM.getColor(45, 46, 48));
		comboOpenApp.setBounds(20, 135, 238, 19);
		
		comboActionDetail = new WCombo(this, SWT.FLAT);
		comboActionDetail.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				if(actionConf==null){
					return;
				}
				actionConf.setTriggerState(value);
				Project.getCurrent().forceDirty();
			}
		});
		comboActionDetail.setForeground(RM.getColor(178, 180, 180));
		comboActionDetail.setFont(C.font.DEFAULT_11_REGULAR);
		comboActionDetail.setBackground(RM.getColor(45, 46, 48));
		comboActionDetail.setBounds(20, 135, 238, 19);
		// Detail items are fixed here, while the app items are refilled for each component in
		// setComponent.
		comboActionDetail.setItems(ImageActionConfig.StrActionDetailState);
		
		lblAppId = new ShadowedLabel(this, SWT.NONE);
		lblAppId.setAlignment(SWT.LEFT);
		lblAppId.setBounds(20, 174, 50, 19);
		lblAppId.setText("App ID :");
		lblAppId.setFont(C.font.DEFAULT_10_REGULAR);
		lblAppId.setForeground(RM.getColor(178, 180, 180));
		lblAppId.setShadowLocation(0, 1);
		
		styledCustomAppid = new WStyledText(this, SWT.SINGLE);
		styledCustomAppid.setForeground(RM.getColor(255, 255, 255));
		styledCustomAppid.setBackground(RM.getColor(45, 46, 48));
		styledCustomAppid.setFont(C.font.DEFAULT_10_REGULAR);
		styledCustomAppid.setLeftMargin(8);
		styledCustomAppid.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			// Leaving the field commits its text as the custom app id.
			public void focusLost(FocusEvent e) {
				actionConf.setSelectAppId(styledCustomAppid.getText());
				Project.getCurrent().forceDirty();
			}
		});
		
		styledCustomAppid.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Pressing Enter (CR or LF) commits the id at once, without waiting for focus
				// loss. The field is then set again to its own text.
				if (e.character == SWT.CR  || e.character == SWT.LF) {
					actionConf.setSelectAppId(styledCustomAppid.getText());
					Project.getCurrent().forceDirty();
					styledCustomAppid.setText(styledCustomAppid.getText());
				}
			}
		});
		styledCustomAppid.setBounds(70, 174, 188, 19);
	}
	
	/**
	 * Hides the Action combo and all detail controls; setComponent makes the Action combo visible
	 * again.
	 */
	public void reset(){
		comboOpenApp.setVisible(false);
		comboActionDetail.setVisible(false);
		comboAction.setVisible(false);
		lblAppId.setVisible(false);
		styledCustomAppid.setVisible(false);
		cmpImgCh.setVisible(false);
	}
	
	public void setComponent(ModelComponent component) {

		obj = component;

		// A new config is attached to the component so later edits persist on it.
		if(obj.getActionConfig()==null){
			actionConf = new ActionConfig(obj);
			obj.setActionConfig(actionConf);
		} else {
			actionConf = obj.getActionConfig();
		}		
		
		// The list is rebuilt on every call because the available apps come from the bound
		// config's active table.
		comboOpenApp.deleteAllItems();
		for (int i = 0; i < actionConf.getActiveTable().length; i++) {
			comboOpenApp.addItem(actionConf.getActiveTable()[i].AppName);
		}

		comboAction.selectItem(actionConf.getActionState2());
		
		//default selection is first app in the list
		if(actionConf.getSelectApp()==null){
			comboOpenApp.selectItem(actionConf.getActiveTable()[0].AppName);		
		} else {
			comboOpenApp.selectItem(actionConf.getSelectApp());
		}
		
		// Defaults the detail combo to its first entry when no trigger state is stored.
		if(actionConf.getTriggerState()==null){
			comboActionDetail.selectItem(ImageActionConfig.StrActionDetailState[0]);
		} else{
			comboActionDetail.selectItem(actionConf.getTriggerState());
		}
		
		cmpImgCh.setAction(actionConf);
		
		comboAction.setVisible(true);
		// A null click count falls back to the first StrClick entry, which matches a single click.
		if(actionConf.getClickActionCount() == null){
			comboInteraction.selectItem(ImageActionConfig.StrClick[0]);
		} else{
			comboInteraction.selectItem(actionConf.getClickActionCount());
		}
		
	
		// Applies the same visibility rules as the Action listener, but it doesn't force the click
		// count or mark the project dirty. Binding a component therefore shows its stored state
		// without changing it. The final else covers NONE, null and any other state.
		if(actionConf.getActionState() == ACTION_STATE.OPEN_APP){
			cmpImgCh.setVisible(false);
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
			
			if(actionConf.getSelectApp()!=null){
				comboOpenApp.selectItem(actionConf.getSelectApp());
				if(actionConf.isCustom(actionConf.getSelectApp())){
					lblAppId.setVisible(true);
					styledCustomAppid.setVisible(true);
					styledCustomAppid.setText(actionConf.getSelectAppId());
				}
			}
		} else if(actionConf.getActionState() == ACTION_STATE.ACTION_TRIGGER){
			cmpImgCh.setVisible(false);
			comboOpenApp.setVisible(false);
			comboActionDetail.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
			
			if(actionConf.getTriggerState() != null){
				comboActionDetail.selectItem(actionConf.getTriggerState());
			}
		} else if(actionConf.getActionState() == ACTION_STATE.CHANGE_IMAGE){
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(false);
			cmpImgCh.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
		} else{
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(false);
			cmpImgCh.setVisible(false);					
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
		} 
	}
}
