/*
 * Converts a text model between project XML, the in-memory model and export XML. Saving writes
 * data-source attributes only when a real source is set, then the common text, appearance, font,
 * condition, action and gyro data. Loading reverses that. It also derives unit and precision from
 * older postfix strings for pedometer and temperature sources, and lets explicit attributes
 * override them. Export builds a "part" of type text whose "text" child nests case, font and
 * decoration wrappers. Inside the innermost wrapper it places either static text, or prefix, a
 * "format" element and postfix. The format element names the source directly or computes a
 * converted value with a CDATA expression.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.Weather;
import com.samsung.gwd.xml.model.attribute.AttributeExporter;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;
import com.samsung.gwd.xml.model.attribute.AttributeUtils;
import com.samsung.gwd.xml.resource.ComplicationResourceExporter;
import com.samsung.gwd.xml.resource.ResourceExporter;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlText extends XmlBase {

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        return modelComponent instanceof ModelText;
    }

    @Override
    public Element createProjectElement(final Document doc, final ModelComponent modelComponent) {
        final ModelText model = (ModelText) modelComponent;
        final Element text = doc.createElement(getProjectTagName());
        // Static text, with source NONE or null, skips every source attribute below.
        if (model.getSource() != null && model.getSource() != Source.NONE) {
            text.setAttribute("source", model.getSource().id);
            // Empty prefix and postfix are left out; on load an absent attribute reads as "", so
            // the result is the same.
            if (model.getPrefix() != null && !model.getPrefix().isEmpty()) {
                text.setAttribute("prefix", String.valueOf(model.getPrefix()));
            }
            if (model.getPostfix() != null && !model.getPostfix().isEmpty()) {
                text.setAttribute("postfix", String.valueOf(model.getPostfix()));
            }
            // The default "Current City" is never written. Only a custom city stores its name and
            // both coordinates, which loading then registers with Weather.
            if (model.getCity() != null && !model.getCity().equals("Current City")) {
                text.setAttribute("city", String.valueOf(model.getCity()));
                text.setAttribute("latitude", String.valueOf(model.getLatitude()));
                text.setAttribute("longitude", String.valueOf(model.getLongitude()));
            }

            // A forecast of 0 is left out, so loading keeps whatever forecast the new model starts
            // with.
            if (model.getForecast() != 0) {
                text.setAttribute("forecast", String.valueOf(model.getForecast()));
            }
            // Display type and language are saved only for the weather type and last update time
            // sources.
            if(model.getSource().id.equals(Source.WEATHER_TYPE.id) || model.getSource().id.equals(Source.WEATHER_LAST_UPDATE_TIME.id)) {
                if (model.getDisplayType() != null) {
                    text.setAttribute("displayType", model.getDisplayType());
                }
                if (model.getLanguage() != null) {
                    text.setAttribute("language", model.getLanguage());
                }

            }
            // Moon phase position writes precision even without a unit. If a unit is also set, the
            // unit branch writes the same attribute again with the same value.
            if(model.getSource().id.equals(Source.MOONPHASE_POSITION.id)) {
                text.setAttribute("precision", String.valueOf(model.getPrecision()));
            }

            if (model.getUnit() != null) {
                text.setAttribute("unit", model.getUnit());
                text.setAttribute("precision", String.valueOf(model.getPrecision()));
            }
        }
        AttributeSaver.setTextAttribute(text, model);
        AttributeSaver.setBasicAttribute(text, model);
        AttributeSaver.setDimensionAttribute(text, model);
        // Colour is stored as three separate decimal channel attributes, and loading reads it back
        // through AttributeLoader.setColor.
        if (model.getColor() != null) {
            text.setAttribute("r", String.valueOf(model.getColor().getRed()));
            text.setAttribute("g", String.valueOf(model.getColor().getGreen()));
            text.setAttribute("b", String.valueOf(model.getColor().getBlue()));
        }
        AttributeSaver.setAppearanceAttribute(text, model);
        // The bitmap font, condition, action and gyro data are added as child elements or
        // attributes after all plain attributes.
        AttributeSaver.addBitmapFontElement(doc, text, model);
        AttributeSaver.addConditionElement(doc, text, model);
        AttributeSaver.addActionElement(doc, text, model);
        AttributeSaver.setGyroAttribute(doc, text, model);
        return text;
    }

    @Override
    public ModelComponent createModelComponent(final Element element, final ModelComponent parent) {
        final ModelText model = new ModelText(parent);
        // An empty value, the literal "null" and the NONE id all mean no source. Anything else is
        // looked up with Source.findById.
        if (element.getAttribute("source").isEmpty()
                || element.getAttribute("source").equals("null")
                || element.getAttribute("source").equals(Source.NONE.id)) {
            model.setSource(Source.NONE);
        } else {
            model.setSource(Source.findById(element.getAttribute("source")));
            // postfix is kept in a local variable because the temperature branch strips it before
            // it becomes the model's format suffix.
            String postfix = element.getAttribute("postfix");
            if(model.getSource().id.equals(Source.PEDOMETER_DISTANCE.id)){
                // The order of tests matters here, because "km" and "mile" both contain "m". A
                // postfix " (mile)" must reach the "mile" branch before the bare "m" test would
                // match it.
                if(postfix.contains("km")){
                    model.setUnit("km");
                }
                else if(postfix.contains("mile")){
                    model.setUnit("mile");
                }
                else if(postfix.contains("m")){
                    model.setUnit("m");
                }
                // Distance and speed default to precision 2, temperature to 1, and calories keep
                // the model default. An explicit "precision" attribute replaces these further
                // down.
                model.setPrecision(2);
            }
            else if(model.getSource().id.equals(Source.PEDOMETER_SPEED.id)){
                if(postfix.contains("km/h")){
                    model.setUnit("km/h");
                }
                else if(postfix.contains("mile/h")){
                    model.setUnit("mile/h");
                }
                else if(postfix.contains("m/s")){
                    model.setUnit("m/s");
                }
                model.setPrecision(2);
            }
            else if(model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)){
                // These are exact matches, unlike the contains tests above. For example, " (C)"
                // gives unit "°C" and is then removed from postfix, so the suffix becomes "".
                if(postfix.equals(" (C)")){
                    model.setUnit("\u00B0C");
                }
                else if(postfix.equals(" (F)")){
                    model.setUnit("\u00B0F");
                }
                else if(postfix.equals(" (K)")){
                    model.setUnit("\u00B0K");
                }
                model.setPrecision(1);
                postfix = postfix.replace(" (C)", "").replace(" (F)", "").replace(" (K)", "");
            }
            else if(model.getSource().id.equals(Source.PEDOMETER_CALORIE.id)){
                // "kcal" is tested first because it contains "cal".
                if(postfix.contains("kcal")){
                    model.setUnit("kcal");
                }
                else if(postfix.contains("cal")){
                    model.setUnit("cal");
                }
            }
            // The prefix and the possibly stripped postfix become the model's format.
            model.setFormat(element.getAttribute("prefix"), postfix);
            if (!element.getAttribute("city").isEmpty()) {
                // Without a latitude the city gets coordinates 0.0, 0.0 and is not registered with
                // Weather. With a latitude, the longitude is parsed too, and an empty or
                // non-numeric value makes Double.parseDouble throw NumberFormatException.
                if (element.getAttribute("latitude").isEmpty()) {
                    model.setCity(element.getAttribute("city"), 0.0, 0.0);
                } else {
                    model.setCity(element.getAttribute("city"),
                            Double.parseDouble(element.getAttribute("latitude")), Double.parseDouble(element.getAttribute("longitude")));
                    Weather.INSTANCE.addCustomLocation(model.getCity(), model.getLatitude(), model.getLongitude());
                }
            }
            if(!element.getAttribute("forecast").isEmpty()){
                // Integer.parseInt throws NumberFormatException on a non-numeric forecast. The
                // same applies to precision below.
                model.setForecast(Integer.parseInt(element.getAttribute("forecast")));
            }
            if(!element.getAttribute("displayType").isEmpty()){
                model.setDisplayType(element.getAttribute("displayType"));
            }
            // The weather type source falls back to display type "Main" when none was loaded and
            // the model has none.
            if(model.getSource().id.equals(Source.WEATHER_TYPE.id)){
                if(model.getDisplayType() == null){
                    model.setDisplayType("Main");
                }
            }
            if(!element.getAttribute("language").isEmpty()){
                model.setLanguage(element.getAttribute("language"));
            }
            // This runs after the postfix-based defaults, so a stored precision always takes
            // priority over them.
            if(!element.getAttribute("precision").isEmpty()){
                model.setPrecision(Integer.parseInt(element.getAttribute("precision")));
            }

            // A stored unit overrides one derived from the postfix. The long names Celsius,
            // Fahrenheit and Kelvin become degree-symbol units, and any other value is kept as
            // written.
            if(!element.getAttribute("unit").isEmpty()){
                model.setUnit(element.getAttribute("unit"));
                if(element.getAttribute("unit").equals("Celsius") ){
                    model.setUnit("\u00B0C");
                }
                else if(element.getAttribute("unit").equals("Fahrenheit") ){
                    model.setUnit("\u00B0F");
                }
                else if(element.getAttribute("unit").equals("Kelvin") ){
                    model.setUnit("\u00B0K");
                }

                // This uses the local postfix. If it is empty, the format is rebuilt with the unit
                // in parentheses; for example, distance with unit "km" becomes "%d (km)". Units
                // that match none of the listed values leave the format unchanged.
                if(postfix.isEmpty()){
                    if(model.getSource().id.equals(Source.PEDOMETER_DISTANCE.id)){
                        if(model.getUnit().equals("mile")){
                            model.setFormat("%d (mile)");
                        }
                        else if(model.getUnit().equals("km")){
                            model.setFormat("%d (km)");
                        }
                        else if(model.getUnit().equals("m")){
                            model.setFormat("%d (m)");
                        }
                    }
                    else if(model.getSource().id.equals(Source.PEDOMETER_SPEED.id)){
                        if(model.getUnit().equals("mile/h")){
                            model.setFormat("%d (mile/h)");
                        }
                        else if(model.getUnit().equals("km/h")){
                            model.setFormat("%d (km/h)");
                        }
                        else if(model.getUnit().equals("m/s")){
                            model.setFormat("%d (m/s)");
                        }
                    }
                }
            }
        }

        // The common attributes are loaded for every text, including those with no source, after
        // the source-specific setup.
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
    public String getProjectTagName() {
        return "text";
    }

    @Override
    public List<Element> createExportElement(final Element watchface, final Document doc, final ModelComponent modelComponent) {
        final ModelText model = (ModelText) modelComponent;
        // The part holds dimension, rotation, colour, opacity, font and gyro elements ahead of the
        // "text" element, which is appended last.
        final Element part = doc.createElement("part");
        part.setAttribute("type", "text");
        AttributeExporter.setDimensionAttribute(doc, part, model);
        AttributeExporter.addRotateElement(doc, part, model);
        AttributeExporter.addColorAndOpacityElement(doc, part, model);
        AttributeExporter.addBitmapFont(watchface, doc, part, model);
        AttributeExporter.addTruetypeFont(doc, part, model);
        AttributeExporter.addGyroElement(doc, part, model);
        Element bitmapFont = null;

        final Element textElmt = doc.createElement("text");
        // last always points to the innermost wrapper so far. Each optional wrapper nests inside
        // the previous one, and all content goes into the innermost. For example, upper case with
        // underline gives text > upper > underline > content.
        Element last = textElmt;
        // Any alignment other than SWT.LEFT or SWT.RIGHT is exported as "center".
        if(model.getAlignment() == SWT.LEFT){
            textElmt.setAttribute("align", "left");
        }
        else if(model.getAlignment() == SWT.RIGHT){
            textElmt.setAttribute("align", "right");
        }
        else {
            textElmt.setAttribute("align", "center");
        }

        if(model.getCase() == ModelText.CaseType.CASE_UPPER){
            final Element upperElmt = doc.createElement("upper");
            textElmt.appendChild(upperElmt);
            last = upperElmt;
        }
        else if(model.getCase() == ModelText.CaseType.CASE_LOWER){
            final Element lowerElmt = doc.createElement("lower");
            textElmt.appendChild(lowerElmt);
            last = lowerElmt;
        }

        if (model.hasBitmapFont()) {
            bitmapFont = doc.createElement("font");
            bitmapFont.setAttribute("family", model.getBitmapFont().getName());
            last.appendChild(bitmapFont);
            last = bitmapFont;
            // zero width space after the font element
            textElmt.appendChild(doc.createTextNode("\u200B"));
        }
        if (!model.getLocale().isEmpty()) {
            // An empty locale list falls back to "en_US"; otherwise AttributeExporter supplies the
            // ordered string.
            textElmt.setAttribute("locale", AttributeExporter.getOrderedLocaleString(model));
        } else {
            textElmt.setAttribute("locale", "en_US");
        }

        if (model.getFontStyle() != 0) {
            // style 4 = underline, style 8 = strike-through
            if (model.containsStyleOf(4) && !model.hasBitmapFont()) {
                final Element underline = doc.createElement("underline");
                underline.setAttribute("underline", "single");
                underline.setAttribute("color", String.format("#%02X%02X%02X", model.getColor().getRed(), model.getColor().getGreen(), model.getColor().getBlue()));
                last.appendChild(underline);
                last = underline;
            }
            if (model.containsStyleOf(8) && !model.hasBitmapFont()) {
                final Element strikeout = doc.createElement("strike-through");
                strikeout.setAttribute("color", String.format("#%02X%02X%02X", model.getColor().getRed(), model.getColor().getGreen(), model.getColor().getBlue()));
                last.appendChild(strikeout);
                last = strikeout;
            }
        }
        // The dynamic branch runs when a source is set or the text width is above 1; otherwise the
        // literal text is written.
        if ((model.getSource() != null && !model.getSource().equals(Source.NONE)) || model.getTextWidth() > 1) {
            if (model.getPrefix() != null) {
                last.appendChild(doc.createTextNode(model.getPrefix()));
            }

            // The format element sits between the prefix and postfix text nodes inside last.
            final Element format = doc.createElement("format");
            last.appendChild(format);

            if (model.getTextWidth() > 1) {
                if(model.getSource().id.equals(Source.PEDOMETER_SPEED.id) || model.getSource().id.equals(Source.PEDOMETER_DISTANCE.id) ||
                        model.getSource().id.equals(Source.MOONPHASE_POSITION.id)){
                    // Width is text width plus precision, with one more added for speed, distance
                    // and moon phase. For example, distance with width 3 and precision 2 gives
                    // "6". The value is zero-filled.
                    format.setAttribute("width", String.valueOf(model.getTextWidth() + model.getPrecision() +1));
                }
                else{
                    format.setAttribute("width", String.valueOf(model.getTextWidth() + model.getPrecision() ));
                }
                format.setAttribute("fill", "0");
            }
            // getUnit() is dereferenced for calorie, distance and speed sources, so those need a
            // unit set. Each conversion branch sets expr="true", adds an "expr" child holding a
            // CDATA formula over the raw source value, and sets precision and fixed. For kcal the
            // raw value is divided by 1000 and shown with precision 0.
            if (model.getSource().id.equals(Source.PEDOMETER_CALORIE.id) && model.getUnit().equals("kcal")){
                format.setAttribute("expr", "true");
                final Element expr = doc.createElement("expr");
                format.appendChild(expr);
                format.setAttribute("precision", "0");
                format.setAttribute("fixed", "1");
                final CDATASection sec = doc.createCDATASection(String.format("_[%s] / 1000", Source.PEDOMETER_CALORIE.id));
                expr.appendChild(sec);
            }
            else if (model.getSource().id.equals(Source.PEDOMETER_DISTANCE.id) && model.getUnit().equals("km")){
                format.setAttribute("expr", "true");
                final Element expr = doc.createElement("expr");
                format.appendChild(expr);
                format.setAttribute("precision", String.valueOf(model.getPrecision()));
                format.setAttribute("fixed", "1");
                // "_[id]" refers to the source's raw value. For km it is divided by 1000, and for
                // mile it is multiplied by the factor below.
                final CDATASection sec = doc.createCDATASection(String.format("_[%s] / 1000", Source.PEDOMETER_DISTANCE.id));
                expr.appendChild(sec);
            }
            else if (model.getSource().id.equals(Source.PEDOMETER_DISTANCE.id) && model.getUnit().equals("mile")){
                format.setAttribute("expr", "true");
                final Element expr = doc.createElement("expr");
                format.appendChild(expr);
                format.setAttribute("precision", String.valueOf(model.getPrecision()));
                format.setAttribute("fixed", "1");
                final CDATASection sec = doc.createCDATASection(String.format("_[%s] * 0.00062137", Source.PEDOMETER_DISTANCE.id));
                expr.appendChild(sec);
            }
            else if (model.getSource().id.equals(Source.PEDOMETER_SPEED.id) && model.getUnit().equals("km/h")){
                format.setAttribute("expr", "true");
                final Element expr = doc.createElement("expr");
                format.appendChild(expr);
                format.setAttribute("precision", String.valueOf(model.getPrecision()));
                format.setAttribute("fixed", "1");
                final CDATASection sec = doc.createCDATASection(String.format("_[%s] * 3.6", Source.PEDOMETER_SPEED.id));
                expr.appendChild(sec);
            }
            else if (model.getSource().id.equals(Source.PEDOMETER_SPEED.id) && model.getUnit().equals("m/s")){
                // For m/s the raw value is shown unconverted: it names the source directly and
                // only sets precision and fixed.
                format.setAttribute("precision", String.valueOf(model.getPrecision()));
                format.setAttribute("fixed", "1");
                format.setAttribute("source", model.getSource().id);
            }
            else if (model.getSource().id.equals(Source.PEDOMETER_SPEED.id) && model.getUnit().equals("mile/h")){
                format.setAttribute("expr", "true");
                final Element expr = doc.createElement("expr");
                format.appendChild(expr);
                format.setAttribute("precision", String.valueOf(model.getPrecision()));
                format.setAttribute("fixed", "1");
                final CDATASection sec = doc.createCDATASection(String.format("_[%s] * 2.236936", Source.PEDOMETER_SPEED.id));
                expr.appendChild(sec);
            }
            else if(model.getSource().id.equals(Source.MOONPHASE_POSITION.id)){
                format.setAttribute("expr", "true");
                final Element expr = doc.createElement("expr");
                format.appendChild(expr);
                format.setAttribute("precision", String.valueOf(model.getPrecision()));
                format.setAttribute("fixed", "1");
                final CDATASection sec = doc.createCDATASection(String.format("_[%s]", Source.MOONPHASE_POSITION.id));
                expr.appendChild(sec);
            }
            else{
                // Every other source is written by reference only, with no expression.
                format.setAttribute("source", model.getSource().id);
            }

            // Percentage of the step goal truncates the fraction: value - (value % 1), so 57.8 is
            // shown as 57. The doubled %% becomes a literal % after String.format. The source
            // attribute from the default branch stays alongside the expression.
            if(model.getSource().id.equals(Source.PEDOMETER_STEP_PERCENT.id) ){
                format.setAttribute("precision", "0");
                format.setAttribute("fixed", "1");

                format.setAttribute("expr", "true");
                final Element expr = doc.createElement("expr");
                format.appendChild(expr);
                final CDATASection sec = doc.createCDATASection(String.format("_[%s] - (_[%s] %% 1)", Source.PEDOMETER_STEP_PERCENT.id, Source.PEDOMETER_STEP_PERCENT.id));
                expr.appendChild(sec);
            }

            if (model.getPostfix() != null) {
                // For calorie, distance and speed sources, parenthesised unit tokens are removed
                // from the postfix text, so " (km)" becomes " ". Any other postfix is written
                // unchanged.
                if(model.getSource().id.equals(Source.PEDOMETER_CALORIE.id) && (model.getPostfix().contains("(cal)") || model.getPostfix().contains("(kcal)") )){
                    last.appendChild(doc.createTextNode(model.getPostfix().replace("(cal)", "").replace("(kcal)", "")));
                }
                else if(model.getSource().id.equals(Source.PEDOMETER_DISTANCE.id) && (model.getPostfix().contains("(m)") || model.getPostfix().contains("(km)") || model.getPostfix().contains("(mile)") )){
                    last.appendChild(doc.createTextNode(model.getPostfix().replace("(m)", "").replace("(km)", "").replace("(mile)", "")));
                }
                else if(model.getSource().id.equals(Source.PEDOMETER_SPEED.id) && (model.getPostfix().contains("(m/s)") || model.getPostfix().contains("(km/h)") || model.getPostfix().contains("(mile/h)"))){
                    last.appendChild(doc.createTextNode(model.getPostfix().replace("(m/s)", "").replace("(km/h)", "").replace("(mile/h)", "")));
                }
                else{
                    last.appendChild(doc.createTextNode(model.getPostfix()));
                }
            }
        } else {
            // Static text is written as a single text node inside the innermost wrapper.
            last.appendChild(doc.createTextNode(model.getText()));
        }

        part.appendChild(textElmt);

        return Collections.singletonList(part);
    }

    @Override
    protected boolean checkIfGyroConditionTagRequired(ModelComponent model) {
        // A gyro condition tag is needed only when gyro is enabled and
        // AttributeUtils.getGyroCondition returns 1.
        ModelText txt = (ModelText) model;
        if(!txt.getGyroEnabled()){
            return false;
        }
        if(AttributeUtils.getGyroCondition(txt) == 1){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void exportResource(final ModelComponent modelComponent, final String exportPath) throws Exception {
        final ModelText model = (ModelText) modelComponent;
        // Font files used by the text are copied by ResourceExporter, and complication exports use
        // the separate exporter below.
        ResourceExporter.exportFont(model, exportPath);
    }

    @Override
    public void exportComplicationResource(final ModelComponent modelComponent, final String exportPath) throws Exception {
        final ModelText model = (ModelText) modelComponent;
        ComplicationResourceExporter.exportFont(model, exportPath);
    }

    @Override
    public Element createComplicationXmlElement(final Document doc, final ModelComponent modelComponent, final String complicationResFolderName) {
       // Complication XML matches the project element, and complicationResFolderName is not used.
       return createProjectElement(doc, modelComponent);
    }
}
