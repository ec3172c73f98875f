/*
 * Shows and edits the rotation settings of a selected hand model: the constructor builds every
 * label, combo and text field, and each listener parses the user's input and applies the change as
 * a command through Project.getCurrent().execute. setComponent loads all fields from the model,
 * rebuilds the sync-with list with a conditions dropdown, offers movement effects that match the
 * source, and enables or disables controls by lock, source and angle-expression state. It then
 * calls refreshBounds, which stacks the visible rows and sets the panel height. The listeners act
 * on the inherited obj, the component last passed to setComponent, and the pivot fields also share
 * the isPersentX and isPersentY unit flags with the unit buttons and the refresh code.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.command.MovePivotCommand;
import com.samsung.gwd.command.SetCityCommand;
import com.samsung.gwd.command.SetForecastCommand;
import com.samsung.gwd.command.SetFrequencyCommand;
import com.samsung.gwd.command.SetRotateAngleCommand;
import com.samsung.gwd.command.SetRotateTensionCommand;
import com.samsung.gwd.command.SetRotateValueCommand;
import com.samsung.gwd.command.SetSourceCommand;
import com.samsung.gwd.command.SetTimezoneCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WComboDropdown;
import com.samsung.gwd.ui.customcontrols.WComboItem;
import com.samsung.gwd.ui.dialog.googlemap.GoogleMapDialog;
import com.samsung.gwd.ui.dialog.preference.PreferencesDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;
import com.samsung.gwd.utils.Weather;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Every control is created in the inherited compBody, and every listener works on the inherited
 * obj, cast to ModelHand where hand-specific values are needed.
 */
class RotateProperties extends PropertiesSubPart
{
	/**
	 * The effect names are both what the movement-effect combo shows and the keys its listener and
	 * setComponent compare against, so changing a string changes both sides at once.
	 */
	private static final String NORMAL_EFFECT = "Normal";
	private static final String SWEEP_EFFECT = "Sweep";
	private static final String TENSION_EFFECT = "Tension";
	private static final String JUMP_HOUR_EFFECT = "Jump hour";
	private static final String JUMP_MINUTE_EFFECT = "Jump minute";
	/**
	 * The direction labels are read back through comboDirection.getText() by the rotate and sweep
	 * listeners to decide which end of the angle span to keep fixed.
	 */
	private static final String CLOCKWISE = "CW";
	private static final String COUNTER_CLOCKWISE = "CCW";
	/**
	 * Current City is the first entry of the city list and Search from Map is the last; the city
	 * listener treats both specially, and every other entry is looked up among the custom
	 * locations.
	 */
	public static final String CURRENT_CITY = "Current City";
	public static final String CUSTOM_LOCATION = "Search from Map";
	/**
	 * The sweep listener turns an item such as "15 (Hz)" into a number by removing spaces and then
	 * "(Hz)": "15 (Hz)" becomes "15(Hz)" and then "15".
	 */
	public static final String HZ = " (Hz)";

	/**
	 * setComponent picks one of these lists by the prefix of the source id: second gets
	 * effectSecond, hour gets effectHour, minute gets effectMinute, and any other source gets
	 * effect with only Normal.
	 */
	private String[] effect = new String[] { NORMAL_EFFECT };
	private String[] effectHour = new String[] { NORMAL_EFFECT,
			JUMP_HOUR_EFFECT };
	private String[] effectMinute = new String[] { NORMAL_EFFECT,
			JUMP_MINUTE_EFFECT };
	private String[] effectSecond = new String[] { NORMAL_EFFECT,
			SWEEP_EFFECT, TENSION_EFFECT };

	/**
	 * When the root type test against "normal" passes, conditions fills the top of the sync-with
	 * combo; otherwise ambientConditions does. getCondition searches the same list first, so the
	 * two must stay in step.
	 */
	private Source[] conditions = new Source[] { Source.HOUR_MINUTE,
			Source.MINUTE_SECOND, Source.SECOND, Source.DAY, Source.MONTH,
			Source.DAY_OF_WEEK, Source.DAY_OF_YEAR };
	private Source[] ambientConditions = new Source[] { Source.HOUR_MINUTE,
			Source.MINUTE, Source.DAY, Source.MONTH, Source.DAY_OF_WEEK,
			Source.DAY_OF_YEAR };

	private ShadowedLabel lblSyncWith;
	private ShadowedLabel lblCity;
	private ShadowedLabel lblTimezone;
	private ShadowedLabel lblPivotX;
	private ShadowedLabel lblPivotY;
	private ShadowedLabel lblStartAngle;
	private Label lblAngle1;
	private Label lblAngle2;
	private ShadowedLabel lblRangeAngle;
	private ShadowedLabel lblmiddle1;
	private ShadowedLabel lblmiddle2;
	private ShadowedLabel lblDirection;
	private ShadowedLabel lblRangeStartValue;
	private ShadowedLabel lblRangeEndValue;
	private ShadowedLabel lblMovementEffect;
	private ShadowedLabel lblTension;
	private ShadowedLabel lblSweepFreq;
	private ShadowedLabel lblForecast;
	private CLabel lblSeparator;
	private ShadowedLabel lblAfter;
	private ShadowedLabel lblDay;
	private ShadowedLabel lblHour;
	private PropertiesText textPivotX;
	private PropertiesText textPivotY;
	private PropertiesText textCount;
	private PropertiesText textDegree;
	private PropertiesText textStartAngle;
	private PropertiesText textStartValue;
	private PropertiesText textEndValue;
	private PropertiesText textTension;
	private WCombo comboSyncWith;
	private WCombo comboCity;
	private WComboDropdown conditionsSubmenu;
	private WCombo comboDirection;
	private WCombo comboMovementEffect;
	private WCombo comboTimezone;
	private WCombo comboAfter;
	private WCombo comboTime;
	private WCombo comboSweepFreq;
	private CommonButton btnPivotXUnit;
	private CommonButton btnPivotYUnit;

	/**
	 * When true, the pivot field shows and accepts a percentage of the screen width or height
	 * instead of pixels. The unit buttons toggle these flags, and textChanged, updatePivot and
	 * setComponent all read them.
	 */
	private boolean isPersentX = false;
	private boolean isPersentY = false;

	/**
	 * Running y coordinate that refreshBounds advances row by row; its final value sets the panel
	 * height.
	 */
	private int nextY;

