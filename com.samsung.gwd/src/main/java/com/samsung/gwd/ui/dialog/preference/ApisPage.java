/*
 * Builds a preferences page for weather API settings with three sections: a key field with an
 * Activate/Deactivate button, an hours-and-minutes auto-refresh interval, and a current location
 * picked through a map dialog. Settings live in Config's preference store under "apis.*" keys.
 * refreshValues copies the stored values back into the widgets and into the activated and
 * autoRefresh fields, so it can only run once createFieldEditors has built those widgets.
 * Activation sends an HTTP request with the entered key, through the configured proxy when one is
 * enabled, and accepts the key when the JSON reply has a "main" object. The interval is stored as
 * total minutes and shown split into hours and minutes.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.dialog.googlemap.GoogleMapDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.ProxySettingPopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ApisPage extends FieldEditorPreferencePage
{
	public static final String ID = "apis.page";
	
	/**
	 * Shows the stored city name, or the coordinates as "lat, lon" when no city is stored; the map
	 * dialog's OK handler rewrites it.
	 */
	private Text mCurrentLocationLabel;
	
	/**
	 * Assigned in createFieldEditors; activate() returns false while it is null, and refreshValues
	 * dereferences it without a check.
	 */
	CustomStringButtonFieldEditor inputFieldEditor;
	
	ShadowedLabel weatherStatus;
	/**
	 * Mirrors "apis.weather.key.activated"; refreshValues reloads it and the Activate button
	 * handler flips it.
	 */
	boolean activated;
	
	Text textHour;
	Text textMinute;
	/**
	 * Last stored refresh interval in minutes; validCheck restores the hour and minute fields from
	 * it when input is rejected.
	 */
	int autoRefresh;
	
	public ApisPage()
	{
		super(FieldEditorPreferencePage.GRID);
		setTitle("APIs");
		
		// Hides the JFace Restore Defaults and Apply buttons, so values are saved by OK or by the
		// performApply call after activation.
		noDefaultAndApplyButton();
	}
	
	@Override
	public boolean performOk() {
		int hour;
		int minute;
		try{
			// The fields are null when the page contents were never created.
			if(textHour != null && textMinute != null){
				hour = Integer.parseInt(textHour.getText());
				minute = Integer.parseInt(textMinute.getText());
				Config.INSTANCE.getPreferenceStore().setValue("apis.auto.refresh", hour*60+minute);
			}
		}catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return super.performOk();
	}
	
	@Override
	protected void performDefaults() {
		Config.INSTANCE.getPreferenceStore().setValue("apis.weather.key.activated", false);
		Config.INSTANCE.getPreferenceStore().setValue("apis.auto.refresh", 120);
		refreshValues();
		super.performDefaults();
	}
	
	@Override
	protected Control createContents( Composite parent )
	{
		final Composite contents = ( Composite )super.createContents( parent );
		contents.setFocus();
		return contents;
	}
	
	
	
	/*
	 * The base class expects this method to exist. 
	 */
	@Override
	protected void createFieldEditors()
	{
		// Stacks the weather key, auto-refresh and location sections in a row layout with dividers
		// between them.
		final Composite parent = getFieldEditorParent();
		
		Composite outlineComposite = new Composite(parent, SWT.NONE);
		PreferencesUiUtils.removeBorderRowLayout(outlineComposite);
		
		RowLayout rowLayout = (RowLayout)outlineComposite.getLayout();
		rowLayout.marginTop = 20;
		
		{
			Composite item1Composite = new Composite(outlineComposite, SWT.NONE);
			{
			PreferencesUiUtils.removeBorderRowLayout(item1Composite);
			RowLayout item1RowLayout = (RowLayout)item1Composite.getLayout();
			item1RowLayout.marginLeft = 40;
			}
			
			Composite subTitleItem1Composite = new Composite(item1Composite, SWT.NONE);
			{
				ShadowedLabel subTitleItem1 = 
						PreferencesUiUtils.getShadowedLabel(subTitleItem1Composite, "Weather", 217, 19, 255, 0x33);
				
				GridData subTitleItem1LayoutData = (GridData)subTitleItem1.getLayoutData();
				subTitleItem1LayoutData.horizontalIndent = 13;
				
				// Placeholder text; refreshValues replaces it with the real status from the store.
				weatherStatus = PreferencesUiUtils.getLabel(subTitleItem1Composite, "Deactivated", 75, 19, 127);
				weatherStatus.setAlignment(SWT.RIGHT);
				
				GridData labelDeactivatedLayoutData = (GridData)weatherStatus.getLayoutData();
				labelDeactivatedLayoutData.horizontalIndent = 40;
				
				ImageButton buttonnHelp = new ImageButton(subTitleItem1Composite, SWT.NONE, 
						RM.getPluginImage("btn_q_nor.png"), RM.getPluginImage("btn_q_over.png"), RM.getPluginImage("btn_q_sel.png"));
				GridData helpButtonLayoutData = new GridData(19, 19);
				buttonnHelp.setLayoutData(helpButtonLayoutData);
				((GridData)buttonnHelp.getLayoutData()).horizontalIndent = 7;
				
				CToolTip.install(buttonnHelp, PropertyManager.getString("weather_api_tooltip", C.str.APPLICATION_TITLE), 4);
				
				GridLayout weatherAPILayout = PreferencesUiUtils.getGridLayout(3, 0, 0, 0, 0);
				subTitleItem1Composite.setLayout(weatherAPILayout);
			}
			
			Composite keyInputFieldComposite = new Composite(item1Composite, SWT.NONE);
			{
				// The editor is registered with addField inside addKeyInputField, so the key is
				// loaded and stored with the page.
				inputFieldEditor = addKeyInputField(keyInputFieldComposite);
				GridLayout layout = PreferencesUiUtils.getGridLayout(2, 5, 20, 0, 0);
				keyInputFieldComposite.setLayout(layout);
			}
		}

		PreferencesUiUtils.addDivider(outlineComposite, C.clr.PREFERENCES_DIVIDER_BG, 445, 1);
		
		{
			Composite item2Composite = new Composite(outlineComposite, SWT.NONE);
			{
				PreferencesUiUtils.removeBorderRowLayout(item2Composite);
				RowLayout item2RowLayout = (RowLayout)item2Composite.getLayout();
				item2RowLayout.marginLeft = 53;
			}
			PreferencesUiUtils.addSubTitleWithToolTips(item2Composite, "Auto refresh",
					PropertyManager.getString("auto_refresh_tooltip"));
			addRefreshTimeInputFielder(item2Composite);
		}
		
		PreferencesUiUtils.addDivider(outlineComposite, C.clr.PREFERENCES_DIVIDER_BG, 445, 1);
		
		{
			Composite item3Composite = new Composite(outlineComposite, SWT.NONE);
			{
				PreferencesUiUtils.removeBorderRowLayout(item3Composite);
				RowLayout item3RowLayout = (RowLayout)item3Composite.getLayout();
				item3RowLayout.marginLeft = 40;
			}
			
			Composite subTitleItem3Composite = new Composite(item3Composite, SWT.NONE);
			{
				PreferencesUiUtils.addSubTitleWithToolTips(subTitleItem3Composite, "Current location", 
						PropertyManager.getString("current_city_tooltip", C.str.APPLICATION_TITLE));
				
				GridLayout layout = PreferencesUiUtils.getGridLayout(1, 0, 0, 13, 0);
				subTitleItem3Composite.setLayout(layout);
				
				Composite locationComposite = new Composite(subTitleItem3Composite, SWT.NONE);
				{
					PreferencesUiUtils.getShadowedLabel(locationComposite, PropertyManager.getString("location"),
							60, 19, 127, 0x33);
					String lat = Config.INSTANCE.getPreferenceStore().getString("apis.current.city.latitude");
					String lon = Config.INSTANCE.getPreferenceStore().getString("apis.current.city.longitude");
					
					// When no city name is stored, the label shows the stored coordinates
					// formatted with "%f, %f", e.g. 37.5 and 127 become "37.500000, 127.000000".
					String currentCity = Config.INSTANCE.getPreferenceStore().getString("apis.current.city");	
					mCurrentLocationLabel = PreferencesUiUtils.addValueText(
							locationComposite, currentCity.isEmpty() ? String.format("%f, %f", Double.valueOf(lat), Double.valueOf(lon)) : currentCity, 300, 19);
					
					GridLayout locationSetting = PreferencesUiUtils.getGridLayout(2, 0, 20, 0, 0);
					locationComposite.setLayout(locationSetting);
				}
				
				CommonButton selectLocationButton = new CommonButton(subTitleItem3Composite, SWT.NONE);
				{
					selectLocationButton.setText(PropertyManager.getString("select_location"));
					GridData selectLocationButtonLayoutData = new GridData(104, 21);
					selectLocationButtonLayoutData.horizontalAlignment = GridData.END;
					selectLocationButton.setLayoutData(selectLocationButtonLayoutData);
					
					selectLocationButton.addMouseListener(new MouseAdapter() {
						public void mouseUp(MouseEvent e) {
							
							// Location selection is refused until the key has been activated; a
							// warning is shown and no dialog opens.
							if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
								MessagePopup
										.openWarning(PropertyManager.getString("activate_weather_api"));
								return;
							}
							final GoogleMapDialog dialog = new GoogleMapDialog(
									Application.getMainShell());

							// On OK, updates the label, stores the city and coordinates, and fires
							// LOCATION_CHANGED with null values, so listeners must re-read the
							// store.
							dialog.addOkHandler(new AbstractHandler() {
								@Override
								public Object execute(ExecutionEvent event)
										throws ExecutionException {
									final String city = dialog.getCity();
									final double latitude = dialog
											.getLatitude();
									final double longitude = dialog
											.getLongitude();

									// A location without a city name is shown by its coordinates
									// instead.
									if (city.isEmpty()) {
										mCurrentLocationLabel.setText(String
												.format("%f, %f", latitude,
														longitude));
									} else {
										mCurrentLocationLabel.setText(city);
									}

									Config.INSTANCE.getPreferenceStore()
											.setValue("apis.current.city",
													city);
									Config.INSTANCE.getPreferenceStore()
											.setValue(
													"apis.current.city.latitude",
													latitude);
									Config.INSTANCE.getPreferenceStore()
											.setValue(
													"apis.current.city.longitude",
													longitude);

									EventManager.INSTANCE.firePropertyChange("LOCATION_CHANGED", null, null);
									return null;
								}
							});
							dialog.open();
						}
					});
				}
			}
		}
		// Must come last because it writes to inputFieldEditor, weatherStatus, textHour and
		// textMinute, all created above.
		refreshValues();
	}
	
	/**
	 * Creates the key editor whose button acts as a toggle. When active, a click only deactivates.
	 * Otherwise activate() runs its network request on the UI thread. On success, performApply
	 * saves the page; on failure, a warning is shown. In every case the resulting flag is stored
	 * and refreshValues updates the button text and field states.
	 */
	private CustomStringButtonFieldEditor addKeyInputField(Composite parent) { 
		final CustomStringButtonFieldEditor fieldEditor = new CustomStringButtonFieldEditor(
				"apis.weather.key", "", parent, "Activate");
		
		fieldEditor.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (activated) {
					activated = false;
				} else {
					activated = activate();
					if (activated) {
						// JFace performApply calls performOk, which stores the key and also the
						// current refresh interval.
						performApply();
					} else {
						MessagePopup
								.openWarning("The key you entered is not valid. Enter valid key and activate it");
					}
				}
				Config.INSTANCE.getPreferenceStore().setValue("apis.weather.key.activated",
						activated);
				refreshValues();
			}
		});
		fieldEditor.setTextFieldSize(280, 24);
		fieldEditor.setButtonSize(84, 27);
		addField(fieldEditor);
		
		return fieldEditor;
	}
	
	/**
	 * The label, the hour field and the minute field fill the three columns of the grid, so their
	 * creation order sets their on-screen order.
	 */
	protected Composite addRefreshTimeInputFielder(Composite parent){
		
		Composite composite = new Composite(parent, SWT.NONE);
		{
			PreferencesUiUtils.getShadowedLabel(composite, "Every : ",
					60, 19, 127, 0x33);
			addHourInputFielder(composite);
			addMinuteInputFielder(composite);
			GridLayout autoRefreshLayout = PreferencesUiUtils.getGridLayout(3, 0, 20, 0, 0);
			composite.setLayout(autoRefreshLayout);	
		}
		
		return composite;
	}
	
	/**
	 * Builds the hour entry; its text field is stored in textHour. Validation runs on every key
	 * release and on focus loss, but only focus loss pads the values with zeros.
	 */
	private Composite addHourInputFielder(Composite parent){
		Composite hour = new Composite(parent, SWT.NONE);
		{
			hour.setBackground(C.clr.PREFERENCES_INPUT_FIELD_BG);

			textHour = new Text(hour, SWT.NONE);
			{
				GridData animationSearchDistanceValueTextLayoutData = new GridData(
						25, 19);
				textHour.setLayoutData(animationSearchDistanceValueTextLayoutData);
				textHour.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
				textHour.setFont(C.font.DEFAULT_11_REGULAR);
				// Three digits allow up to 999 hours.
				textHour.setTextLimit(3);

				((GridData) textHour.getLayoutData()).horizontalIndent = 9;
				textHour.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						validCheck(e);
					}
				});

				textHour.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {

					}

					@Override
					public void focusLost(FocusEvent e) {
						validCheck(e);
					}
				});
			}

			ShadowedLabel labelHour = PreferencesUiUtils.getLabel(hour, "hours",
					52, 19, 255);
			{
				labelHour.setForeground(C.clr.PREFERENCES_INPUT_FIELD_HINT_FG);
				labelHour.setAlignment(SWT.RIGHT);
				GridData labelHourLayoutData = (GridData) labelHour.getLayoutData();
				labelHourLayoutData.horizontalIndent = 7;
			}

			GridLayout layout = PreferencesUiUtils.getGridLayout(2, 0, 0, 0, 9);
			hour.setLayout(layout);
			
			GridData gridData = new GridData();
			// Indent that places the hour box in the "Every" row.
			gridData.horizontalIndent = 84;
			hour.setLayoutData(gridData);
		}
		
		return hour;
	}
	
	/**
	 * Builds the minute entry in the same way as the hour entry and stores its text field in
	 * textMinute.
	 */
	private Composite addMinuteInputFielder(Composite parent){
		Composite minute = new Composite(parent, SWT.NONE);
		{
			minute.setBackground(C.clr.PREFERENCES_INPUT_FIELD_BG);

			textMinute = new Text(minute, SWT.NONE);
			{
				GridData textMinuteLayoutData = new GridData(17, 19);
				textMinute.setLayoutData(textMinuteLayoutData);
				textMinute.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
				textMinute.setFont(C.font.DEFAULT_11_REGULAR);
				// Two digits allow up to 99, and validCheck clamps anything above 59.
				textMinute.setTextLimit(2);

				((GridData) textMinute.getLayoutData()).horizontalIndent = 9;
				textMinute.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						validCheck(e);
					}
				});

				textMinute.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {

					}

					@Override
					public void focusLost(FocusEvent e) {
						validCheck(e);
					}
				});
			}

			ShadowedLabel labelMinute = PreferencesUiUtils.getLabel(minute,
					"minutes", 52, 19, 255);
			{
				labelMinute.setForeground(C.clr.PREFERENCES_INPUT_FIELD_HINT_FG);
				labelMinute.setAlignment(SWT.RIGHT);

				GridData labelMinuteLayoutData = (GridData) labelMinute
						.getLayoutData();
				labelMinuteLayoutData.horizontalIndent = 15;
			}

			GridLayout layoutMinute = PreferencesUiUtils.getGridLayout(2, 0, 0,
					0, 9);
			minute.setLayout(layoutMinute);

			GridData gridData = new GridData();
			gridData.horizontalIndent = 4;
			minute.setLayoutData(gridData);
		}
		
		return minute;
	}
	
	/**
	 * Checks the key by requesting current weather for the fixed city "Seoul". The server base
	 * comes from the system property gwd.weather.server, or its built-in default. Returns true
	 * only when the reply parses as JSON with a "main" object.
	 */
	private boolean activate()
	{
		if(inputFieldEditor == null)
		{
			return false;
		}
		final String url = String.format(
				System.getProperty("gwd.weather.server", "http://api.openweathermap.org") + "/data/2.5/weather?q=%s&APPID=%s",
				"Seoul", inputFieldEditor.getText());
		URL obj = null;
		HttpURLConnection con = null;
		try {
			obj = new URL(url);
			// Uses the proxy host and port from Config when the proxy is enabled; otherwise the
			// connection is direct.
			if(Config.INSTANCE.isEnabledProxy()){
				SocketAddress sa = new InetSocketAddress(Config.INSTANCE.getProxyAddress(), Integer.parseInt(Config.INSTANCE.getProxyPort()));
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				con = (HttpURLConnection) obj.openConnection(mProxy);
			}else{
				con = (HttpURLConnection) obj.openConnection();
			}
			
			// the API key is masked in the log
			Application.LOGGER.info("Request : " + url.substring(0, url.indexOf("APPID=") + "APPID=".length()) + "***");
			// HttpURLConnection throws an IOException here for error statuses such as a rejected
			// key, so an invalid key ends in the catch block and returns false.
			final InputStream in = con.getInputStream();

			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			String line = null;
			// Lines are joined without separators, which still parses as JSON.
			String jsonInfo = "";
			try {
				while ((line = reader.readLine()) != null) {
					Application.LOGGER.info(String.format("%s\n", line));
					jsonInfo += line;
				}
			} finally {
				reader.close();
			}
			return processResponse(jsonInfo);
		} catch (IOException e) {
			Application.LOGGER.error(String.format("Error : %s", e.getMessage()));
			if(e.getMessage().contains("recv failed") || e.getMessage().contains("Connection timed out") || e.getMessage().contains("Connection reset")){
				MessagePopup.openWarning(getShell(), PropertyManager.getString("proxy_check_warning", e.getMessage()) );
				int setting = MessagePopup.open(getShell(), 576, C.str.NOTICE , PropertyManager.getString("request_setting_proxy_message"));
				// Only a YES answer opens the proxy settings popup and the retry notice.
				if(setting == SWT.YES){
					ProxySettingPopup.open(getShell());
					MessagePopup.open(getShell(), SWT.OK, C.str.NOTICE , PropertyManager.getString("request_activate_api_retry_message"));
				}
			}else{
				e.printStackTrace();
			}
			return false;
		} finally {
			// The connection is released whether the request succeeds, fails or throws.
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	/**
	 * A parse error logs and returns false. Otherwise the root is cast to an object, and the key
	 * counts as valid only when a "main" member is present.
	 */
	private boolean processResponse(String jsonInfo) {

		final JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject) jsonParser.parse(jsonInfo);
		} catch (ParseException e) { 
			Application.LOGGER.info(e.getMessage());
			e.printStackTrace();
			return false;
		}
		JSONObject main = (JSONObject) jsonObject.get("main");
		if (main != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Validates both fields together. If either does not parse, including an empty field, both are
	 * reset from autoRefresh; e.g. 90 gives "01" and "30". A focus-lost event pads values, turning
	 * "5" into "05". A total below 10 minutes, such as 0 hours 9 minutes, is reset with a tooltip.
	 * Minutes above 59, such as "75", are clamped to "59".
	 */
	private void validCheck(TypedEvent e){
		
		int hour;
		int minute;
		
		try {
			hour = Integer.parseInt(textHour.getText());
			minute = Integer.parseInt(textMinute.getText());
			
			// Key releases are not padded, so a digit typed into a field is not rewritten
			// mid-edit.
			if(e instanceof FocusEvent){
				textHour.setText(addZeroString(hour));
				textMinute.setText(addZeroString(minute));
			}
		} catch (NumberFormatException ex) {
			textHour.setText(addZeroString(autoRefresh/60));
			textMinute.setText(addZeroString(autoRefresh%60));
			return;
		}
		
		if(((hour * 60) + minute) < 10){
			Tooltip.showTooltip(textMinute, "Must be greater than 10 minutes", 2);
			textHour.setText(addZeroString(autoRefresh/60));
			textMinute.setText(addZeroString(autoRefresh%60));
			return;
		}
		
		
		if(minute > 59){
			Tooltip.showTooltip(textMinute, "Must be smaller than 60 minutes", 2);
			textMinute.setText("59");
			return;
		}
	}
	
	/**
	 * Reloads the activation flag and the interval from the store. The key text field can be
	 * edited only while deactivated, and the interval fields are enabled only while activated.
	 */
	private void refreshValues(){
		activated = Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated");
		inputFieldEditor.setTextFieldEnable(!activated);
		
		if(activated){
			weatherStatus.setText("Activated");
			inputFieldEditor.setButtonText("Deactivate");
		}
		else{
			weatherStatus.setText("Deactivated");
			inputFieldEditor.setButtonText("Activate");
		}

		// A stored 135 shows as "02" hours and "15" minutes through /60 and %60.
		autoRefresh = Config.INSTANCE.getPreferenceStore().getInt("apis.auto.refresh");
		textHour.setText(addZeroString(autoRefresh/60));
		textHour.setEnabled(activated);
		textMinute.setText(addZeroString(autoRefresh%60));
		textMinute.setEnabled(activated);
	}
	
	/**
	 * Adds a leading zero to values below 10, so 5 becomes "05"; values of 10 or more are returned
	 * unchanged, e.g. 120 stays "120".
	 */
	private String addZeroString(int value){
		String stringValue = String.valueOf(value);
		if(value < 10){
			stringValue = "0" + String.valueOf(value);
		}
		return stringValue;
	}
}
