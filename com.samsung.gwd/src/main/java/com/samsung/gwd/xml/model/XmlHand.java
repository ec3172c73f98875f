/*
 * Converts watch-hand models between three forms: a project XML element for saving, a ModelHand
 * rebuilt from that element on load, and an exported "part" element plus its enclosing group for
 * the watch face. Save stores the pivot relative to the hand's rect and load adds the rect origin
 * back, so the two methods must stay in step. Export picks one of three rotation forms, then
 * export() can mark the group as a world clock and resize it around an action area. Resource
 * copying is delegated to the two resource exporters.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.Project;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.MathUtil;
import com.samsung.gwd.xml.model.attribute.AttributeExporter;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;
import com.samsung.gwd.xml.model.attribute.AttributeUtils;
import com.samsung.gwd.xml.model.attribute.ConditionExporter;
import com.samsung.gwd.xml.resource.ComplicationResourceExporter;
import com.samsung.gwd.xml.resource.ResourceExporter;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlHand extends XmlBase {

    @Override
    public Element createComplicationXmlElement(Document doc, ModelComponent model, String complicationResFolderName) {
        Element handElmt = createProjectElement(doc, model);
        // The complication copy is the project element with its image name prefixed by the
        // complication folder and the platform separator, e.g. folder "comp1" and name "hand.png"
        // give "comp1/hand.png" on Unix-like systems.
        handElmt.setAttribute("name", complicationResFolderName + File.separator + handElmt.getAttribute("name"));
        return handElmt;
    }

    @Override
    public Element createProjectElement(Document doc, ModelComponent modelComponent) {
        ModelHand model = (ModelHand) modelComponent;
        Element handElmt = doc.createElement(getProjectTagName());
        handElmt.setAttribute("source", String.valueOf(model.getSource().id));
        // The pivot is saved relative to the rect origin: pivot (180,180) with rect x=170, y=40
        // gives pivot_x=10 and pivot_y=140; createModelComponent adds the origin back.
        handElmt.setAttribute("pivot_x", String.valueOf(model.getPivotX() - model.getRect().x));
        handElmt.setAttribute("pivot_y", String.valueOf(model.getPivotY() - model.getRect().y));
        handElmt.setAttribute("start_angle", String.valueOf(model.getStartAngle()));
        handElmt.setAttribute("end_angle", String.valueOf(model.getEndAngle()));
        handElmt.setAttribute("start_value", String.valueOf(model.getStartValue()));
        handElmt.setAttribute("end_value", String.valueOf(model.getEndValue()));
        handElmt.setAttribute("real", String.valueOf(model.isReal()));
        // City data is written only for a named city other than "Current City", and latitude and
        // longitude are only ever written together with it.
        if (model.getCity() != null && !model.getCity().equals("Current City")) {
            handElmt.setAttribute("city", String.valueOf(model.getCity()));
            handElmt.setAttribute("latitude", String.valueOf(model.getLatitude()));
            handElmt.setAttribute("longitude", String.valueOf(model.getLongitude()));
        }
        // A forecast of 0 is omitted; on load the forecast is only read when a city attribute is
        // present.
        if (model.getForecast() != 0) {
            handElmt.setAttribute("forecast", String.valueOf(model.getForecast()));
        }
        // Tension is written only when enabled; on load, the mere presence of the attribute
        // re-enables it.
        if (model.isTensionEnabled()) {
            handElmt.setAttribute("tension", String.valueOf(model.getTension()));
        }
        // The default timezone is not written, so a missing attribute on load leaves the model's
        // own timezone in place.
        if (!model.getTimezone().path.equals(TimezoneInfo.DEFAULT_TIMEZONE)) {
            handElmt.setAttribute("timezone", model.getTimezone().path);
        }
        if (model.getSource().id.equals(Source.SECOND_SWEEP.id)) {
            handElmt.setAttribute("frequency", String.valueOf(model.getFrequency()));
        }

        // The shared attributes follow the hand-specific ones; the condition, action and gyro
        // helpers also receive the document, which they need to create elements.
        AttributeSaver.setBasicAttribute(handElmt, model);

        /** set dimension apply **/
        AttributeSaver.setDimensionAttribute(handElmt, model);

        /** set appearance **/
        AttributeSaver.setAppearanceAttribute(handElmt, model);

        /** set image filter **/
        AttributeSaver.setImageAttribute(handElmt, model);

        /** set condition tag **/
        AttributeSaver.addConditionElement(doc, handElmt, model);

        /** set action tag **/
        AttributeSaver.addActionElement(doc, handElmt, model);

        /** set gyro **/
        AttributeSaver.setGyroAttribute(doc, handElmt, model);

        return handElmt;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        ModelHand model = new ModelHand(parent, Project.getCurrentResourceDir(), element.getAttribute("name"));

        // A timezone path that TimezoneInfo cannot find falls back to the first entry of
        // TimezoneInfo.timezoneInfo instead of leaving the value unset.
        if (!element.getAttribute("timezone").isEmpty()) {
            TimezoneInfo tz = TimezoneInfo.findByPath(element.getAttribute("timezone"));
            if (tz == null) {
                model.setTimezone(TimezoneInfo.timezoneInfo[0]);
            }
            else {
                model.setTimezone(tz);
            }
        }

        /** set dimension **/
        AttributeLoader.setDimension(model, element);

        /** set basic **/
        AttributeLoader.setBasicInfo(model, element);

        /** set appearance **/
        AttributeLoader.setAppearance(model, element);

        /** set image filer **/
        AttributeLoader.setHSB(model, element);

        /** set condition **/
        AttributeLoader.setCondition(model, element);

        /** set action **/
        AttributeLoader.setActionConfig(model, element);

        /** set gyro **/
        AttributeLoader.setGyro(model, element);

        // For a missing or NONE source, every rotation field below is skipped and the model keeps
        // its defaults. For any other source, pivot_x, pivot_y, the angles and the values must be
        // numeric, or the parse calls throw NumberFormatException.
        Source source = Source.findById(element.getAttribute("source"));
        if (source == null || source.equals(Source.NONE)) {
            model.setSource(Source.NONE);
        }
        else {
            model.setSource(source);
            // Rect is read after AttributeLoader.setDimension has run, turning the saved relative
            // pivot back into an absolute one.
            model.setPivot(Integer.parseInt(element.getAttribute("pivot_x")) + model.getRect().x,
                    Integer.parseInt(element.getAttribute("pivot_y")) + model.getRect().y);
            model.setStartAngle(Double.parseDouble(element.getAttribute("start_angle")));
            model.setEndAngle(Double.parseDouble(element.getAttribute("end_angle")));
            model.setStartValue(Double.parseDouble(element.getAttribute("start_value")));
            model.setEndValue(Double.parseDouble(element.getAttribute("end_value")));
            model.setReal(Boolean.parseBoolean(element.getAttribute("real")));
            if (!element.getAttribute("tension").isEmpty()) {
                model.setTension(Integer.parseInt(element.getAttribute("tension")));
                model.setTensionEnabled(true);
            }
            if (!element.getAttribute("city").isEmpty()) {
                // Without a latitude, the city is set with coordinates 0,0.
                if (element.getAttribute("latitude").isEmpty()) {
                    model.setCity(element.getAttribute("city"), 0, 0);
                }
                else {
                    model.setCity(element.getAttribute("city"),
                            Double.parseDouble(element.getAttribute("latitude")),
                            Double.parseDouble(element.getAttribute("longitude")));
                }
                if (!element.getAttribute("forecast").isEmpty()) {
                    model.setForecast(Integer.parseInt(element.getAttribute("forecast")));
                }
            }
            if (!element.getAttribute("frequency").isEmpty()) {
                int frequency = Integer.parseInt(element.getAttribute("frequency"));
                // Only frequencies from 1 to 14 are applied; 0, negatives and 15 or more leave the
                // model's frequency unchanged.
                if (frequency < 15 && frequency > 0)
                    model.setFrequency(Integer.parseInt(element.getAttribute("frequency")));
            }
        }
        // Runs after the branch above, so a "second.fraction" source always ends as SECOND_SWEEP
        // with frequency 5, whatever source or frequency was set before.
        if (element.getAttribute("source").equals("second.fraction")) {
            model.setSource(Source.SECOND_SWEEP);
            model.setFrequency(5);
        }
        return model;
    }

    @Override
    public String getProjectTagName() {
        return "hand";
    }

    @Override
    public boolean canHandleModel(ModelComponent model) {
        return model instanceof ModelHand;
    }

    @Override
    public List<Element> createExportElement(Element watchface, Document doc, ModelComponent modelComponent) {

        ModelHand model = (ModelHand) modelComponent;
        Element partElmt = doc.createElement("part");
        partElmt.setAttribute("type", "image");

        /** set dimension **/
        AttributeExporter.setDimensionAttribute(doc, partElmt, model);

        AttributeExporter.addOpacityElement(doc, partElmt, model);

        /** make rotaion source element **/
        Element rotationSourceElmt;
        // Rotation form, in order of precedence: an angle expression uses the ConditionExporter
        // rotate element; source "second.millisecond" with a frequency other than 15 uses the
        // sweep element; anything else builds a plain rotation element here.
        if (model.isUsingAngleExpr())
            rotationSourceElmt = ConditionExporter.createRotateSourceElement(doc, model);
        else if (model.getSource().id.equals("second.millisecond") && model.getFrequency() != 15)
            rotationSourceElmt = ConditionExporter.createHandSweepRoatateElement(doc, model);
        else {
            rotationSourceElmt = doc.createElement("rotation");
            rotationSourceElmt.setAttribute("source", model.getSource().id);
            rotationSourceElmt.setAttribute("center_x", String.valueOf(model.getPivotX() - model.getRect().x));
            rotationSourceElmt.setAttribute("center_y", String.valueOf(model.getPivotY() - model.getRect().y));
            // Exported angles include the model's own rotation: start 0, end 360 and angle 30
            // export as 30 and 390.
            rotationSourceElmt.setAttribute("start_angle", String.valueOf(model.getStartAngle() + model.getAngle()));
            rotationSourceElmt.setAttribute("end_angle", String.valueOf(model.getEndAngle() + model.getAngle()));
            rotationSourceElmt.setAttribute("start_value", String.valueOf(model.getStartValue()));
            rotationSourceElmt.setAttribute("end_value", String.valueOf(model.getEndValue()));
            // Tick animation depends on a nonzero tension value, not on isTensionEnabled;
            // tick_frame is double the tension frame, so 3 exports as 6.
            if (model.getTension() != 0) {
                rotationSourceElmt.setAttribute("animation", "tick");
                rotationSourceElmt.setAttribute("tick_frame", String.valueOf(model.getTensionFrame() * 2));
                rotationSourceElmt.setAttribute("tick_angle", String.valueOf(model.getTensionAngle()));
            }
            // For "second.millisecond" the animation becomes sweep60s, replacing any tick set
            // above. A start angle greater than the end angle is rewritten as 0 to 360 mapped from
            // value 60 down to 0, giving the reverse direction with ascending angles.
            if (model.getSource().id.equals("second.millisecond")) {
                rotationSourceElmt.setAttribute("animation", "sweep60s");
                if (model.getStartAngle() > model.getEndAngle()) {
                    rotationSourceElmt.setAttribute("start_angle", "0");
                    rotationSourceElmt.setAttribute("end_angle", "360");
                    rotationSourceElmt.setAttribute("start_value", "60");
                    rotationSourceElmt.setAttribute("end_value", "0");
                }
            }
        }
        // The part already carries its type attribute here, so the rotation is appended ahead of
        // the image and gyro children added below.
        if (partElmt.hasAttributes()) {
            partElmt.appendChild(rotationSourceElmt);
        }

        // With the image filter on, the part refers to the filtered image name from AttributeUtils
        // instead of the model name.
        String name = model.getName();
        if (model.isFilterEnabled()) {
            name = AttributeUtils.getFilteredImageName(model);
        }
        /** set image attribute **/
        AttributeExporter.addImageElement(doc, partElmt, model, name);

        /** set gyro **/
        AttributeExporter.addGyroElement(doc, partElmt, model);

        return Collections.singletonList(partElmt);
    }

    @Override
    public Element export(Element watchface, Document doc, Element groups, ModelComponent modelComponent) {
        // The base class builds the group. For a non-default timezone, a null group returns null
        // at once; otherwise the group gets role "worldclock" and a worldclock child. An action
        // area is added only when the group has an action child.
        Element group = super.export(watchface, doc, groups, modelComponent);
        ModelHand model = (ModelHand) modelComponent;
        if (!model.getTimezone().path.equals(TimezoneInfo.DEFAULT_TIMEZONE)) {
            if (group == null)
                return null;
            Element worldclockElmt = createTimeZoneElement(doc, model);
            group.setAttribute("role", "worldclock");
            group.appendChild(worldclockElmt);
        }
        if (group != null) {
            Element actionElmt = AttributeUtils.findElementNameFromChild(group, "action");
            if (actionElmt != null)
                setActionArea(doc, group, actionElmt, model);
        }
        return group;
    }

    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelHand model = (ModelHand) modelComponent;
        ResourceExporter.exportImage(model, exportPath);
    }

    @Override
    public void exportComplicationResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelHand model = (ModelHand) modelComponent;
        ComplicationResourceExporter.exportImage(model, exportPath);
    }

    /**
     * Builds a fixed worldclock element carrying the model timezone's id, path, country id and
     * city id.
     */
    private Element createTimeZoneElement(Document doc, ModelHand model) {
        Element worldclockElmt = doc.createElement("worldclock");
        worldclockElmt.setAttribute("fixed", "true");
        worldclockElmt.setAttribute("timezone", model.getTimezone().timezone);
        worldclockElmt.setAttribute("timezone_path", model.getTimezone().path);
        worldclockElmt.setAttribute("country", model.getTimezone().countryId);
        worldclockElmt.setAttribute("city", model.getTimezone().cityId);

        return worldclockElmt;
    }

    /**
     * Turns the group into a square of side 2 × distance centred on the pivot, where distance is
     * MathUtil.maxDistance of the rect from the pivot. Adds a touch area covering the hand,
     * rotating with the same source and angles, and moves the part into group coordinates. Relies
     * on the group holding a part child.
     */
    private void setActionArea(Document doc, Element group, Element action, ModelComponent modelComponent) {
        ModelHand model = (ModelHand) modelComponent;

        Element actionAreaElmt = doc.createElement("action-area");
        action.appendChild(actionAreaElmt);

        int distance = (int) MathUtil.maxDistance(model.getRect().x, model.getRect().y,
                model.getRect().width, model.getRect().height,
                model.getPivotX(), model.getPivotY());
        // Group origin example: pivot (180,180) with distance 150 gives x=30, y=30 and a 300 by
        // 300 group.
        int groupX = model.getPivotX() - distance;
        int groupY = model.getPivotY() - distance;
        int actionWidth = model.getRect().width;
        // Narrow hands get a wider touch area: width 10 and height 100 gives min(20,100)=20, still
        // below 40, so min(height,40)=40. Width 10 and height 30 gives 20, then 30.
        if (actionWidth < 40) {
            actionWidth = model.getRect().width * 2 > model.getRect().height ? model.getRect().height
                    : model.getRect().width * 2;
            if (actionWidth < 40)
                actionWidth = model.getRect().height <= 40 ? model.getRect().height : 40;
        }
        // Rect offset inside the group: rect x=170, y=40 with group origin (30,30) gives 140 and
        // 10.
        int actionX = model.getRect().x - groupX;
        int actionY = model.getRect().y - groupY;

        // Widening is split evenly on both sides. Width 10 widened to 40 moves x left by 15, and
        // pivot_x moves right by 15, so the pivot stays on the same screen point.
        actionAreaElmt.setAttribute("x", String.valueOf(actionX - (actionWidth - model.getRect().width) / 2));
        actionAreaElmt.setAttribute("y", String.valueOf(actionY));
        actionAreaElmt.setAttribute("width", String.valueOf(actionWidth));
        actionAreaElmt.setAttribute("height", String.valueOf(model.getRect().height));
        actionAreaElmt.setAttribute("pivot_x", String.valueOf(model.getPivotX() - model.getRect().x + (actionWidth - model.getRect().width) / 2));
        actionAreaElmt.setAttribute("pivot_y", String.valueOf(model.getPivotY() - model.getRect().y));

        Element rotationElmt = doc.createElement("rotation");
        actionAreaElmt.appendChild(rotationElmt);
        // Unlike the exported part's rotation, the touch area's rotation carries no animation
        // attributes, only angles, values and source.
        rotationElmt.setAttribute("start_angle", String.valueOf(model.getStartAngle() + model.getAngle()));
        rotationElmt.setAttribute("end_angle", String.valueOf(model.getEndAngle() + model.getAngle()));
        rotationElmt.setAttribute("start_value", String.valueOf(model.getStartValue()));
        rotationElmt.setAttribute("end_value", String.valueOf(model.getEndValue()));
        rotationElmt.setAttribute("source", model.getSource().id);

        group.setAttribute("x", String.valueOf(groupX));
        group.setAttribute("y", String.valueOf(groupY));
        group.setAttribute("width", String.valueOf(distance * 2));
        group.setAttribute("height", String.valueOf(distance * 2));

        Element partElem = AttributeUtils.findElementNameFromChild(group, "part");
        partElem.setAttribute("x", String.valueOf(actionX));
        partElem.setAttribute("y", String.valueOf(actionY));
    }

}
