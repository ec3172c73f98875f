/*
 * Shows a digital clock's text in the editor by treating the model text as an ICU date pattern.
 * The pattern is formatted with the model's locale, calendar system and time zone, using the date
 * from getDate(). Subclasses can override getDate() to use another data set. In the editor, text
 * wider than the component is cut down and marked with "+".
 */
package com.samsung.gwd.gef.editparts;

import com.ibm.icu.text.SimpleDateFormat;
import com.samsung.gwd.CalendarInfo;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureText;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.EditorDataSet;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;

public class DigitalclockEditPart extends TextEditPart {
	static final Calendar CALENDAR = Calendar.getInstance();
	static final TimeZone DEFAULT_TIMEZONE = CALENDAR.getTimeZone();

	@Override
	protected void refreshVisuals() {

		// With no current project, the method returns before refreshing anything.
		if (Project.getCurrent() == null)
			return;
		super.refreshVisuals();

		ModelDigitalclock model = (ModelDigitalclock) this.getModel();
		FigureText figure = (FigureText) this.getFigure();

		// A hidden figure keeps its previous text.
		if (!figure.isVisible()) {
			return;
		}

		String temp = model.getText();

		List<Locale> locales = model.getLocale();
		Locale cLocale = Locale.US;
		// An empty locale list falls back to US, otherwise the model's default locale is used.
		if(locales.size() == 0) {
			cLocale = Locale.US;
		} else {
			cLocale = model.getDefaultLocale();
		}

		try {
			// A "VVV" pattern with a zone path that has no "/" shows the zone's city display name
			// instead of a formatted date.
			if (temp.equals("VVV")
					&& model.getTimezone().path.indexOf("/") == -1) {
				temp = model.getTimezone().cityDisplayName;
			} else {
				SimpleDateFormat format = null;


				// Serbian is forced to Latin script. Other locales get a "-u-ca-" calendar
				// extension appended to their language tag.
				if (cLocale.toLanguageTag().equals("sr-RS")) {
					format = new SimpleDateFormat(temp, Locale
							.forLanguageTag(String.format("sr-Latn-RS-%s",
									CalendarInfo.getCalendarTag(model
											.getCalendar()))));
				} else {
					format = new SimpleDateFormat(temp, Locale.forLanguageTag(String.format("%s-u-ca-%s",
							cLocale.toLanguageTag(), CalendarInfo
									.getCalendarTag(model.getCalendar()))));
				}

				// "Sync with Device" uses the JVM's default ICU time zone.
				if (model.getTimezone().path.equals("Sync with Device")) {
					format.setTimeZone(com.ibm.icu.util.TimeZone.getDefault());
				} else {
					format.setTimeZone(com.ibm.icu.util.TimeZone
							.getTimeZone(model.getTimezone().path));
				}

				temp = format.format(getDate());

			}

			// The width cut applies only outside the run subclass, with no bitmap font and a font
			// set.
			if (!(this instanceof RunDigitalclockEditPart) && model.getBitmapFont() == null && font != null) {
				Dimension dim = TextUtilities.INSTANCE.getTextExtents(temp, font);

				if (dim.width > model.getRect().width && dim.height < 9999) { //height가 9999 이상이면 letter spacing이 너무 커진 것 이므로
					// Drops one more trailing character on each pass and adds "+", e.g. "12:34:56"
					// tries "12:34:56+", then "12:34:5+", and so on. If none fits, temp is left
					// unchanged.
					for (int i = 0; i < temp.length(); i++) {
						String reducedStr = temp.substring(0, temp.length() - i) + "+";
						dim = TextUtilities.INSTANCE.getTextExtents(reducedStr, font);
						if (dim.width < model.getRect().width) {
							temp = reducedStr;
							break;
						}
					}
				}
			}
			// Converts "temp" to upper case or lower case.
			if (model.getCase() == ModelText.CaseType.CASE_UPPER) {
				temp = temp.toUpperCase();
			} else if (model.getCase() == ModelText.CaseType.CASE_LOWER) {
				temp = temp.toLowerCase();
			}

			figure.setText(temp);

		} catch (IllegalArgumentException ex) {
		}
	}

	/**
	 * Editor time. Subclasses override this so the same formatting uses another clock.
	 */
	protected Date getDate() {
		return EditorDataSet.getInstance().getCalendar().getTime();
	}
}
