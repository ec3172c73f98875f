/*
 * Builds the property panel for a digital clock component, where the user edits its ICU date/time
 * pattern and picks display languages, a time zone and a local calendar. The constructor lays out
 * the rows and wires listeners that write changes back to the shared model in obj. The pattern is
 * set directly on the model with a redraw and a dirty mark, while language, time zone and calendar
 * go through commands executed on the current project. setComponent must run after construction to
 * bind a model: it reloads the pattern presets for the project's root type, attaches the "More"
 * popup and syncs every control to the model. checkValidity and checkICUFormat test a pattern by
 * formatting the current time with ICU's SimpleDateFormat; they return an error message, or null
 * when it passes.
 */
package com.samsung.gwd.ui.properties;

import com.ibm.icu.text.SimpleDateFormat;
import com.samsung.gwd.Application;
import com.samsung.gwd.CalendarInfo;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.command.SetCalendarCommand;
import com.samsung.gwd.command.SetDefaultLocaleCommand;
import com.samsung.gwd.command.SetLocaleCommand;
import com.samsung.gwd.command.SetTimezoneCommand;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.dialog.language.LanguageSettingDialog;
import com.samsung.gwd.utils.LanguageItem;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DigitalclockType extends PropertiesSubPart {
	/**
	 * Presets loaded when the project root type is "normal"; the ambient list below swaps the
	 * first entry for one without seconds, matching the modify listener that strips 's' outside
	 * normal mode.
	 */
	public static String[] timeType = {"HH : mm : ss", "h : mm a", "k : mm a,Z", "EEE, MMMd, ''yy"};
	public static String[] ambientTimeType ={ "HH : mm", "h : mm a", "k : mm a,Z", "EEE, MMMd, ''yy"};
	
	/**
	 * Shown by the question-mark button's tooltip; lines are separated by CR LF and the reference
	 * is an HTML anchor.
	 */
	private static final String HELP_TOOLTIP_TEXT =
			"Help\r\n" + 
			"\r\n" + 
			"A Date/Time pattern is a string of characters. Where specific strings of characters are replaced with date and time data.\r\n" + 
			"\r\n" + 
			"You can select a preset type of Time and Date format or you can also directly type string of characters.\r\n" + 
			"\r\n" + 
			"For example, if you type\r\n" + 
			"\r\n" + 
			"HH : mm : ss\r\n" + 
			"\r\n" + 
			"device will present\r\n" + 
			"\r\n" + 
			"23 : 54 : 44\r\n" + 
			"\r\n" + 
			"You can find the meaning of each symbol if you open the drop down menu and Tap More. Also visit <a href=\"http://userguide.icu-project.org/formatparse/datetime\">http://userguide.icu-project.org/formatparse/datetime</a> to see more details.";
	public static final int TOOLTIP_WIDTH = 320;
	public static final int TOOLTIP_HEIGHT = 293;

	private WCombo comboSyncWith;
	private WCombo comboLanguage;
	private WCombo comboTimezone;
	private WCombo comboCalendar;
	private CommonButton btnLanguage;

	/**
	 * Every locale the JVM offers, captured once and searched linearly by the language handlers to
	 * turn a display name back into a Locale.
	 */
	private Locale[] locales;
	
	/**
	 * Running y offset for the rows; each row adds 25 pixels, so the rows sit at 20, 45, 70 and
	 * 95.
	 */
	private int nextY;
	/**
	 * Both popup fields are recreated by every setComponent call rather than in the constructor.
	 */
	private CompositeIcuMore compIcu;
	private Shell shellIcu;

	/**
	 * Create the composite.
	 */
	public DigitalclockType(Composite parent, int style) {
		super(parent, style);

		setHeight(162);
		setTitle("Type");

		locales = Locale.getAvailableLocales();
		
		nextY = 20;
		
		ShadowedLabel lblIcuFormat = new ShadowedLabel(compBody, SWT.NONE);
		lblIcuFormat.setBounds(4, nextY, 90, 19);
		lblIcuFormat.setText("ICU Format:");
		lblIcuFormat.setAlignment(SWT.RIGHT);
		lblIcuFormat.setFont(C.font.DEFAULT_10_REGULAR);
		lblIcuFormat.setForeground(RM.getColor(178, 180, 180));
		lblIcuFormat.setShadowLocation(0, 1);
		
		comboSyncWith = new WCombo(compBody, SWT.NONE);
		comboSyncWith.setBounds(103, nextY, 121, 19);
		// Enter commits the typed pattern. An invalid one is cut to its longest prefix that passes
		// checkICUFormat, for example "HH 'a" (unterminated quote) becomes "HH ". The loop starts
		// at length-1, and if no prefix passes, tmpText stays empty.
		comboSyncWith.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR || e.character == SWT.LF) {
					// An empty pattern is refused and the model's current pattern is put back, so
					// the model is never given empty text here.
					if (comboSyncWith.getText().isEmpty ()) {
						Tooltip.showTooltip (comboSyncWith, "Empty format is not allowed", 2);
						comboSyncWith.setText (((ModelDigitalclock) obj).getText());
						return;
					}

					String text = comboSyncWith.getText();
					String result = checkICUFormat(text);
					String tmpText = "";
					if (result != null) {
						Tooltip.showTooltip (comboSyncWith, result, 2);
						// fall back to the longest valid prefix
						for (int i = text.length()-1; i >= 0; i--) {
							if (checkICUFormat(text.substring(0,i)) == null){
								tmpText = text.substring(0,i);
								break;
							}
						}
						comboSyncWith.setText(tmpText);
					}
					((ModelDigitalclock) obj).setText(comboSyncWith.getText());
					// The model is written directly rather than through a command, so the redraw
					// event and the dirty mark are both needed for the canvas and the save state
					// to follow.
					obj.firePropertyChange ("redraw.figure", null, null);
					Project.getCurrent().forceDirty();
				}
			}
		});
		comboSyncWith.addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				// An empty selection is refused with a tooltip only; the combo is not reset and
				// the model keeps its old pattern.
				if (value.isEmpty ()) {
					Tooltip.showTooltip (comboSyncWith, "Empty format is not allowed", 2);
					return;
				}
				((ModelDigitalclock) obj).setText(comboSyncWith.getText());
				obj.firePropertyChange ("redraw.figure", null, null);
				Project.getCurrent().forceDirty();
			}
		});
		
		// Runs on every text change, including the setText calls this listener makes itself. Each
		// pass removes only the first banned letter it finds, in the order 'S', 'l', 'A', 'B',
		// then 's' outside normal mode, and restores the old caret offset.
		comboSyncWith.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				int caretPos = comboSyncWith.getCaretOffset();
				if (comboSyncWith.getText().contains("S")) {
					comboSyncWith.setText(comboSyncWith.getText().replaceAll("S", ""));
					comboSyncWith.setCaretOffset(caretPos);
					Tooltip.showTooltip (comboSyncWith, "'S' is not supported.", 2);
					return;
				} else if (comboSyncWith.getText().contains("l")) {
					comboSyncWith.setText(comboSyncWith.getText().replaceAll("l", ""));
					comboSyncWith.setCaretOffset(caretPos);
					Tooltip.showTooltip (comboSyncWith, "'l' is not supported.", 2);
					return;
				} else if (comboSyncWith.getText().contains("A")) {
					comboSyncWith.setText(comboSyncWith.getText().replaceAll("A", ""));
					comboSyncWith.setCaretOffset(caretPos);
					Tooltip.showTooltip (comboSyncWith, "'A' is not supported.", 2);
					return;
				} else if (comboSyncWith.getText().contains("B")) {
					comboSyncWith.setText(comboSyncWith.getText().replaceAll("B", ""));
					comboSyncWith.setCaretOffset(caretPos);
					Tooltip.showTooltip (comboSyncWith, "'B' is not supported.", 2);
					return;
				} else if (Project.getCurrent().getModelRoot().type != "normal" 
						&& comboSyncWith.getText().contains("s")) {
					comboSyncWith.setText(comboSyncWith.getText().replaceAll("s", ""));
					comboSyncWith.setCaretOffset(caretPos);
					Tooltip.showTooltip (comboSyncWith, "'s' is not supported in the always on mode", 2);
					return;
				}

				// After the letter filter, an invalid pattern is rebuilt character by character,
				// keeping each character only if the result so far still passes checkValidity. For
				// example, "HH 'a" keeps H, H and space, drops the lone quote, then keeps a,
				// giving "HH a". Unlike the Enter path, this writes straight to the model.
				String text = comboSyncWith.getText();
				String result = checkValidity(text);
				String tmpText = "";
				if(result != null) {
					Tooltip.showTooltip (comboSyncWith, result, 2);
					// keep only the characters that leave the pattern valid
					for (int i = 0; i < text.length(); i++) {
						if (checkValidity(tmpText+text.charAt(i)) == null)
							tmpText += text.charAt(i);
					}
					comboSyncWith.setText(tmpText);
					comboSyncWith.setCaretOffset(caretPos);
					((ModelDigitalclock) obj).setText(tmpText);
					obj.firePropertyChange ("redraw.figure", null, null);
					Project.getCurrent().forceDirty();
					return;
				}
			}
		});
		// Registers the combo with TestBot under a fixed key so it can be located by that key.
		TestBot.INSTANCE.addControl("control.property.digitalclock.type.icu.combo", comboSyncWith);
		
		ImageButton btnHelp = new ImageButton(compBody, SWT.NONE, RM.getPluginImage("btn_q_nor.png"), RM.getPluginImage("btn_q_nor.png"), RM.getPluginImage("btn_q_sel.png"));
		btnHelp.setBounds(227, nextY, 19, 19);
		CToolTip.install(btnHelp, HELP_TOOLTIP_TEXT, 4);
		
		nextY += 25;

		ShadowedLabel lblLanguage = new ShadowedLabel(compBody, SWT.NONE);
		lblLanguage.setText("Language:");
		lblLanguage.setAlignment(SWT.RIGHT);
		lblLanguage.setForeground(RM.getColor(178, 180, 180));
		lblLanguage.setFont(C.font.DEFAULT_10_REGULAR);
		lblLanguage.setBounds(4, nextY, 90, 19);
		lblLanguage.setShadowLocation(0, 1);

		comboLanguage = new WCombo(compBody, SWT.NONE);
		comboLanguage.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character != SWT.CR) {
					char character = e.character;
				}
			}
		});
		comboLanguage.addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {

				// "Sync with Device", or a name that matches no locale's display name, leaves
				// locale null and produces an empty list. From the next declaration on, the local
				// list shadows the locales field.
				Locale locale = null;
				if (!value.equals("Sync with Device")) {
					for (int i=0; i<locales.length; i++) {
						String languageName = locales[i].getDisplayName();
						if (value.equals(languageName)) {
							locale = locales[i];
							break;
						}
					}
				} else {
					locale = null;
				}

				List<Locale> locales = new ArrayList<>();
				
				if(locale != null)
					locales.add(locale);
				
				Project.getCurrent().execute(new SetLocaleCommand((ModelText) obj, locales));
			}
		});
		
		// add languages
		final String[] buf2;
		// For each LanguageItem, the first locale whose language_country string equals its
		// deviceValue supplies a name, for example language "fr" with country "FR" gives "fr_FR".
		// Locales with a blank display language are skipped, and en_US is named from Locale.US.
		// buf holds at most one name per item, so unmatched items leave trailing slots that buf2
		// trims off.
		String[] buf = new String[LanguageItem.languages.length];
		int nItem = 0;
		for (LanguageItem langItem : LanguageItem.languages) {
			for (int j=0; j<locales.length; j++) {
				if (locales[j].getDisplayLanguage().isEmpty()) 
					continue;

				String javaLangValue = locales[j].getLanguage() + "_" + locales[j].getCountry();
				if (!javaLangValue.equals(langItem.deviceValue))
					continue;

				String langName = javaLangValue.equals("en_US")?
						Locale.US.getDisplayName():
							locales[j].getDisplayName();
				buf[nItem++] = langName;
				break;
			}
		}
		buf2 = new String[nItem];
		for (int x=0; x<nItem; x++) {
			buf2[x] = buf[x];
		}
		comboLanguage.addItems(buf2);
		comboLanguage.setBounds(103, nextY, 121, 19);
		comboLanguage.sortItems();
		// Inserted at index 0 after sorting so it stays first instead of being sorted among the
		// names.
		comboLanguage.addItem("Sync to Device", 0);
		comboLanguage.setBestDropdownWidth();
		comboLanguage.setEditable(false);
		TestBot.INSTANCE.addControl("control.property.digitalclock.type.language.combo", comboLanguage);
		// Hidden; languages are chosen through the Setting button placed at the same position,
		// though setComponent still keeps this combo's selection in step.
		comboLanguage.setVisible(false);
		
		btnLanguage = new CommonButton(compBody, 0);
		btnLanguage.setBounds(103, nextY, 100, 19);
		btnLanguage.setText("Setting");
		// Opens the language dialog with the names built above, preselects the model's locales and
		// default locale, and acts only if dialog.ret is set. Each returned name is mapped back to
		// a Locale the same way the names were made, with en_US mapped to Locale.US. Names that
		// match nothing are dropped.
		btnLanguage.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				LanguageSettingDialog dialog = new LanguageSettingDialog(Application.getMainShell());
				dialog.setLanguages(buf2);
				
				List<String> selected = new ArrayList<>();
				for (Locale locale : ((ModelText) obj).getLocale()) {
					selected.add(locale.getDisplayName());
				}
				dialog.selectLanguages(selected);
				dialog.setDefaultLanguage(((ModelText) obj).getDefaultLocale().getDisplayName());
				dialog.open();
				if (dialog.ret) {
					List<String> ret = dialog.getResult();

					List<Locale> selectedLocales = new ArrayList<>();
					CompoundCommand compoundCommand = new CompoundCommand();
					for (String language : ret) {
						for (int i=0; i<locales.length; i++) {
							String javaLangValue = locales[i].getLanguage() + "_" + locales[i].getCountry();
							String languageName = javaLangValue.equals("en_US")? 
										Locale.US.getDisplayName():
										locales[i].getDisplayName();
							
							if (language.equals(languageName)) {
								if (javaLangValue.equals("en_US")) {
									selectedLocales.add(Locale.US);
								} else {
									selectedLocales.add(locales[i]);
								}
								break;
							}
						}
					}

					// Only the first locale whose name equals the chosen default gets a
					// SetDefaultLocaleCommand; with no match, just the locale list is set.
					String defaultLanguage = dialog.getDefaultLanguage();
					
					for (int i=0; i<locales.length; i++) {
						String javaLangValue = locales[i].getLanguage() + "_" + locales[i].getCountry();
						String languageName = javaLangValue.equals("en_US")?
								Locale.US.getDisplayName():
									locales[i].getDisplayName();
						
						if (defaultLanguage.equals(languageName)) {
							if (javaLangValue.equals("en_US")) {
								compoundCommand.add(new SetDefaultLocaleCommand((ModelText) obj, Locale.US));
							} else {
								compoundCommand.add(new SetDefaultLocaleCommand((ModelText) obj, locales[i]));
							}
							break;
						}
					}

					// Both commands go into one CompoundCommand and run in a single execute call,
					// default first and then the list.
					compoundCommand.add(new SetLocaleCommand((ModelText) obj, selectedLocales));
					Project.getCurrent().execute(compoundCommand);
				}
			}
		});
		TestBot.INSTANCE.addControl("control.property.digitalclock.type.language.button", btnLanguage);
		nextY += 25;

		ShadowedLabel lblTimezone = new ShadowedLabel(compBody, SWT.NONE);
		lblTimezone.setText("Time zone:");
		lblTimezone.setAlignment(SWT.RIGHT);
		lblTimezone.setForeground(RM.getColor(178, 180, 180));
		lblTimezone.setFont(C.font.DEFAULT_10_REGULAR);
		lblTimezone.setBounds(4, nextY, 90, 19);
		lblTimezone.setShadowLocation(0, 1);

		comboTimezone = new WCombo(compBody, SWT.NONE);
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
				// The display name is turned back into a time zone entry by
				// TimezoneInfo.findByDisplayName.
				Project.getCurrent().execute(new SetTimezoneCommand((ModelDigitalclock) obj, TimezoneInfo.findByDisplayName(value)));
			}
		});
		
		final String[] buf1;
		// Items follow TimezoneInfo.timezoneInfo order, each labelled by getDisplayName.
		buf1 = new String[TimezoneInfo.timezoneInfo.length];
		for (int i=0; i<TimezoneInfo.timezoneInfo.length; i++) {
			buf1[i] = TimezoneInfo.getDisplayName(TimezoneInfo.timezoneInfo[i]);
		}
		comboTimezone.addItems(buf1);
		comboTimezone.setBounds(103, nextY, 121, 19);
		// Initial selection only; setComponent replaces it with the bound clock's time zone.
		comboTimezone.selectItem(TimezoneInfo.timezoneInfo[0].cityDisplayName);
		comboTimezone.setEditable(false);
		comboTimezone.setBestDropdownWidth();
		TestBot.INSTANCE.addControl("control.property.digitalclock.type.timezone.combo", comboTimezone);
		
		nextY += 25;

		ShadowedLabel lblCalendar = new ShadowedLabel(compBody, SWT.NONE);
		lblCalendar.setText("Local calendar:");
		lblCalendar.setAlignment(SWT.RIGHT);
		lblCalendar.setForeground(RM.getColor(178, 180, 180));
		lblCalendar.setFont(C.font.DEFAULT_10_REGULAR);
		lblCalendar.setBounds(4, nextY, 90, 19);
		lblCalendar.setShadowLocation(0, 1);
		
		comboCalendar = new WCombo(compBody, SWT.NONE);
		comboCalendar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character != SWT.CR) {
					char character = e.character;
				}
			}
		});
		comboCalendar.addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				// The calendar name is turned back into a calendar by
				// CalendarInfo.getCalendarByCalendarName.
				Project.getCurrent().execute(new SetCalendarCommand((ModelDigitalclock) obj, CalendarInfo.getCalendarByCalendarName(value)));
			}
		});
		
		final String[] calendarInfoBuf;
		calendarInfoBuf = new String[CalendarInfo.calendarInfo.length];
		for (int i=0; i<CalendarInfo.calendarInfo.length; i++) {
			calendarInfoBuf[i] = CalendarInfo.getCalendarName(CalendarInfo.calendarInfo[i]);
		}
		comboCalendar.addItems(calendarInfoBuf);
		comboCalendar.setBounds(103, nextY, 121, 19);
		// The first calendar is shown until setComponent selects the model's calendar.
		comboCalendar.selectItem(calendarInfoBuf[0]);
		comboCalendar.setEditable(false);
		comboCalendar.setBestDropdownWidth();
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);

		// Presets are reloaded on every bind because the root type decides between the normal and
		// ambient lists.
		comboSyncWith.deleteAllItems();
		if(Project.getCurrent().getModelRoot().type == "normal"){
			comboSyncWith.setItems(timeType);
		}else{
			comboSyncWith.setItems(ambientTimeType);
		}
		
		// Each bind creates a borderless tool shell of width CompositeIcuMore.WIDTH and height 500
		// holding a CompositeIcuMore. The "More" item returned by addItem becomes its parent, so
		// the popup opens from that item.
		shellIcu = new Shell(comboSyncWith.getShell(), SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.NO_TRIM | SWT.TOOL);
		shellIcu.setSize(CompositeIcuMore.WIDTH, 500);
		compIcu = new CompositeIcuMore(shellIcu, 0);
		compIcu.setParent(comboSyncWith.addItem("More", shellIcu));
		// Selecting and then setting the text lets a custom pattern that is not among the presets
		// still show in the field.
		comboSyncWith.selectItem(((ModelDigitalclock) obj).getText());
		comboSyncWith.setText(((ModelDigitalclock) obj).getText());
		comboSyncWith.setBestDropdownWidth();

		// With no locales the combo shows "Sync to Device"; otherwise it shows the first locale's
		// display name only.
		if (((ModelText) obj).getLocale().isEmpty()) {
			comboLanguage.selectItem("Sync to Device");
		} else {
			comboLanguage.selectItem(((ModelText) obj).getLocale().get(0).getDisplayName());
		}

		comboTimezone.selectItem(TimezoneInfo.getDisplayName(((ModelDigitalclock) obj).getTimezone()));
		comboTimezone.setEnabled(true);
		
		// The time zone combo is disabled only when the clock's action state is TIMEZONE_SELECTOR.
		// With no action config or no state, it stays enabled from the line above.
		if (((ModelDigitalclock) obj).getActionConfig() != null && 
				((ModelDigitalclock) obj).getActionConfig().getActionState() != null) {
			Application.LOGGER.info("TIMEZONE_SELECTOR");
			if (((ModelDigitalclock) obj).getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.TIMEZONE_SELECTOR) 
				comboTimezone.setEnabled(false);
			else
				comboTimezone.setEnabled(true);
		}
		
		// The calendar combo is enabled only when the project's device spec equals the value
		// compared here, but its selection is synced either way.
		comboCalendar.setEnabled(Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3);
		comboCalendar.selectItem(CalendarInfo.getCalendarName(((ModelDigitalclock) obj).getCalendar()));
	}


	/**
	 * Returns the message of the IllegalArgumentException that SimpleDateFormat raises while
	 * building or formatting the pattern against the current time, such as one caused by an
	 * unterminated quote, or null when formatting succeeds. Used on every keystroke.
	 */
	private String checkValidity(String text) {
		SimpleDateFormat df;
		String result = null;
		try {
			df = new SimpleDateFormat(text);
			Date date = Calendar.getInstance().getTime();
			df.format(date);
		} catch (IllegalArgumentException err) {
			result = err.getMessage();
		}
		return result;
	}
	/**
	 * Stricter check used when Enter is pressed: it logs the pattern and rejects exactly "VVV"
	 * with a city-name message, so "VVVV" still goes on to be formatted. It reports "Invalid
	 * pattern" when the output is the literal text "null", and otherwise reports exceptions the
	 * same way as checkValidity.
	 */
	private String checkICUFormat(String text) {
		SimpleDateFormat df;
		String result = null;
		try {
			Application.LOGGER.info(text);
			if(text.equals("VVV")){
				result = "Timezone's city name is not supported";
			}else{
				df = new SimpleDateFormat(text);
				Date date = Calendar.getInstance().getTime();
				String dateTime = df.format(date);
				if(dateTime.equals("null"))
					result = "Invalid pattern";
			}
		} catch (IllegalArgumentException err) {
			result = err.getMessage();
		}
		return result;
	}
}
