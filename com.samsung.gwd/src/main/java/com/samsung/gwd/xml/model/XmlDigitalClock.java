/*
 * Maps a digital clock model to the project XML and back, and to an exported text part whose
 * nested elements render the time, date or world-clock city. Project save and load mirror each
 * other. Calendar and timezone are stored only when they differ from their defaults, and unknown
 * values on load fall back to the first known entry. Text, color, font, condition, action and gyro
 * attributes go through AttributeSaver and AttributeLoader. Export first lets XmlBase build the
 * group, then adds a worldclock element when the clock uses a non-default timezone or a timezone
 * selector action.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.CalendarInfo;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.xml.model.attribute.AttributeExporter;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;
import com.samsung.gwd.xml.model.attribute.AttributeUtils;
import com.samsung.gwd.xml.resource.ComplicationResourceExporter;
import com.samsung.gwd.xml.resource.ResourceExporter;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDigitalClock extends XmlBase {

    @Override
    public String getProjectTagName() {
        return "digitalclock";
    }

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        return modelComponent instanceof ModelDigitalclock;
    }

    @Override
    public Element createProjectElement(Document doc, ModelComponent modelComponent) {
        ModelDigitalclock model = (ModelDigitalclock) modelComponent;
        Element digitalclock = doc.createElement(getProjectTagName());


        /*
         * digitalclock specific properties
         */
        // set calendar
        if (!model.getCalendar().equals(CalendarInfo.calendarInfo[0])) {
            digitalclock.setAttribute("calendar",
                    CalendarInfo.getCalendarTag(model.getCalendar()));
        }

        // set timezone
        if (!model.getTimezone().path.equals(TimezoneInfo.DEFAULT_TIMEZONE)) {
            digitalclock.setAttribute("timezone", model.getTimezone().path);
        }

        AttributeSaver.setTextAttribute(digitalclock, model);
        AttributeSaver.setBasicAttribute(digitalclock, model);
        AttributeSaver.setDimensionAttribute(digitalclock, model);

        // Color channels are written as separate decimal r, g and b attributes, and only when a
        // color is set.
        if (model.getColor() != null) {
            digitalclock.setAttribute("r", String.valueOf(model.getColor().getRed()));
            digitalclock.setAttribute("g", String.valueOf(model.getColor().getGreen()));
            digitalclock.setAttribute("b", String.valueOf(model.getColor().getBlue()));
        }

        AttributeSaver.setAppearanceAttribute(digitalclock, model);

        AttributeSaver.addBitmapFontElement(doc, digitalclock, model);
        AttributeSaver.addConditionElement(doc, digitalclock, model);
        AttributeSaver.addActionElement(doc, digitalclock, model);
        AttributeSaver.setGyroAttribute(doc, digitalclock, model);

        return digitalclock;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        ModelDigitalclock model = new ModelDigitalclock(parent);

        if (!element.getAttribute("calendar").isEmpty()) {
            CalendarInfo calendarinfo = CalendarInfo.getCalendarByTag(element
                    .getAttribute("calendar"));
            // An unrecognised calendar tag falls back to the first calendar entry instead of
            // failing the load.
            if (calendarinfo == null) {
                model.setCalendar(CalendarInfo.calendarInfo[0]);
            } else {
                model.setCalendar(calendarinfo);
            }
        }

        if (!element.getAttribute("timezone").isEmpty()) {
            TimezoneInfo info = TimezoneInfo.findByPath(element.getAttribute("timezone"));
            // An unknown timezone path likewise falls back to the first timezone entry.
            if (info == null) {
                model.setTimezone(TimezoneInfo.timezoneInfo[0]);
            } else {
                model.setTimezone(info);
            }
        }

        AttributeLoader.setText(model, element);
        AttributeLoader.setDimension(model, element);
        AttributeLoader.setBasicInfo(model, element);
        AttributeLoader.setColor(model, element);
        AttributeLoader.setAppearance(model, element);
        AttributeLoader.setBitmapFont(model, element);
        AttributeLoader.setCondition(model, element);
        AttributeLoader.setActionConfig(model, element);
        AttributeLoader.setGyro(model, element);

        return model;
    }

    @Override
    public List<Element> createExportElement(Element watchface, Document doc, ModelComponent modelComponent) {
        ModelDigitalclock model = (ModelDigitalclock) modelComponent;
        Element part = doc.createElement("part");
        part.setAttribute("type", "text");

        AttributeExporter.setDimensionAttribute(doc, part, model);
        AttributeExporter.addRotateElement(doc, part, model);
        AttributeExporter.addColorAndOpacityElement(doc, part, model);
        AttributeExporter.addBitmapFont(watchface, doc, part, model);
        AttributeExporter.addTruetypeFont(doc, part, model);
        AttributeExporter.addGyroElement(doc, part, model);

        Element bitmapFont = null;
        Element textElmt = doc.createElement("text");

        // last always points at the innermost element built so far, and each optional wrapper is
        // appended inside it. This builds text > upper/lower > font > underline > strike-through >
        // format or icu-skeleton, skipping any level that is absent.
        Element last = textElmt;

        // Any alignment other than SWT.LEFT or SWT.RIGHT exports as center.
        if (model.getAlignment() == SWT.LEFT) {
            textElmt.setAttribute("align", "left");
        } else if (model.getAlignment() == SWT.RIGHT) {
            textElmt.setAttribute("align", "right");
        } else {
            textElmt.setAttribute("align", "center");
        }
        part.appendChild(textElmt);

        // upper or lower
        if (model.getCase() == ModelText.CaseType.CASE_UPPER) {
            Element upperElmt = doc.createElement("upper");
            textElmt.appendChild(upperElmt);
            last = upperElmt;
        } else if (model.getCase() == ModelText.CaseType.CASE_LOWER) {
            Element lowerElmt = doc.createElement("lower");
            textElmt.appendChild(lowerElmt);
            last = lowerElmt;
        }

        // bitmap font
        if (model.hasBitmapFont()) {
            bitmapFont = doc.createElement("font");
            bitmapFont.setAttribute("family", model.getBitmapFont().getName());
            last.appendChild(bitmapFont);
            last = bitmapFont;
            // With a bitmap font, a zero-width space text node is added directly under text, after
            // the case or font child.
            textElmt.appendChild(doc.createTextNode("\u200b"));
        }

        // underline or strike-through
        if (model.getFontStyle() != 0) {
            //bitmap font doesnt support underline
            if (model.containsStyleOf(4) && !model.hasBitmapFont()) {
                Element underline = doc.createElement("underline");
                underline.setAttribute("underline", "single");
                // The font color becomes a #RRGGBB string; for example, red 255, green 0 and blue
                // 128 gives #FF0080.
                underline.setAttribute("color", String.format("#%02X%02X%02X", model.getColor()
                        .getRed(), model.getColor().getGreen(), model.getColor().getBlue()));
                last.appendChild(underline);
                last = underline;
            }
            //bitmap font doesnt support strikeout
            if (model.containsStyleOf(8) && !model.hasBitmapFont()) {
                Element strikeout = doc.createElement("strike-through");
                strikeout.setAttribute("color", String.format("#%02X%02X%02X", model.getColor()
                        .getRed(), model.getColor().getGreen(), model.getColor().getBlue()));
                last.appendChild(strikeout);
                last = strikeout;
            }
        }

        // world clock city name or date/time skeleton
        if (model.getText().replaceAll("r", "y").equals("VVV")) {
            Element format = doc.createElement("format");
            format.setAttribute("source", "worldclock.city");
            // For the city name the locale goes on the text element; in the skeleton branch it
            // goes on icu-skeleton instead.
            textElmt.setAttribute("locale", AttributeExporter.getOrderedLocaleString(model));
            last.appendChild(format);
        } else {
            Element icu = doc.createElement("icu-skeleton");
            icu.appendChild(doc.createTextNode(model.getText().replaceAll("r", "y")));

            // An empty model locale exports as en_US.
            if (!model.getLocale().isEmpty()) {
                icu.setAttribute("locale", AttributeExporter.getOrderedLocaleString(model));
            } else {
                icu.setAttribute("locale", "en_US");
            }

            // Unlike the project file, export writes the calendar tag whenever a calendar is set,
            // including the first entry.
            if (model.getCalendar() != null) {
                icu.setAttribute("calendar",
                        CalendarInfo.getCalendarTag(model.getCalendar()));
            }
            last.appendChild(icu);
        }

        return Collections.singletonList(part);
    }

    @Override
    public Element export(Element watchface, Document doc, Element groups,
            ModelComponent modelComponent) {
        // XmlBase returns null for hidden or condition-less clocks, and in that case no worldclock
        // element is added.
        Element group = super.export(watchface, doc, groups, modelComponent);

        ModelDigitalclock model = (ModelDigitalclock) modelComponent;
        // A worldclock element is needed for a non-default timezone or a timezone selector action.
        // It is appended after the content and action elements, and the group is marked with role
        // worldclock.
        if ((!model.getTimezone().path.equals(TimezoneInfo.DEFAULT_TIMEZONE) || (model
                .getActionConfig() != null
                && model.getActionConfig().getActionState()
                .equals(ActionConfigEnum.ACTION_STATE.TIMEZONE_SELECTOR))) && group != null) {
            Element worldclockElmt = createTimeZoneElement(doc, model);
            group.setAttribute("role", "worldclock");
            group.appendChild(worldclockElmt);
        }
        return group;
    }

    private Element createTimeZoneElement(Document doc, ModelDigitalclock model) {
        Element worldclockElmt = doc.createElement("worldclock");

        // fixed is false for a timezone selector and true when there is no action config at all.
        // For any other action state it is left unset.
        if (model.getActionConfig() != null) {
            if (model.getActionConfig().getActionState()
                    .equals(ActionConfigEnum.ACTION_STATE.TIMEZONE_SELECTOR)) {

                worldclockElmt.setAttribute("fixed", "false");

            }
        } else {
            worldclockElmt.setAttribute("fixed", "true");
        }

        // The default timezone exports empty timezone, path, country and city values.
        if (model.getTimezone().path.equals(TimezoneInfo.DEFAULT_TIMEZONE)) {
            worldclockElmt.setAttribute("timezone", "");
            worldclockElmt.setAttribute("timezone_path", "");
            worldclockElmt.setAttribute("country", "");
            worldclockElmt.setAttribute("city", "");
        } else {
            worldclockElmt.setAttribute("timezone", model.getTimezone().timezone);
            worldclockElmt.setAttribute("timezone_path", model.getTimezone().path);
            worldclockElmt.setAttribute("country", model.getTimezone().countryId);
            worldclockElmt.setAttribute("city", model.getTimezone().cityId);
        }
        return worldclockElmt;
    }

    @Override
    protected boolean checkIfGyroConditionTagRequired(ModelComponent model) {
        ModelDigitalclock txt = (ModelDigitalclock) model;
        // The gyro path is used only when gyro is enabled and AttributeUtils reports condition 1.
        // Every other case falls back to the ordinary condition path in XmlBase.
        if (txt.getGyroEnabled() == false) {
            return false;
        }
        if (AttributeUtils.getGyroCondition(txt) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelDigitalclock model = (ModelDigitalclock) modelComponent;
        // Clock resources are fonts. ComplicationResourceExporter does the same job for
        // complications.
        ResourceExporter.exportFont(model, exportPath);
    }

    @Override
    public void exportComplicationResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelDigitalclock model = (ModelDigitalclock) modelComponent;
        ComplicationResourceExporter.exportFont(model, exportPath);
    }

    @Override
    public Element createComplicationXmlElement(Document doc, ModelComponent modelComponent, String complicationResFolderName) {
        return createProjectElement(doc, modelComponent);
    }
}
