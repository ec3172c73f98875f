/*
 * Edits the tap action of the selected component on a properties panel: interaction (tap or double
 * tap), the action itself, and the detail row that action needs (app to open with an optional
 * custom App ID, time zone, trigger detail, image change). setComponent binds the panel to a
 * component, creating its ActionConfig if absent, refills the combos with choices that depend on
 * component type and source, restores the stored selections and then calls selectAction to show
 * one detail group and size the panel. Combo and text listeners write straight into the shared
 * actionConf, mark the project dirty and often fire REFRESH_PROPERTIES. Most listeners dereference
 * actionConf unchecked, so they rely on setComponent having run first.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.command.SetTimezoneCommand;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ActionConfigEnum.ACTION_STATE;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Also listens to the image viewer's broadcaster so the panel height can follow that viewer's
 * size.
 */
class Action extends PropertiesSubPart implements PropertyChangeListener {
	String image_path;

	WCombo comboOpenApp;
	WCombo comboTimezone;
	WCombo comboActionDetail;
	WCombo comboAction;
	WCombo comboInteraction;
	ShadowedLabel lblAppId;
	WStyledText styledCustomAppid;

	ActionChangeImage changeImageViewer;

	/**
	 * Replaced on each setComponent and handed to changeImageViewer as well, so both edit the same
	 * config object.
	 */
	ActionConfig actionConf;

	/**
	 * Height with only the Interaction and Action rows; every detail group adds its own height on
	 * top of it.
	 */
	private int defaultHeight;

	/**
	 * Last state laid out by selectAction, used there to skip repeated user selections.
	 */
	private ACTION_STATE actionState;

	private Composite compOpenApp;
	private Composite compTimeZoneSelector;