	/**
	 * Controls get only their looks and listeners here; refreshBounds places them later, and the
	 * city and forecast rows stay hidden until a weather source is shown.
	 */
	public RotateProperties(Composite parent, int style)
	{
		super(parent, style);
		setTitle("Rotation Properties");

		lblSyncWith = new ShadowedLabel(compBody, SWT.NONE);
		lblSyncWith.setAlignment(SWT.RIGHT);
		lblSyncWith.setText("Sync with:");
		lblSyncWith.setFont(C.font.DEFAULT_10_REGULAR);
		lblSyncWith.setForeground(RM.getColor(178, 180, 180));
		lblSyncWith.setShadowLocation(0, 1);

		comboSyncWith = new WCombo(compBody, SWT.FLAT);
		comboSyncWith.setFont(C.font.DEFAULT_10_REGULAR);
		comboSyncWith.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				// getCondition returns null for a name it cannot match, and in that case no
				// command is executed.
				Source source = getCondition(value);
				if (source == null)
					return;
				Project.getCurrent().execute(
						new SetSourceCommand((ModelHand) obj, source));
				// The source is set first; then, for temperature or humidity without an activated
				// weather key, a Yes/No prompt is shown and Yes opens the preferences dialog on
				// the APIs page.
				if (source.id.equals(Source.CURRENT_TEMPERATURE.name)
						|| source.id.equals(Source.WEATHER_HUMIDITY.name))
				{
					if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated"))
					{
						switch (MessagePopup.open(
								Application.getDisplay().getActiveShell(),
								SWT.YES | SWT.NO, C.str.WARNING,
								PropertyManager
									.getString("request_activate_api_for_data")))
						{
							case SWT.YES:
								new PreferencesDialog(Application.getMainShell()).open("apis.page");
								break;
							default:
								break;
						}
					}
				}
			}
		});
		comboSyncWith.setForeground(RM.getColor(178, 180, 180));
		comboSyncWith.setBackground(RM.getColor(45, 46, 48));
		comboSyncWith.setEditable(false);
		TestBot.INSTANCE.addControl("control.property.rotate.sync.with",
				comboSyncWith);

		lblCity = new ShadowedLabel(compBody, SWT.NONE);
		lblCity.setAlignment(SWT.RIGHT);
		lblCity.setText("City:");
		lblCity.setFont(C.font.DEFAULT_10_REGULAR);
		lblCity.setForeground(RM.getColor(178, 180, 180));
		lblCity.setShadowLocation(0, 1);
		// Hidden at first; refreshBounds shows the city row only when the sync-with text is
		// current temperature or humidity.
		lblCity.setVisible(false);

		comboCity = new WCombo(compBody, SWT.NONE);
		comboCity.setVisible(false);
		comboCity.setEditable(false);
		comboCity.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				// The coordinates stay 0 when a name matches no custom location in the loop below,
				// and they are passed on as 0 to SetCityCommand.
				double latitude = 0;
				double longitude = 0;

				if (value.equals(CUSTOM_LOCATION))
				{
					if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated"))
					{
						MessagePopup.openWarning("Please input OpenWeatherMap key and activate it in the 'Edit -> Preferences -> APIs' to use custom location");
						return;
					}
					GoogleMapDialog dialog = new GoogleMapDialog(
							Application.getMainShell());
					dialog.open();
					// A result of both coordinates 0 is treated as no choice: the panel is
					// refreshed from the model and no city command is executed.
					if (dialog.getLatitude() == 0
							&& dialog.getLongitude() == 0)
					{
						EventManager.INSTANCE.firePropertyChange(
								"REFRESH_PROPERTIES", obj, null);
						return;
					}

					String city = dialog.getCity();
					latitude = dialog.getLatitude();
					longitude = dialog.getLongitude();
					if (city == null || city.isEmpty())
						city = Util.Geo2Str(latitude, longitude);
					value = city;
					Application.LOGGER.info("Custom location : " + value);
					Weather.INSTANCE.addCustomLocation(city, latitude,
							longitude);
				}
				else if (value.equals(CURRENT_CITY))
				{
					// Current City takes its coordinates from the preference store and not from
					// the custom location list.
					latitude = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.latitude");
					longitude = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.longitude");
				}
				else
				{
					for (Weather.CustomLocation loc : Weather.INSTANCE.getCustomLocations())
					{
						if (loc.name.equals(value))
						{
							latitude = loc.latitude;
							longitude = loc.longitude;
							break;
						}
					}
				}
				Project.getCurrent().execute(
						new SetCityCommand(obj, value, latitude,
								longitude));
			}
		});

		lblTimezone = new ShadowedLabel(compBody, SWT.NONE);
		lblTimezone.setAlignment(SWT.RIGHT);
		lblTimezone.setText("Time zone:");
		lblTimezone.setFont(C.font.DEFAULT_10_REGULAR);
		lblTimezone.setForeground(RM.getColor(178, 180, 180));
		lblTimezone.setShadowLocation(0, 1);

		comboTimezone = new WCombo(compBody, SWT.NONE);
		comboTimezone.setFont(C.font.DEFAULT_10_REGULAR);
		comboTimezone.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.character != '\r')
				{
					char character = e.character;
				}
			}
		});
		comboTimezone.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				// The combo holds display names, so the chosen text is mapped back to a
				// TimezoneInfo entry before the command is built.
				Project.getCurrent().execute(
						new SetTimezoneCommand((ModelHand) obj,
								TimezoneInfo.findByDisplayName(value)));
			}
		});

		// The list is built from every TimezoneInfo entry; the first entry is selected by default
		// until setComponent selects the model's own timezone.
		String[] buf = new String[TimezoneInfo.timezoneInfo.length];
		for (int i = 0; i < TimezoneInfo.timezoneInfo.length; i++)
		{
			buf[i] = TimezoneInfo.getDisplayName(TimezoneInfo.timezoneInfo[i]);
		}

		comboTimezone.addItems(buf);
		comboTimezone
				.selectItem(TimezoneInfo.timezoneInfo[0].cityDisplayName);
		comboTimezone.setBestDropdownWidth();
		comboTimezone.setEditable(false);
		TestBot.INSTANCE.addControl("control.property.rotate.timezone",
				comboTimezone);

		lblPivotX = new ShadowedLabel(compBody, SWT.NONE);
		lblPivotX.setAlignment(SWT.RIGHT);
		lblPivotX.setText("Outer Pivot-X:");
		lblPivotX.setFont(C.font.DEFAULT_10_REGULAR);
		lblPivotX.setForeground(RM.getColor(178, 180, 180));
		lblPivotX.setShadowLocation(0, 1);

		textPivotX = new PropertiesText(compBody, SWT.NONE);
		textPivotX.setPostfix("px");
		textPivotX.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				try
				{
					// In percent mode the entered number is scaled and rounded up: on a 360 px
					// wide screen, 50 gives ceil(50 * 360 / 100) = 180 px, and 33 gives
					// ceil(118.8) = 119 px.
					int valuepivotX = Integer.parseInt(text);
					if (isPersentX)
					{
						valuepivotX =
								(int) Math.ceil(
										((double) valuepivotX * Project.getCurrent()
												.getDeviceSpec().screenWidth) / 100.0);
					}
					// A MovePivotCommand is built only when the value differs, and it keeps the
					// other pivot coordinate, so entering the current value again adds no command.
					if (valuepivotX != ((ModelHand) obj).getPivotX())
					{
						Project
								.getCurrent()
								.execute(
										new MovePivotCommand(
												(ModelHand) obj,
												valuepivotX,
												((ModelHand) obj).getPivotY()));
					}
				}
				catch (NumberFormatException err)
				{
				}
			}
		});
		// Only digits and minus signs can be typed; a lone "-" or an empty field fails to parse
		// and is ignored by the empty catch.
		textPivotX.setInputPattern("[0-9\\-]*");

		btnPivotXUnit =
				new CommonButton(compBody, SWT.NONE);
		btnPivotXUnit.setText("px");
		btnPivotXUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnPivotXUnit.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				// Toggling rewrites the field from the model, not from the typed text. Percent
				// uses integer division, so a pivot of 181 on a 360 px screen shows 18100 / 360 =
				// 50.
				isPersentX = !isPersentX;
				if (isPersentX)
				{
					btnPivotXUnit.setText("%");
					textPivotX.setPostfix("%");
					textPivotX.setText(String
							.valueOf((((ModelHand) obj).getPivotX() * 100) /
									Project.getCurrent()
											.getDeviceSpec().screenWidth));
				}
				else
				{
					btnPivotXUnit.setText("px");
					textPivotX.setPostfix("px");
					textPivotX.setText(String
							.valueOf(((ModelHand) obj).getPivotX()));
				}
			}
		});

		lblPivotY = new ShadowedLabel(compBody, SWT.NONE);
		lblPivotY.setAlignment(SWT.RIGHT);
		lblPivotY.setText("Outer Pivot-Y:");
		lblPivotY.setFont(C.font.DEFAULT_10_REGULAR);
		lblPivotY.setForeground(RM.getColor(178, 180, 180));
		lblPivotY.setShadowLocation(0, 1);

		textPivotY = new PropertiesText(compBody, SWT.NONE);
		textPivotY.setPostfix("px");
		textPivotY.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				try
				{
					int valuepivotY = Integer.parseInt(text);
					if (isPersentY)
					{
						// Same scaling as the X field but against screenHeight, for example 25
						// percent of 640 gives 160 px.
						valuepivotY =
								(int) Math.ceil(
										((double) valuepivotY * Project.getCurrent()
												.getDeviceSpec().screenHeight) / 100.0);
					}
					if (valuepivotY != ((ModelHand) obj).getPivotY())
					{
						Project
								.getCurrent()
								.execute(
										new MovePivotCommand(
												(ModelHand) obj,
												((ModelHand) obj).getPivotX(),
												valuepivotY));
					}
				}
				catch (NumberFormatException err)
				{
				}
			}
		});
		textPivotY.setInputPattern("[0-9\\-]*");

		btnPivotYUnit = new CommonButton(
				compBody, SWT.NONE);
		btnPivotYUnit.setText("px");
		btnPivotYUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnPivotYUnit.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				isPersentY = !isPersentY;
				if (isPersentY)
				{
					btnPivotYUnit.setText("%");
					textPivotY.setPostfix("%");
					// The percent shown is truncated by integer division, while percent input is
					// rounded up, so switching units and typing the shown value back can move the
					// pivot by a pixel.
					textPivotY.setText(String
							.valueOf((((ModelHand) obj).getPivotY() * 100) /
									Project.getCurrent()
											.getDeviceSpec().screenHeight));
				}
				else
				{
					btnPivotYUnit.setText("px");
					textPivotY.setPostfix("px");
					textPivotY.setText(String
							.valueOf(((ModelHand) obj).getPivotY()));
				}
			}
		});

		lblStartAngle = new ShadowedLabel(compBody, SWT.NONE);
		lblStartAngle.setAlignment(SWT.RIGHT);
		lblStartAngle.setText("Pivot Angle:");
		lblStartAngle.setFont(C.font.DEFAULT_10_REGULAR);
		lblStartAngle.setForeground(RM.getColor(178, 180, 180));
		lblStartAngle.setShadowLocation(0, 1);

		textStartAngle = new PropertiesText(compBody, SWT.NONE);
		textStartAngle.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				ModelHand model = (ModelHand) obj;

				try
				{
					// The input is rounded to a tenth and wrapped by Java's %, which keeps the
					// sign: -30 stays -30, and 370.25 rounds to 370.3 and becomes about 10.3.
					double startAngle =
							(Math.round(Double.parseDouble(text) *
									10.0) / 10.0) % 360;
					if (startAngle != model.getStartAngle())
					{
						// The end angle moves by the same amount as the start, so the size of the
						// rotation is kept: start 0 and end 90, with a new start of 45, gives end
						// 135.
						Project
								.getCurrent()
								.execute(
										new SetRotateAngleCommand(
												model,
												startAngle,
												startAngle +
														(model.getEndAngle() - model
																.getStartAngle())));
					}
				}
				catch (NumberFormatException e)
				{
					// Unlike the other fields, a parse failure here prints a stack trace instead
					// of being ignored silently.
					e.printStackTrace();
				}
			}
		});
		textStartAngle.setInputPattern("[0-9\\-\\.]*");

		lblAngle1 = new Label(compBody, SWT.NONE);
		lblAngle1.setImage(RM.getPluginImage("icn_rotate_angle.png"));

		lblRangeAngle = new ShadowedLabel(compBody, SWT.NONE);
		lblRangeAngle.setAlignment(SWT.RIGHT);
		lblRangeAngle.setText("Rotate:");
		lblRangeAngle.setFont(C.font.DEFAULT_10_REGULAR);
		lblRangeAngle.setForeground(RM.getColor(178, 180, 180));
		lblRangeAngle.setShadowLocation(0, 1);

		textCount = new PropertiesText(compBody, SWT.NONE);
		textCount.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				ModelHand model = (ModelHand) obj;

				try
				{
					// The new rotation is whole turns times 360 plus the degree field rounded to a
					// tenth: 2 turns and 45 gives 765. It is compared with the absolute span of
					// the current angles.
					double oldDuration = Math.abs(model.getEndAngle() - model.getStartAngle());
					double newDuration =
							Integer.parseInt(text) * 360 +
							(Math.round(Double.parseDouble(textDegree.getText()) * 10.0) / 10.0);
					double startAngle = model.getStartAngle();
					double endAngle = model.getEndAngle();

					if (oldDuration != newDuration)
					{
						// Clockwise keeps the start and sets end = start + total;
						// counter-clockwise keeps the end and sets start = end + total, which
						// leaves start above end, the order setComponent reads as CCW.
						if (comboDirection.getText().equals(CLOCKWISE))
						{
							Project
									.getCurrent()
									.execute(
											new SetRotateAngleCommand(
													model,
													startAngle,
													newDuration + startAngle));
						}
						else
						{
							Project
									.getCurrent()
									.execute(
											new SetRotateAngleCommand(
													model,
													newDuration + endAngle,
													endAngle));
						}
					}
				}
				catch (NumberFormatException err)
				{
				}
			}
		});
		textCount.setInputPattern("[0-9\\-]*");
		// At most four characters can be typed, so the turn count can be at most 9999, or -999
		// with a minus sign.
		textCount.setTextLimit(4);

		lblmiddle1 = new ShadowedLabel(compBody, SWT.NONE);
		lblmiddle1.setText("times");
		lblmiddle1.setFont(C.font.DEFAULT_10_REGULAR);
		lblmiddle1.setForeground(RM.getColor(178, 180, 180));
		lblmiddle1.setShadowLocation(0, 1);

		lblmiddle2 = new ShadowedLabel(compBody, SWT.NONE);
		lblmiddle2.setAlignment(SWT.CENTER);
		lblmiddle2.setText("+");
		lblmiddle2.setFont(C.font.DEFAULT_10_REGULAR);
		lblmiddle2.setForeground(RM.getColor(178, 180, 180));
		lblmiddle2.setShadowLocation(0, 1);

		textDegree = new PropertiesText(compBody, SWT.NONE);
		textDegree.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				ModelHand model = (ModelHand) obj;

				try
				{
					// Same computation as the turn-count field, but here this field gives the
					// degrees and textCount gives the turns, so editing either one recomputes the
					// whole span.
					double oldDuration = Math.abs(model.getEndAngle() - model.getStartAngle());
					double newDuration =
							Integer.parseInt(textCount.getText()) * 360 +
							(Math.round(Double.parseDouble(text) * 10.0) / 10.0);
					double startAngle = model.getStartAngle();
					double endAngle = model.getEndAngle();

					if (oldDuration != newDuration)
					{
						if (comboDirection.getText().equals(CLOCKWISE))
						{
							Project
									.getCurrent()
									.execute(
											new SetRotateAngleCommand(
													model,
													startAngle,
													newDuration + startAngle));
						}
						else
						{
							Project
									.getCurrent()
									.execute(
											new SetRotateAngleCommand(
													model,
													newDuration + endAngle,
													endAngle));
						}
					}
				}
				catch (NumberFormatException err)
				{
				}
			}
		});
		textDegree.setInputPattern("[0-9\\-.]*");

		lblAngle2 = new Label(compBody, SWT.NONE);
		lblAngle2.setImage(RM.getPluginImage("icn_rotate_angle.png"));

		lblDirection = new ShadowedLabel(compBody, SWT.NONE);
		lblDirection.setAlignment(SWT.RIGHT);
		lblDirection.setText("Direction:");
		lblDirection.setFont(C.font.DEFAULT_10_REGULAR);
		lblDirection.setForeground(RM.getColor(178, 180, 180));
		lblDirection.setShadowLocation(0, 1);

		comboDirection = new WCombo(compBody, SWT.FLAT);
		comboDirection.setForeground(RM.getColor(178, 180, 180));
		comboDirection.setBackground(RM.getColor(45, 46, 48));
		comboDirection.setItems(new String[]
		{ CLOCKWISE, COUNTER_CLOCKWISE });
		comboDirection.setEditable(false);
		comboDirection.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				ModelHand model = (ModelHand) obj;

				// Switching direction reflects the end angle around the start with end' = 2 *
				// start - end: start 30 and end 120 become start 30 and end -60. It runs only when
				// the current order disagrees with the choice.
				if (value.equals(CLOCKWISE))
				{
					if (model.getStartAngle() > model.getEndAngle())
					{
						Project.getCurrent().execute(
								new SetRotateAngleCommand(model, model
										.getStartAngle(), model
										.getStartAngle() * 2 - model
										.getEndAngle()));
					}
				}
				else
				{
					if (model.getStartAngle() < model.getEndAngle())
					{
						Project.getCurrent().execute(
								new SetRotateAngleCommand(model, model
										.getStartAngle(), model
										.getStartAngle() * 2 - model
										.getEndAngle()));
					}
				}
			}
		});

		lblRangeStartValue = new ShadowedLabel(compBody, SWT.NONE);
		lblRangeStartValue.setAlignment(SWT.RIGHT);
		lblRangeStartValue.setText("Start Value:");
		lblRangeStartValue.setFont(C.font.DEFAULT_10_REGULAR);
		lblRangeStartValue.setForeground(RM.getColor(178, 180, 180));
		lblRangeStartValue.setShadowLocation(0, 1);

		textStartValue = new PropertiesText(compBody, SWT.NONE);
		textStartValue.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				ModelHand model = (ModelHand) obj;

				// isReal decides the parse: real models accept decimals, and integer models ignore
				// input such as "1.5" because parseInt fails and the catch swallows it.
				if (model.isReal())
				{
					try
					{
						double value = Double.parseDouble(text);
						// The end value is carried over unchanged, so each field sends both values
						// in a single SetRotateValueCommand.
						if (value != model.getStartValue())
						{
							Project.getCurrent().execute(
									new SetRotateValueCommand(model, value,
											model.getEndValue()));
						}
					}
					catch (NumberFormatException err)
					{
					}
				}
				else
				{
					try
					{
						int value = Integer.parseInt(text);
						if (value != model.getStartValue())
						{
							Project.getCurrent().execute(
									new SetRotateValueCommand(model, value,
											model.getEndValue()));
						}
					}
					catch (NumberFormatException err)
					{
					}
				}
			}
		});
		textStartValue.setInputPattern("[0-9\\-\\.]*");

		lblRangeEndValue = new ShadowedLabel(compBody, SWT.NONE);
		lblRangeEndValue.setAlignment(SWT.RIGHT);
		lblRangeEndValue.setText("End Value:");
		lblRangeEndValue.setFont(C.font.DEFAULT_10_REGULAR);
		lblRangeEndValue.setForeground(RM.getColor(178, 180, 180));
		lblRangeEndValue.setShadowLocation(0, 1);

		textEndValue = new PropertiesText(compBody, SWT.NONE);
		textEndValue.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				ModelHand model = (ModelHand) obj;

				if (model.isReal())
				{
					try
					{
						double value = Double.parseDouble(text);
						// Mirrors the start-value field: the current start value is kept and only
						// the end value changes.
						if (value != model.getEndValue())
						{
							Project.getCurrent().execute(
									new SetRotateValueCommand(model, model
											.getStartValue(), value));
						}
					}
					catch (NumberFormatException err)
					{
					}
				}
				else
				{
					try
					{
						int value = Integer.parseInt(text);
						if (value != model.getEndValue())
						{
							Project.getCurrent().execute(
									new SetRotateValueCommand(model, model
											.getStartValue(), value));
						}
					}
					catch (NumberFormatException err)
					{
					}
				}
			}
		});
		textEndValue.setInputPattern("[0-9\\-\\.]*");

		lblMovementEffect = new ShadowedLabel(compBody, SWT.NONE);
		lblMovementEffect.setAlignment(SWT.RIGHT);
		lblMovementEffect.setText("Movement Effect:");
		lblMovementEffect.setFont(C.font.DEFAULT_10_REGULAR);
		lblMovementEffect.setForeground(RM.getColor(178, 180, 180));
		lblMovementEffect.setShadowLocation(0, 1);

		comboMovementEffect = new WCombo(compBody, SWT.FLAT);
		comboMovementEffect.setFont(C.font.DEFAULT_10_REGULAR);
		comboMovementEffect.setForeground(RM.getColor(178, 180, 180));
		comboMovementEffect.setBackground(RM.getColor(45, 46, 48));
		comboMovementEffect.setItems(effect);
		comboMovementEffect.setEditable(false);
		comboMovementEffect.setBestDropdownWidth();
		comboMovementEffect.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				ModelHand model = (ModelHand) obj;
				if (value.equals(TENSION_EFFECT))
				{
					// Tension is turned on with Source.SECOND only when it is off, so choosing
					// Tension again adds no command.
					if (!model.isTensionEnabled())
					{
						Project.getCurrent().execute(
								new SetRotateTensionCommand(model, true,
										Source.SECOND));
					}
				}
				else if (value.equals(SWEEP_EFFECT))
				{
					// Tension is cleared, and the source, the 15 Hz frequency and a full 0–360
					// turn in the current direction are applied, all as one compound command.
					CompoundCommand compoundCommand = new CompoundCommand();
					compoundCommand.add(new SetRotateTensionCommand(model, false,
							Source.SECOND_SWEEP));
					compoundCommand.add(new SetSourceCommand(model,
							Source.SECOND_SWEEP));
					compoundCommand
							.add(new SetFrequencyCommand(model, 15));
					if (comboDirection.getText().equals(CLOCKWISE))
					{
						compoundCommand.add(new SetRotateAngleCommand(model,
								0.0, 360.0));
					}
					else
					{
						compoundCommand.add(new SetRotateAngleCommand(model,
								360.0, 0.0));
					}
					Project.getCurrent().execute(compoundCommand);
				}
				else if (value.equals(JUMP_HOUR_EFFECT))
				{
					// The source becomes HOUR through a command, and then the tension flag is
					// cleared directly on the model.
					Project.getCurrent().execute(
							new SetSourceCommand(model, Source.HOUR));
					model.setTensionEnabled(false);
				}
				else if (value.equals(JUMP_MINUTE_EFFECT))
				{
					Project.getCurrent().execute(
							new SetSourceCommand(model, Source.MINUTE));
					model.setTensionEnabled(false);
				}
				else if (value.equals(NORMAL_EFFECT))
				{
					// Normal maps the source id prefix back to its continuous source: hour to
					// HOUR_MINUTE, minute to MINUTE_SECOND, second to SECOND. Any other prefix
					// prints a message and leaves source null, and that null is passed to the
					// command below.
					Source source = null;
					if (model.getSource().id.startsWith("hour"))
					{
						source = Source.HOUR_MINUTE;
					}
					else if (model.getSource().id.startsWith("minute"))
					{
						source = Source.MINUTE_SECOND;
					}
					else if (model.getSource().id.startsWith("second"))
					{
						source = Source.SECOND;
					}
					else
					{
						System.out
								.println("CompositeRotateMovement: Unsupported source.");
					}
					// Leaving Tension clears its flag in the same command, so undo gives it back.
					Project.getCurrent().execute(model.isTensionEnabled()
							? new SetRotateTensionCommand(model, false, source)
							: new SetSourceCommand(model, source));
				}
				// Fired after every effect choice so the panel is rebuilt and shows the tension or
				// frequency row that now applies.
				EventManager.INSTANCE.firePropertyChange(
						"REFRESH_PROPERTIES", obj, null);
			}
		});

		lblTension = new ShadowedLabel(compBody,
				SWT.NONE);
		lblTension.setText("Tension Strength:");
		lblTension.setAlignment(SWT.RIGHT);
		lblTension.setFont(C.font.DEFAULT_10_REGULAR);
		lblTension.setForeground(RM.getColor(178, 180, 180));
		lblTension.setShadowLocation(0, 1);

		textTension = new PropertiesText(compBody, SWT.NONE);
		// Disabled at creation; setComponent enables it only when the model has a source, is
		// unlocked, is not sweeping, has tension on and does not use an angle expression.
		textTension.setEnabled(false);
		textTension.setPostfix("%");
		textTension.addPropertiesTextListner(new PropertiesTextListener()
		{
			@Override
			public void textOnChanging(String text)
			{
			}

			@Override
			public void textChanged(String text)
			{
				ModelHand model = (ModelHand) obj;

				try
				{
					// The tension is a whole-number percent, and the two-argument
					// SetRotateTensionCommand changes only the strength, not the on flag.
					int tension = Integer.parseInt(text);
					if (tension != model.getTension())
					{
						Project.getCurrent().execute(
								new SetRotateTensionCommand(model, tension));
					}
				}
				catch (NumberFormatException err)
				{
				}
			}
		});

		lblSweepFreq = new ShadowedLabel(compBody, SWT.NONE);
		lblSweepFreq.setText("Update frequency (Hz):");
		lblSweepFreq.setAlignment(SWT.RIGHT);
		lblSweepFreq.setFont(C.font.DEFAULT_10_REGULAR);
		lblSweepFreq.setForeground(RM.getColor(178, 180, 180));
		lblSweepFreq.setShadowLocation(0, 1);

		comboSweepFreq = new WCombo(compBody, SWT.FLAT);
		comboSweepFreq.setForeground(RM.getColor(178, 180, 180));
		comboSweepFreq.setBackground(RM.getColor(45, 46, 48));
		comboSweepFreq.setItems(new String[]
		{ "2" + HZ, "3" + HZ, "5" + HZ, "7" + HZ, "10" + HZ, "15" + HZ });
		comboSweepFreq.setEditable(false);
		comboSweepFreq.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				ModelHand model = (ModelHand) obj;
				// The tension flag is cleared on the model directly, and the frequency change is
				// the only command in the compound.
				model.setTensionEnabled(false);
				CompoundCommand compoundCommand = new CompoundCommand();
				// Removing the spaces first is needed because the suffix "(Hz)" is then removed
				// without its leading space, leaving only digits for Integer.valueOf.
				value = value.replaceAll(" ", "");
				compoundCommand.add(new SetFrequencyCommand(model, Integer
						.valueOf(value.replace("(Hz)", ""))));
				Project.getCurrent().execute(compoundCommand);
			}
		});

		lblSeparator = new CLabel(compBody, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));

		lblForecast = new ShadowedLabel(compBody,
				SWT.NONE);
		lblForecast.setAlignment(SWT.RIGHT);
		lblForecast.setText("Forecast Data:");
		lblForecast.setFont(C.font.DEFAULT_10_REGULAR);
		lblForecast.setForeground(RM.getColor(178, 180, 180));
		lblForecast.setShadowLocation(0, 1);

		lblAfter = new ShadowedLabel(compBody, SWT.NONE);
		lblAfter.setAlignment(SWT.RIGHT);
		lblAfter.setText("After:");
		lblAfter.setFont(C.font.DEFAULT_10_REGULAR);
		lblAfter.setForeground(RM.getColor(178, 180, 180));
		lblAfter.setShadowLocation(0, 1);

		comboAfter = new WCombo(compBody, SWT.NONE);
		comboAfter.setEditable(false);
		comboAfter.setItems(new String[]
		{ "0", "1", "2", "3", "4" });
		comboAfter.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				// The forecast is counted in hours, days times 24 plus the hour: After 2 and time
				// 6 give 54. setComponent splits it back, giving 54 / 24 = 2 and 54 % 24 = 6.
				int forecast =
						(Integer.parseInt(value) * 24) +
						Integer.parseInt(comboTime.getText());
				Project.getCurrent().execute(
						new SetForecastCommand(obj, forecast));
			}
		});

		lblDay = new ShadowedLabel(compBody,
				SWT.NONE);
		lblDay.setText("Day");
		lblDay.setFont(C.font.DEFAULT_10_REGULAR);
		lblDay.setForeground(RM.getColor(178, 180, 180));
		lblDay.setShadowLocation(0, 1);

		comboTime = new WCombo(compBody, SWT.NONE);
		comboTime.setEditable(false);
		comboTime.setItems(new String[]
		{ "0", "3", "6", "9", "12", "15", "18", "21" });
		comboTime.addSelectionChangedListener(new SelectionChangedListener()
		{
			@Override
			public void selectionChanged(String value)
			{
				// Same formula as the day combo, with the day read from comboAfter and the hour
				// from this selection.
				int forecast =
						Integer.parseInt(comboAfter.getText()) * 24 +
						Integer.parseInt(value);
				Project.getCurrent().execute(
						new SetForecastCommand(obj, forecast));
			}
		});

		lblHour = new ShadowedLabel(compBody, SWT.NONE);
		lblHour.setText("Hour");
		lblHour.setFont(C.font.DEFAULT_10_REGULAR);
		lblHour.setForeground(RM.getColor(178, 180, 180));
		lblHour.setShadowLocation(0, 1);
	}

	/**
	 * Builds a new dropdown from the device's source table on every call. Each entry's handler
	 * selects its plain name in comboSyncWith and hides the dropdown, so the display text may
	 * differ from the key.
	 */
	private WComboDropdown getCondtionsSubMenu()
	{
		conditionsSubmenu = new WComboDropdown(getShell());

		Source[] sources = Project.getCurrent()
				.getDeviceSpec().getSourceTable();

		for (final Source item : sources)
		{
			// Weather type, city name and last update time are not offered.
			if (item.id.equals(Source.WEATHER_TYPE.name)
					|| item.id.equals(Source.WEATHER_CITY_NAME.name)
					|| item.id.equals(Source.WEATHER_LAST_UPDATE_TIME.name))
				continue;

			// Speed, distance and calorie entries show a unit after the name, but they are keyed
			// and selected by the plain name, which getCondition can still match.
			if (item.name.equals(Source.PEDOMETER_SPEED.name))
			{
				conditionsSubmenu.addItem(item.name, item.name + " (m/s)",
						new AbstractHandler()
						{
							@Override
							public Object execute(ExecutionEvent event)
									throws ExecutionException
							{
								comboSyncWith.selectItem(item.name);
								conditionsSubmenu.setVisible(false);
								return null;
							}
						});
			}
			else if (item.name.equals(Source.PEDOMETER_DISTANCE.name))
			{
				conditionsSubmenu.addItem(item.name, item.name + " (m)",
						new AbstractHandler()
						{
							@Override
							public Object execute(ExecutionEvent event)
									throws ExecutionException
							{
								comboSyncWith.selectItem(item.name);
								conditionsSubmenu.setVisible(false);
								return null;
							}
						});
			}
			else if (item.name.equals(Source.PEDOMETER_CALORIE.name))
			{
				conditionsSubmenu.addItem(item.name, item.name + " (Kcal)",
						new AbstractHandler()
						{
							@Override
							public Object execute(ExecutionEvent event)
									throws ExecutionException
							{
								comboSyncWith.selectItem(item.name);
								conditionsSubmenu.setVisible(false);
								return null;
							}
						});
			}
			else
			{
				conditionsSubmenu.addItem(item.name, new AbstractHandler()
				{
					@Override
					public Object execute(ExecutionEvent event)
							throws ExecutionException
					{
						comboSyncWith.selectItem(item.name);
						conditionsSubmenu.setVisible(false);
						return null;
					}
				});
			}
		}

		// Pedometer and health entries get the first compatibility note and weather entries the
		// second; each lookup is null-checked because the device's table may not contain that
		// source.
		WComboItem item;

		item = conditionsSubmenu.getItem(Source.PEDOMETER_STEP_PERCENT.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.PEDOMETER_STEP_COUNT.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.PEDOMETER_SPEED.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.PEDOMETER_CALORIE.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.PEDOMETER_DISTANCE.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.PEDOMETER_STEP_GOAL.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.PEDOMETER_FLOOR.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.HEARTRATE.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.WATER_INTAKE.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.CAFFEINE_INTAKE.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT1);

		item = conditionsSubmenu.getItem(Source.CURRENT_TEMPERATURE.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT2);

		item = conditionsSubmenu.getItem(Source.WEATHER_HUMIDITY.name);
		if (item != null)
			item.setInfo(C.str.COMPATIBILITY_TEXT2);

		// Selects the table's first source, which needs a non-empty table; setComponent then
		// replaces this selection with the model's source, because it calls this method first.
		comboSyncWith.selectItem(sources[0].name);
		conditionsSubmenu.setBestDropdownWidth();
		return conditionsSubmenu;
	}

	/**
	 * Searches the list for the current root type first and falls back to the device spec's own
	 * lookup, which covers names picked from the conditions dropdown.
	 */
	private Source getCondition(String name)
	{
		if (Project.getCurrent().getModelRoot().type == "normal")
		{
			for (int i = 0; i < conditions.length; i++)
				if (conditions[i].name.equals(name))
					return conditions[i];
		}
		else
		{
			for (int i = 0; i < ambientConditions.length; i++)
				if (ambientConditions[i].name.equals(name))
					return ambientConditions[i];
		}
		return Project.getCurrent().getDeviceSpec().getCondition(name);
	}

	/**
	 * Rewrites only the two pivot fields from the given model, using the same pixel or percent
	 * mode and the same integer-division percent as setComponent.
	 */
	public void updatePivot(ModelComponent obj)
	{
		ModelHand model = (ModelHand) obj;
		if (isPersentX)
		{
			textPivotX.setText(String
					.valueOf((model.getPivotX() * 100) /
							Project.getCurrent().getDeviceSpec().screenWidth));
		}
		else
		{
			textPivotX.setText(String.valueOf(model.getPivotX()));
		}

		if (isPersentY)
		{
			textPivotY.setText(String
					.valueOf((model.getPivotY() * 100) /
							Project.getCurrent().getDeviceSpec().screenHeight));
		}
		else
		{
			textPivotY.setText(String.valueOf(model.getPivotY()));
		}
	}

	@Override
	public void setComponent(ModelComponent obj)
	{
		super.setComponent(obj);

		ModelHand model = (ModelHand) obj;

		// The list is cleared and refilled on each call so that it matches the root type in use
		// now.
		comboSyncWith.deleteAllItems();

		if (Project.getCurrent().getModelRoot().type == "normal")
		{
			String[] buf = new String[conditions.length];
			for (int i = 0; i < conditions.length; i++)
				buf[i] = conditions[i].name;
			comboSyncWith.addItems(buf);
		}
		else
		{
			String[] buf = new String[ambientConditions.length];
			for (int i = 0; i < ambientConditions.length; i++)
				buf[i] = ambientConditions[i].name;
			comboSyncWith.addItems(buf);
		}

		// The Conditions entry opens the dropdown built for the device; it must be added before
		// the model's source is selected, because that source may exist only in the dropdown.
		comboSyncWith.addItem("Conditions", getCondtionsSubMenu());
		if (Source.SECOND_SWEEP.id.equals(model.getSource().id))
		{
			comboSyncWith.selectItem(Source.SECOND_SWEEP.name);
		}
		else
		{
			comboSyncWith.selectItem(model.getSource().name);
		}

		if (isPersentX)
		{
			textPivotX.setText(String
					.valueOf((model.getPivotX() * 100) /
							Project.getCurrent().getDeviceSpec().screenWidth));
		}
		else
		{
			textPivotX.setText(String.valueOf(model.getPivotX()));
		}

		if (isPersentY)
		{
			textPivotY.setText(String
					.valueOf((model.getPivotY() * 100) /
							Project.getCurrent().getDeviceSpec().screenHeight));
		}
		else
		{
			textPivotY.setText(String.valueOf(model.getPivotY()));
		}

		// The span is split into whole turns and a remainder: start 0 and end 765 give 2 turns and
		// 45.0 degrees. The start angle is shown wrapped with % 360.0.
		textCount.setText(String.valueOf(
				(int) Math.abs(model.getEndAngle() - model.getStartAngle()) / 360));
		textDegree.setText(String.valueOf(Math.abs(model.getEndAngle() - model
				.getStartAngle()) % 360.0));
		textStartAngle.setText(String.valueOf(model.getStartAngle() % 360.0));

		// Integer models show their values cast to int, so no decimal point appears in those
		// fields.
		if (model.isReal())
		{
			textStartValue.setText(String.valueOf(model.getStartValue()));
			textEndValue.setText(String.valueOf(model.getEndValue()));
		}
		else
		{
			textStartValue
					.setText(String.valueOf((int) model.getStartValue()));
			textEndValue.setText(String.valueOf((int) model.getEndValue()));
		}

		textTension.setText(String.valueOf(model.getTension()));

		// Direction is worked out from the angle order alone; equal angles count as clockwise.
		if (model.getStartAngle() <= model.getEndAngle())
		{
			comboDirection.selectItem(CLOCKWISE);
		}
		else
		{
			comboDirection.selectItem(COUNTER_CLOCKWISE);
		}

		// With Source.NONE the effect combo and the tension and frequency rows keep their earlier
		// state, and the effect-based enabling below is overridden by hasSource.
		if (!model.getSource().equals(Source.NONE))
		{
			comboSweepFreq.getItem("2" + HZ);
			comboSweepFreq.getItem("3" + HZ);
			comboSweepFreq.getItem("5" + HZ);
			comboSweepFreq.getItem("7" + HZ);
			comboSweepFreq.getItem("10" + HZ);

			// Only second-based sources offer Tension and Sweep; for every other source the
			// tension flag is cleared on the model directly.
			if (model.getSource().id.startsWith("second"))
			{
				comboMovementEffect.setItems(effectSecond);
			}
			else if (model.getSource().id.startsWith("hour"))
			{
				comboMovementEffect.setItems(effectHour);
				model.setTensionEnabled(false);
			}
			else if (model.getSource().id.startsWith("minute"))
			{
				comboMovementEffect.setItems(effectMinute);
				model.setTensionEnabled(false);
			}
			else
			{
				comboMovementEffect.setItems(effect);
				model.setTensionEnabled(false);
			}

			// All optional rows are hidden first and then only the matching row is shown;
			// refreshBounds lays out rows according to this visibility.
			lblTension.setVisible(false);
			textTension.setVisible(false);
			lblSweepFreq.setVisible(false);
			comboSweepFreq.setVisible(false);

			// Sweep is tested before tension, so a sweep source shows Sweep and its frequency even
			// when the tension flag is set.
			if (model.getSource().id.equals(Source.SECOND_SWEEP.id))
			{
				comboMovementEffect.selectItem(SWEEP_EFFECT);

				comboSweepFreq.selectItem(model.getFrequency()
						+ HZ);

				lblSweepFreq.setVisible(true);
				comboSweepFreq.setVisible(true);
			}
			else if (model.isTensionEnabled())
			{
				comboMovementEffect.selectItem(TENSION_EFFECT);
				lblTension.setVisible(true);
				textTension.setVisible(true);
			}
			else if (model.getSource().id.equals(Source.HOUR.id))
			{
				comboMovementEffect.selectItem(JUMP_HOUR_EFFECT);
			}
			else if (model.getSource().id.equals(Source.MINUTE.id))
			{
				comboMovementEffect.selectItem(JUMP_MINUTE_EFFECT);
			}
			else
			{
				comboMovementEffect.selectItem(NORMAL_EFFECT);
			}
		}

		// With the native viewer on, pedometer and health sources are greyed out with the first
		// compatibility note. Weather sources are enabled only when canUseNativeViewer is true and
		// otherwise carry the second note.
		if (Project.getCurrent().isNativeViewerEnabled())
		{
			comboSyncWith.disableItems(new String[]
			{
					Source.PEDOMETER_STEP_PERCENT.name,
					Source.PEDOMETER_STEP_COUNT.name,
					Source.PEDOMETER_SPEED.name, Source.PEDOMETER_CALORIE.name,
					Source.PEDOMETER_DISTANCE.name,
					Source.PEDOMETER_STEP_GOAL.name,
					Source.HEARTRATE.name, Source.WATER_INTAKE.name,
					Source.CAFFEINE_INTAKE.name, Source.PEDOMETER_FLOOR.name,
			}, C.str.COMPATIBILITY_TEXT1);
		}

		if (Project.getCurrent().canUseNativeViewer())
			comboSyncWith.enableItems(new String[]
			{ Source.CURRENT_TEMPERATURE.name,
					Source.WEATHER_HUMIDITY.name }, "");
		else
			comboSyncWith.disableItems(new String[]
			{ Source.CURRENT_TEMPERATURE.name,
					Source.WEATHER_HUMIDITY.name }, C.str.COMPATIBILITY_TEXT2);

		// A lock or an angle expression blocks editing; angle and value fields also need a source,
		// and tension also needs its flag on and no sweep.
		boolean locked = obj.isLocked();
		boolean sweep = comboMovementEffect
				.getText().equals(SWEEP_EFFECT);
		boolean hasSource = !model.getSource().equals(Source.NONE);
		boolean expr = model.isUsingAngleExpr();

		comboTimezone.selectItem(TimezoneInfo.getDisplayName(((ModelHand) obj).getTimezone()));

		textPivotX.setEnabled(!locked && !expr);
		textPivotY.setEnabled(!locked && !expr);
		textCount.setEnabled(hasSource && !locked && !expr);
		textDegree.setEnabled(hasSource && !locked && !expr);
		textStartAngle.setEnabled(hasSource && !locked && !expr);
		textTension.setEnabled(hasSource && !locked && !sweep && model.isTensionEnabled() && !expr);
		textStartValue.setEnabled(hasSource && !locked && !expr);
		textEndValue.setEnabled(hasSource && !locked && !expr);

		comboSyncWith.setEnabled(!locked && !expr && !expr);
		comboDirection.setEnabled(hasSource && !locked && !expr);
		comboMovementEffect.setEnabled(hasSource && !locked && !expr);
		comboTimezone.setEnabled(!locked && !expr);

		comboSweepFreq.setEnabled(!expr);

		// The city list is Current City, then each stored custom location in order, then Search
		// from Map, the order the city listener relies on.
		List<String> cityItems = new ArrayList<>();
		cityItems.add(CURRENT_CITY);
		Weather.INSTANCE.getCustomLocations().stream().map(t -> t.name).forEach(t -> cityItems.add(t));
		cityItems.add(CUSTOM_LOCATION);

		comboCity.setItems(cityItems);
		comboCity.selectItem(model.getCity());

		// The forecast hours are split back into a day and an hour, which only match items in the
		// two combos when the hour is 0 to 21 in steps of 3.
		comboAfter.selectItem(String.valueOf(model.getForecast() / 24));
		comboTime.selectItem(String.valueOf(model.getForecast() % 24));

		// Must run last, because it reads the sync-with text and the tension and frequency
		// visibility set above.
		refreshBounds();
	}

	/**
	 * Rows are placed 25 px apart starting at y = 20. Without a weather source and with no
	 * optional rows, the last row is at 245 and the height is 28 + 284 = 312. With a weather
	 * source the forecast block raises this to 28 + 394 = 422.
	 */
	private void refreshBounds()
	{
		boolean isWeatherHeight = false;
		if (comboSyncWith.getText().equals(Source.CURRENT_TEMPERATURE.name)
				|| comboSyncWith.getText().equals(Source.WEATHER_HUMIDITY.name))
		{
			isWeatherHeight = true;
		}

		nextY = 20;
		lblSyncWith.setBounds(16, nextY, 78, 19);
		comboSyncWith.setBounds(103, nextY, 121, 19);

		lblCity.setVisible(isWeatherHeight);
		comboCity.setVisible(isWeatherHeight);

		// A weather source puts the city row where the timezone row would be; the timezone
		// controls then keep their old bounds and are not hidden here.
		if (isWeatherHeight)
		{
			nextY += 25;
			lblCity.setBounds(16, nextY, 78, 19);
			comboCity.setBounds(103, nextY, 121, 19);
		}

		if (!isWeatherHeight)
		{
			nextY += 25;
			lblTimezone.setBounds(16, nextY, 78, 19);
			comboTimezone.setBounds(103, nextY, 121, 19);
		}

		nextY += 25;
		lblPivotX.setBounds(16, nextY, 78, 19);
		textPivotX.setBounds(103, nextY, 81, 19);
		btnPivotXUnit.setBounds(190, nextY - 1, 35, 21);

		nextY += 25;
		lblPivotY.setBounds(16, nextY, 78, 19);
		textPivotY.setBounds(103, nextY, 81, 19);
		btnPivotYUnit.setBounds(190, nextY - 1, 35, 21);

		nextY += 25;
		lblStartAngle.setBounds(16, nextY, 78, 19);
		textStartAngle.setBounds(103, nextY, 57, 19);
		lblAngle1.setBounds(161, nextY, 12, 12);

		nextY += 25;
		lblRangeAngle.setBounds(16, nextY, 78, 19);
		textCount.setBounds(103, nextY, 35, 19);
		lblmiddle1.setBounds(140, nextY, 29, 19);
		lblmiddle2.setBounds(169, nextY, 10, 19);
		textDegree.setBounds(179, nextY, 45, 19);
		lblAngle2.setBounds(225, nextY, 12, 12);

		nextY += 25;
		lblDirection.setBounds(16, nextY, 78, 19);
		comboDirection.setBounds(103, nextY, 121, 19);

		nextY += 25;
		lblRangeStartValue.setBounds(16, nextY, 78, 19);
		textStartValue.setBounds(103, nextY, 81, 19);

		nextY += 25;
		lblRangeEndValue.setBounds(16, nextY, 78, 19);
		textEndValue.setBounds(103, nextY, 81, 19);

		nextY += 25;
		lblMovementEffect.setBounds(16, nextY, 110, 19);
		comboMovementEffect.setBounds(135, nextY, 89, 19);

		if (lblTension.getVisible())
		{
			nextY += 25;
			lblTension.setBounds(16, nextY, 110, 19);
			textTension.setBounds(135, nextY, 57, 19);
		}

		if (lblSweepFreq.getVisible())
		{
			nextY += 25;
			lblSweepFreq.setBounds(10, nextY, 121, 19);
			comboSweepFreq.setBounds(140, nextY, 90, 19);
		}

		// The forecast block begins with a 1 px separator 39 px below the last row, followed by
		// the Forecast Data label and the day and hour combos.
		if (isWeatherHeight)
		{
			nextY += 39;
			lblSeparator.setBounds(0, nextY, 250, 1);

			nextY += 21;
			lblForecast.setBounds(16, nextY, 78, 19);

			nextY += 25;
			lblAfter.setBounds(16, nextY, 78, 19);
			comboAfter.setBounds(103, nextY, 81, 19);
			lblDay.setBounds(193, nextY, 30, 19);

			nextY += 25;
			comboTime.setBounds(103, nextY, 78, 19);
			lblHour.setBounds(193, nextY, 30, 19);
		}

		// The 39 px bottom margin and the 28 added for the height leave room under the last row;
		// setHeight gets the total.
		nextY += 39;
		setHeight(28 + nextY);
	}
}
