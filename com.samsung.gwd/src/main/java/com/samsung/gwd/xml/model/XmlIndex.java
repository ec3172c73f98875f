/*
 * Saves, loads and exports index models, which carry a count, a pivot and an angle range on top of
 * the shared image attributes. Save writes the original rect as x/y/width/height when one exists
 * and, for a count other than 1, the current rect as merged_*. Load sets pivot, range and count,
 * then calls apply() before the shared attribute steps. Unlike the hand and image converters, save
 * and load here have no action or gyro step, and export adds no gyro element.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.utils.Util;
import com.samsung.gwd.xml.model.attribute.AttributeExporter;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;
import com.samsung.gwd.xml.model.attribute.AttributeUtils;
import com.samsung.gwd.xml.resource.ComplicationResourceExporter;
import com.samsung.gwd.xml.resource.ResourceExporter;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlIndex extends XmlBase {

    @Override
    public Element createComplicationXmlElement(Document doc, ModelComponent model, String complicationResFolderName) {
        Element indexElmt = createProjectElement(doc, model);
        // The complication copy prefixes the saved image name with the complication folder and
        // platform separator.
        indexElmt.setAttribute("name", complicationResFolderName + File.separator + indexElmt.getAttribute("name"));
        return indexElmt;
    }

    @Override
    public Element createProjectElement(Document doc, ModelComponent modelComponent) {
        ModelIndex model = (ModelIndex) modelComponent;
        Element indexElmt = doc.createElement(getProjectTagName());
        indexElmt.setAttribute("number", String.valueOf(model.getNumber()));
        // The pivot is saved in absolute coordinates, with no rect offset as in the hand
        // converter, and read back unchanged.
        indexElmt.setAttribute("pivot_x", String.valueOf(model.getPivotX()));
        indexElmt.setAttribute("pivot_y", String.valueOf(model.getPivotY()));
        indexElmt.setAttribute("start_angle", String.valueOf(model.getStartAngle()));
        indexElmt.setAttribute("end_angle", String.valueOf(model.getEndAngle()));

        /** set basic **/
        AttributeSaver.setBasicAttribute(indexElmt, model);

        // Dimensions are written by hand instead of through the shared helper: the original rect
        // when present, otherwise the current rect.
        if (model.getOriginalRect() == null) {
            indexElmt.setAttribute("x", String.valueOf(model.getRect().x));
            indexElmt.setAttribute("y", String.valueOf(model.getRect().y));
            indexElmt.setAttribute("width", String.valueOf(model.getRect().width));
            indexElmt.setAttribute("height", String.valueOf(model.getRect().height));
        }
        else {
            indexElmt.setAttribute("x", String.valueOf(model.getOriginalRect().x));
            indexElmt.setAttribute("y", String.valueOf(model.getOriginalRect().y));
            indexElmt.setAttribute("width", String.valueOf(model.getOriginalRect().width));
            indexElmt.setAttribute("height", String.valueOf(model.getOriginalRect().height));
        }

        // Expression positions are written alongside the numeric x and y, and only when an
        // expression is in use.
        if (model.getExprRect().isUsingExprX()) {
            indexElmt.setAttribute("expr_x", model.getExprRect().getX());
        }
        if (model.getExprRect().isUsingExprY()) {
            indexElmt.setAttribute("expr_y", model.getExprRect().getY());
        }

        /** set expr **/
        if (model.isUsingAngleExpr()) {
            // An angle expression, wrapped by Util.addExprTag, wins over a numeric angle; an angle
            // of 0 without an expression writes no angle attribute.
            indexElmt.setAttribute("angle", Util.addExprTag(model.getAngleExpr()));
        }
        else if (model.getAngle() != 0) {
            indexElmt.setAttribute("angle", String.valueOf(model.getAngle()));
        }

        if (model.getNumber() != 1) {
            // The current rect is saved as merged_* only when the count is not 1; with a count of
            // 1 only the x/y/width/height above are written.
            indexElmt.setAttribute("merged_x", String.valueOf(model.getRect().x));
            indexElmt.setAttribute("merged_y", String.valueOf(model.getRect().y));
            indexElmt.setAttribute("merged_width", String.valueOf(model.getRect().width));
            indexElmt.setAttribute("merged_height", String.valueOf(model.getRect().height));
        }

        /** set appearance **/
        AttributeSaver.setAppearanceAttribute(indexElmt, model);

        /** set image filter **/
        AttributeSaver.setImageAttribute(indexElmt, model);

        /** set condition **/
        AttributeSaver.addConditionElement(doc, indexElmt, model);

        return indexElmt;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        ModelIndex model = new ModelIndex(parent, Project.getCurrentResourceDir(), element.getAttribute("name"));
        /** set dimension **/
        AttributeLoader.setDimension(model, element);

        /** set base attr **/
        model.setPivot(Integer.parseInt(element.getAttribute("pivot_x")), Integer.parseInt(element.getAttribute("pivot_y")));
        // Pivot, range and count attributes are required; a missing or non-numeric value throws
        // NumberFormatException from the parse calls.
        model.setRange(Double.parseDouble(element.getAttribute("start_angle")), Double.parseDouble(element.getAttribute("end_angle")));
        model.setNumber(Integer.parseInt(element.getAttribute("number")));
        // Runs only after pivot, range and count are all set, and before the basic, appearance,
        // filter and condition steps.
        model.apply();

        /** set basic **/
        AttributeLoader.setBasicInfo(model, element);

        /** set appearance **/
        AttributeLoader.setAppearance(model, element);

        /** set image filter **/
        AttributeLoader.setHSB(model, element);

        /** set condition **/
        AttributeLoader.setCondition(model, element);

        return model;
    }

    @Override
    public String getProjectTagName() {
        return "index";
    }

    @Override
    public boolean canHandleModel(ModelComponent model) {
        return model instanceof ModelIndex;
    }

    @Override
    public List<Element> createExportElement(Element watchface, Document doc, ModelComponent modelComponent) {
        ModelIndex model = (ModelIndex) modelComponent;
        Element partElmt = doc.createElement("part");
        partElmt.setAttribute("type", "image");

        /** set dimension **/
        AttributeExporter.setDimensionAttribute(doc, partElmt, model);

        AttributeExporter.addOpacityElement(doc, partElmt, model);

        /** make rotaion source element **/
        AttributeExporter.addRotateElement(doc, partElmt, model);

        String name = model.getName();
        // Any count other than 1, as well as an enabled filter, makes the part refer to the
        // filtered image name from AttributeUtils instead of the model name.
        if (model.getNumber() != 1 || model.isFilterEnabled()) {
            name = AttributeUtils.getFilteredImageName(model);
        }

        /** set image attribute **/
        AttributeExporter.addImageElement(doc, partElmt, model, name);

        return Collections.singletonList(partElmt);
    }

    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelIndex model = (ModelIndex) modelComponent;
        // Index resources go through the index-specific export methods rather than the plain image
        // export used for hands and images.
        ResourceExporter.exportIndex(model, exportPath);
    }

    @Override
    public void exportComplicationResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelIndex model = (ModelIndex) modelComponent;
        ComplicationResourceExporter.exportIndex(model, exportPath);
    }
}