	public Action(Composite parent, int style) {
		super(parent, style);

		setTitle("Action");

		// Rows use fixed pixels: label at x 0 width 94, control at x 103 width 121, 19 high, rows
		// 25 apart.
		int nextY = 20;
		// Interaction
		{
			{
				ShadowedLabel lblInteraction = new ShadowedLabel(compBody, SWT.NONE);
				lblInteraction.setAlignment(SWT.RIGHT);
				lblInteraction.setBounds(0, nextY, 94, 19);
				lblInteraction.setFont(C.font.DEFAULT_10_REGULAR);
				lblInteraction.setForeground(RM.getColor(178, 180, 180));
				lblInteraction.setText("Interaction:");

				lblInteraction.setShadowLocation(0, 1);
			}

			{
				comboInteraction = new WCombo(compBody, SWT.FLAT);

				comboInteraction.setBounds(103, nextY, 121, 19);
				comboInteraction.setEditable(false);
				comboInteraction.addSelectionChangedListener(new SelectionChangedListener() {
					@Override
					public void selectionChanged(String value) {
						// Tap gives click count 1; any other value, double tap included, gives 2.
						if (value.equals(ActionConfig.ACTION_CLICK_TAP)) {
							actionConf.setClickCount(1);
						} else {
							actionConf.setClickCount(2);
						}

						// The app list depends on the click count, since setComponent drops the
						// app switcher entry for tap, so the app choice goes back to NONE.
						comboOpenApp.selectItem(App.NONE.AppName);

						EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
						Project.getCurrent().forceDirty();
					}
				});

				TestBot.INSTANCE.addControl("control.property.interaction.combo", comboInteraction);
			}

		}

		nextY += 25;

		// Action
		{
			{
				ShadowedLabel lblAction = new ShadowedLabel(compBody, SWT.NONE);
				lblAction.setAlignment(SWT.RIGHT);
				lblAction.setBounds(0, nextY, 94, 19);
				lblAction.setFont(C.font.DEFAULT_10_REGULAR);
				lblAction.setForeground(RM.getColor(178, 180, 180));
				lblAction.setText("Action:");

				lblAction.setShadowLocation(0, 1);
			}

			{
				comboAction = new WCombo(compBody, SWT.FLAT);

				comboAction.setBounds(103, nextY, 121, 19);
				comboAction.setEditable(false);
				comboAction.addSelectionChangedListener(new SelectionChangedListener() {
					@Override
					public void selectionChanged(String value) {
						if (actionConf == null)
							return;

						// The combo string is stored first, and selectAction then reads the enum
						// form back from the config; update true lets a repeat of the shown state
						// return early.
						actionConf.setActionState(value);
						selectAction(actionConf.getActionState(), true);

						// First pick of the time zone selector with no stored zone seeds the
						// default zone and applies it to the clock by command; the cast holds
						// because setComponent offers this state only to digital clocks.
						if ((actionConf.getSeletorTimezone() == null || actionConf.getSeletorTimezone()
								.isEmpty()) && value.equals(ActionConfig.ACTION_STATE_TIME_ZONE_SELECTOR)) {
							actionConf.setSelectorTimezone(TimezoneInfo.DEFAULT_TIMEZONE);
							Project.getCurrent().execute(
									new SetTimezoneCommand((ModelDigitalclock) obj, TimezoneInfo.findByDisplayName(TimezoneInfo.DEFAULT_TIMEZONE)));
						}

						Project.getCurrent().forceDirty();

					}
				});

				TestBot.INSTANCE.addControl("control.property.action.combo", comboAction);
			}
		}

		nextY += 19;

		// nextY is 20, then 45, then 64 here, so defaultHeight is 64 + 28 + 20 = 112.
		defaultHeight = nextY + 28 + 20;
		setHeight(defaultHeight);

		// The viewer sits at y 64, overlapping the other detail groups; selectAction shows only
		// one group at a time.
		changeImageViewer = new ActionChangeImage(compBody, SWT.NONE);
		changeImageViewer.setBounds(0, nextY, 250, 108);
		changeImageViewer.setVisible(false);
		// Lets propertyChange react when the viewer reports a new size.
		changeImageViewer.broadcaster.addPropertyChangeListener(this);

		// Time zone and Open App composites both go at y 70 and share that spot, since only one is
		// visible at a time.
		nextY += 6;

		// Time zone selector
		{
			compTimeZoneSelector = new Composite(compBody, SWT.NONE);
			compTimeZoneSelector.setBounds(0, nextY, 250, 25);
			compTimeZoneSelector.setVisible(false);

			{
				ShadowedLabel lblTimezone = new ShadowedLabel(compTimeZoneSelector, SWT.NONE);
				lblTimezone.setText("Time zone:");
				lblTimezone.setAlignment(SWT.RIGHT);
				lblTimezone.setForeground(RM.getColor(178, 180, 180));
				lblTimezone.setFont(C.font.DEFAULT_10_REGULAR);
				lblTimezone.setBounds(0, 0, 94, 19);
				lblTimezone.setShadowLocation(0, 1);
			}
			{
				comboTimezone = new WCombo(compTimeZoneSelector, SWT.FLAT);
				// Entries follow the order of TimezoneInfo.timezoneInfo, and the first one is
				// preselected.
				String[] buf = new String[TimezoneInfo.timezoneInfo.length];

				for (int i = 0; i < TimezoneInfo.timezoneInfo.length; ++i) {
					buf[i] = TimezoneInfo.getDisplayName(TimezoneInfo.timezoneInfo[i]);
				}
				comboTimezone.addItems(buf);
				comboTimezone.setBounds(103, 0, 121, 19);
				comboTimezone.selectItem(buf[0]);
				comboTimezone.setEditable(false);

				comboTimezone.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if (e.character != SWT.CR) {
							char character = e.character;
						}
					}
				});
				comboTimezone.addSelectionChangedListener(new SelectionChangedListener() {
					@Override
					public void selectionChanged(String value) {
						Application.LOGGER.info("timezone selector = " + value);
						// The display name is stored as is, and the command applies the
						// TimezoneInfo looked up by that same name to the clock.
						actionConf.setSelectorTimezone(value);
						Project.getCurrent().execute(
								new SetTimezoneCommand((ModelDigitalclock) obj, TimezoneInfo.findByDisplayName(value)));
					}
				});
				comboTimezone.setBestDropdownWidth();
			}
		}

		// Open App
		{
			// 25 high with just the app combo, 50 high when the App ID row at y 25 is also shown;
			// this height is added to defaultHeight.
			compOpenApp = new Composite(compBody, SWT.NONE);
			compOpenApp.setBounds(0, nextY, 250, 25);
			compOpenApp.setVisible(false);

			{
				ShadowedLabel lblOpenApp = new ShadowedLabel(compOpenApp, SWT.NONE);
				lblOpenApp.setAlignment(SWT.RIGHT);
				lblOpenApp.setBounds(0, 0, 94, 19);
				lblOpenApp.setFont(C.font.DEFAULT_10_REGULAR);
				lblOpenApp.setForeground(RM.getColor(178, 180, 180));
				lblOpenApp.setText("Open App:");

				lblOpenApp.setShadowLocation(0, 1);
			}

			{
				comboOpenApp = new WCombo(compOpenApp, SWT.FLAT);

				comboOpenApp.setBounds(103, 0, 121, 19);
				comboOpenApp.setEditable(false);
				comboOpenApp.addSelectionChangedListener(new SelectionChangedListener() {
					@Override
					public void selectionChanged(String value) {
						actionConf.setSelectApp(value);

						// Custom app: fill in the stored ID, show its row and grow the group,
						// giving a panel height of 112 + 50 = 162; any other app gives 112 + 25 =
						// 137.
						if (App.CUSTOM.AppName.equals(value)) {
							styledCustomAppid.setText(actionConf.getSelectAppId());
							lblAppId.setVisible(true);

							styledCustomAppid.setVisible(true);

							compOpenApp.setSize(250, 50);
							setHeight(defaultHeight + compOpenApp.getBounds().height);

							// asyncExec defers the notice until the current selection event has
							// been handled.
							UI.getInstance().getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									MessagePopup.open(Application.getMainShell(), 4128, "Custom_app_id_warning",
											32, C.str.NOTICE, PropertyManager.getString("set_as_popup_message"));
								}
							});
						} else {
							lblAppId.setVisible(false);

							styledCustomAppid.setVisible(false);

							compOpenApp.setSize(250, 25);
							setHeight(defaultHeight + compOpenApp.getBounds().height);
						}

						EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
						Project.getCurrent().forceDirty();
					}
				});

				TestBot.INSTANCE.addControl("control.property.action.open.app.combo", comboOpenApp);
			}

			{
				// Lies in the lower half of compOpenApp, so it only has room once that composite
				// is 50 high.
				lblAppId = new ShadowedLabel(compOpenApp, SWT.NONE);
				lblAppId.setAlignment(SWT.RIGHT);
				lblAppId.setBounds(0, 25, 94, 19);
				lblAppId.setText("App ID:");
				lblAppId.setFont(C.font.DEFAULT_10_REGULAR);
				lblAppId.setForeground(RM.getColor(178, 180, 180));

				lblAppId.setShadowLocation(0, 1);
			}
			{
				styledCustomAppid = new WStyledText(compOpenApp, SWT.SINGLE);
				styledCustomAppid.setBounds(103, 25, 121, 19);
				styledCustomAppid.setForeground(RM.getColor(255, 255, 255));
				styledCustomAppid.setBackground(RM.getColor(45, 46, 48));
				styledCustomAppid.setFont(C.font.DEFAULT_10_REGULAR);
				styledCustomAppid.setLeftMargin(8);
				// Leaving the field commits the typed ID into the config.
				styledCustomAppid.addFocusListener(new FocusListener() {
					@Override
					public void focusLost(FocusEvent e) {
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
						// Enter or line feed commits the ID the same way as losing focus.
						if (e.character == SWT.CR || e.character == SWT.LF) {

							actionConf.setSelectAppId(styledCustomAppid.getText());

							Project.getCurrent().forceDirty();

							styledCustomAppid.setText(styledCustomAppid.getText());
						}
					}
				});

				TestBot.INSTANCE.addControl("control.property.action.open.app.custom.id.text", styledCustomAppid);
			}

		}

		// Action detail
		{
			// Placed at fixed bounds rather than from nextY; the chosen value is stored as the
			// trigger state.
			comboActionDetail = new WCombo(compBody, SWT.FLAT);
			comboActionDetail.addSelectionChangedListener(new SelectionChangedListener() {
				@Override
				public void selectionChanged(String value) {
					if (actionConf == null)
						return;

					actionConf.setTriggerState(value);
				}
			});

			comboActionDetail.setForeground(RM.getColor(178, 180, 180));
			comboActionDetail.setFont(C.font.DEFAULT_11_REGULAR);
			comboActionDetail.setBackground(RM.getColor(45, 46, 48));
			comboActionDetail.setBounds(20, 135, 198, 19);
			comboActionDetail.setItems(new String[] { ActionConfig.ACTION_DETAIL_STATE_NONE,
					ActionConfig.ACTION_DETAIL_STATE_PLAY, ActionConfig.ACTION_DETAIL_STATE_PAUSE,
					ActionConfig.ACTION_DETAIL_STATE_STOP, ActionConfig.ACTION_DETAIL_STATE_PLAY_STOP_TOGGLE,
					ActionConfig.ACTION_DETAIL_STATE_PLAY_PAUSE_TOGGLE });
			comboActionDetail.setEditable(false);
		}

	}

	/**
	 * A user selection of the state already shown returns early, neither relayouting nor firing
	 * REFRESH_PROPERTIES; setComponent always relayouts, since another component with the same
	 * state may need another App ID row and height. A null state falls into the same branch as
	 * NONE.
	 */
	private void selectAction(ACTION_STATE actionState, boolean update) {
		// With update false, as from setComponent, the layout is always redone.
		if (update && this.actionState == actionState)
			return;

		this.actionState = actionState;

		// Starts with the App ID row hidden and the group at 25 high, and grows it only when the
		// stored app is the custom one, so the panel ends at 137 or 162.
		if (actionState == ACTION_STATE.OPEN_APP) {
			changeImageViewer.setVisible(false);
			compTimeZoneSelector.setVisible(false);
			comboActionDetail.setVisible(false);
			compOpenApp.setVisible(true);

			lblAppId.setVisible(false);

			styledCustomAppid.setVisible(false);

			compOpenApp.setSize(250, 25);

			if (actionConf.getSelectApp() != null) {
				comboOpenApp.selectItem(actionConf.getSelectApp());

				if (App.CUSTOM.AppName.equals(actionConf.getSelectApp())) {
					lblAppId.setVisible(true);

					styledCustomAppid.setVisible(true);

					styledCustomAppid.setText(actionConf.getSelectAppId());

					compOpenApp.setSize(250, 50);
				}
			}

			setHeight(defaultHeight + compOpenApp.getBounds().height);
		} else if (actionState == ACTION_STATE.ACTION_TRIGGER) {
			changeImageViewer.setVisible(false);
			compTimeZoneSelector.setVisible(false);
			compOpenApp.setVisible(false);
			comboActionDetail.setVisible(true);

			lblAppId.setVisible(false);

			styledCustomAppid.setVisible(false);

			// With no stored trigger state, the detail combo keeps whatever it showed before.
			if (actionConf.getTriggerState() != null) {
				comboActionDetail.selectItem(actionConf.getTriggerState());
			}

			setHeight(defaultHeight);
		} else if (actionState == ACTION_STATE.CHANGE_IMAGE) {
			comboActionDetail.setVisible(false);
			compTimeZoneSelector.setVisible(false);
			compOpenApp.setVisible(false);
			changeImageViewer.setVisible(true);

			lblAppId.setVisible(false);

			styledCustomAppid.setVisible(false);

			// The viewer is 108 high when built, so this gives 220 unless the viewer has since
			// changed size.
			setHeight(defaultHeight + changeImageViewer.getBounds().height);
		} else if (actionState == ACTION_STATE.TIMEZONE_SELECTOR) {
			comboActionDetail.setVisible(false);
			changeImageViewer.setVisible(false);
			compOpenApp.setVisible(false);
			compTimeZoneSelector.setVisible(true);

			lblAppId.setVisible(false);

			styledCustomAppid.setVisible(false);

			// Adds the 25 high time zone group: 112 + 25 = 137.
			setHeight(defaultHeight + compTimeZoneSelector.getBounds().height);
		} else if (actionState == ACTION_STATE.CHANGE_TEMP_UNIT || actionState == ACTION_STATE.UPDATE_WEATHER
				|| actionState == ACTION_STATE.NONE || actionState == null) {
			comboActionDetail.setVisible(false);
			compTimeZoneSelector.setVisible(false);
			compOpenApp.setVisible(false);
			changeImageViewer.setVisible(false);

			lblAppId.setVisible(false);

			styledCustomAppid.setVisible(false);

			setHeight(defaultHeight);
		}

		// Only user-driven calls fire a refresh; setComponent's own call passes false.
		if (update) {
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
		}
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);

		// A component without a config gets a new one built from the device spec's open-app table
		// and attached, so later edits persist on the component.
		if (obj.getActionConfig() == null) {
			actionConf = new ActionConfig(obj, Project.getCurrent().getDeviceSpec().getOpenAppTable());
			obj.setActionConfig(actionConf);
		} else {
			actionConf = obj.getActionConfig();
		}

		// Item lists are rebuilt on every bind because they depend on the bound component.
		comboInteraction.deleteAllItems();
		comboInteraction.setItems(new String[] { ActionConfig.ACTION_CLICK_TAP, ActionConfig.ACTION_CLICK_DOUBLE_TAP });

		comboAction.deleteAllItems();
		// Digital clocks on double tap lose the time zone selector choice, and a stored selector
		// state is reset to NONE so the combo can still show it.
		if (obj instanceof ModelDigitalclock) {
			Application.LOGGER.info("ModelDigitalclock");
			if (actionConf.getClickActionCountInterger() == 2) {
				comboAction.setItems(new String[] { ActionConfig.ACTION_STATE_NONE, ActionConfig.ACTION_STATE_OPEN_APP });

				if (actionConf.getActionState2().equals(ActionConfig.ACTION_STATE_TIME_ZONE_SELECTOR))
					actionConf.setActionState(ActionConfig.ACTION_STATE_NONE);
			} else {
				comboAction.setItems(new String[] { ActionConfig.ACTION_STATE_NONE, ActionConfig.ACTION_STATE_OPEN_APP,
						ActionConfig.ACTION_STATE_TIME_ZONE_SELECTOR });
			}
		}
		else if (obj instanceof ModelText) {
			// Text bound to weather sources can trigger a weather update; only the current
			// temperature also offers a unit change.
			Source source = obj.getSource();
			if (source.equals(Source.WEATHER_TYPE) || source.equals(Source.WEATHER_HUMIDITY)
					|| source.equals(Source.WEATHER_CITY_NAME) || source.equals(Source.WEATHER_LAST_UPDATE_TIME)) {
				comboAction.setItems(new String[] { ActionConfig.ACTION_STATE_NONE, ActionConfig.ACTION_STATE_OPEN_APP,
						ActionConfig.ACTION_STATE_UPDATE_WEATHER_DATA });
			} else if (source.equals(Source.CURRENT_TEMPERATURE)) {
				comboAction.setItems(new String[] { ActionConfig.ACTION_STATE_NONE, ActionConfig.ACTION_STATE_OPEN_APP,
						ActionConfig.ACTION_STATE_UPDATE_WEATHER_DATA, ActionConfig.ACTION_STATE_CHANGE_TEMPERATURE_UNIT });
			} else {
				comboAction.setItems(new String[] { ActionConfig.ACTION_STATE_NONE, ActionConfig.ACTION_STATE_OPEN_APP });
			}
		}
		else {
			// Every other component type can change its image.
			comboAction.setItems(new String[] { ActionConfig.ACTION_STATE_NONE, ActionConfig.ACTION_STATE_OPEN_APP,
					ActionConfig.ACTION_STATE_CHANGE_IMAGE});
		}
		comboAction.setBestDropdownWidth();

		comboOpenApp.deleteAllItems();
		// The Open App choices come from the config's active table, in table order.
		String[] buf = new String[actionConf.getActiveTable().length];

		for (int i = 0; i < actionConf.getActiveTable().length; ++i) {
			buf[i] = actionConf.getActiveTable()[i].AppName;
		}

		comboOpenApp.addItems(buf);
		comboOpenApp.setBestDropdownWidth();

		// Timezone
		if (actionConf.getSeletorTimezone() == null) {
			comboTimezone.selectItem("None");
		} else {
			Application.LOGGER.info("getSeletorTimezone is not null = " + actionConf.getSeletorTimezone());
			comboTimezone.selectItem(TimezoneInfo.getDisplayName(((ModelDigitalclock) obj).getTimezone()));
		}

		// With no stored count, tap is shown; a stored tap count removes the app switcher entry,
		// so it stays offered only for double tap.
		if (actionConf.getClickActionCount() == null) {
			comboInteraction.selectItem(ActionConfig.ACTION_CLICK_TAP);
		} else {
			String strClick = actionConf.getClickActionCount();
			comboInteraction.selectItem(strClick);
			if (strClick.equals(ActionConfig.ACTION_CLICK_TAP)) {
				comboOpenApp.removeItem(App.APP_SWITCHER.AppName);
			}
		}

		// The action combo is selected by the state's name, while selectAction below takes the
		// enum form.
		comboAction.selectItem(actionConf.getActionState2());

		// No stored app selects the first table entry; a stored custom app shows its ID row, and
		// selectAction below sets the group height.
		if (actionConf.getSelectApp() == null) {
			comboOpenApp.selectItem(actionConf.getActiveTable()[0].AppName);
		} else {
			comboOpenApp.selectItem(actionConf.getSelectApp());

			if (actionConf.getSelectAppId() != null)
				styledCustomAppid.setText(actionConf.getSelectAppId());

			if (App.CUSTOM.AppName.equals(actionConf.getSelectApp())) {
				lblAppId.setVisible(true);

				styledCustomAppid.setVisible(true);
			} else {

				lblAppId.setVisible(false);

				styledCustomAppid.setVisible(false);
			}
		}

		if (actionConf.getTriggerState() == null) {
			comboActionDetail.selectItem(ActionConfig.ACTION_DETAIL_STATE_NONE);
		} else {
			comboActionDetail.selectItem(actionConf.getTriggerState());
		}

		// The image viewer edits the same config object as this panel.
		changeImageViewer.setAction(actionConf);
		// Lays out the group for the stored state without firing a refresh.
		selectAction(actionConf.getActionState(), false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The viewer fired a size change, so the height is recomputed from its new bounds, e.g.
		// 112 plus the new viewer height, and the properties view is told to refresh.
		if ("size.changed" == evt.getPropertyName()) {
			setHeight(defaultHeight + changeImageViewer.getBounds().height);
			EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
		}
	}
}
