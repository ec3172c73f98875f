/*
 * A text model for a digital clock that also holds a calendar and a timezone choice and grows its
 * rectangle to fit its text. For the ambient look it removes ": s" and every "s" from its text and
 * forces each color channel fully on or off.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.CalendarInfo;
import com.samsung.gwd.Project;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.utils.RM;

import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;

public class ModelDigitalclock extends ModelText {

	CalendarInfo calendar = CalendarInfo.calendarInfo[0];
	TimezoneInfo timezoneInfo = TimezoneInfo.timezoneInfo[0];
	
	public ModelDigitalclock(ModelComponent parent) {
		super(parent);
	}

	public ModelDigitalclock(ModelComponent parent, ModelDigitalclock obj) {
		super(parent, obj);
		this.calendar = obj.calendar;
		this.timezoneInfo = obj.timezoneInfo;
	}

	/**
	 * Measures the text in the model's font and only ever enlarges the rect. Extents of 9999 or
	 * more are logged as invalid and ignored. Nothing happens without a current project.
	 */
	public void setBestRect()
	{
	    if (Project.getCurrent() == null)
	        return;

        CFontData fontData = BuildConfig.INSTANCE.getFontData(fontName);
	    Font font = RM.getModelFont(fontName, fontSize, style, fontData.getData());
	    Dimension dim = TextUtilities.INSTANCE.getTextExtents(getText(), font);

	    if (dim.width >= 9999 || dim.height >= 9999) {
	        Application.LOGGER.error("getTextExtents returns invalid value ("+dim+")");
	        return;
	    }

	    Rectangle temp = new Rectangle(rect);
	    if (dim.width > temp.width)
	        temp.width = dim.width;
	    if (dim.height > temp.height)
	        temp.height = dim.height;
	    setRect(temp);
	}
	
	public void setCalendar(CalendarInfo item) {
		this.calendar = item;
		setDirty();
	}
	
	public CalendarInfo getCalendar() {
		return calendar;
	}
	
	public void setTimezone(TimezoneInfo item) {
		this.timezoneInfo = item;
		setDirty();
	}

	public TimezoneInfo getTimezone() {
		return this.timezoneInfo;
	}
	
	@Override
	public ModelDigitalclock createClone(ModelComponent parent) {
		return new ModelDigitalclock(parent, this);
	}

	@Override
	public void applyAmbient()
	{
		String str = getText();
		str = str.replace(": s", "");
		// replaceAll takes a regex, and "s" matches just the letter, so every lowercase s is
		// removed.
		str = str.replaceAll("s", "");

		setText(str);

		RGB color = getColor().getRGB();
		// Each channel becomes 0 below 128 and 255 from 128 up: 200 >> 7 is 1, giving 255, while
		// 100 >> 7 is 0.
		RGB newcolor = new RGB((color.red >> 7) * 255, (color.green >> 7) * 255, (color.blue >> 7) * 255);
		setColor(newcolor.red, newcolor.green, newcolor.blue);
	}
}
