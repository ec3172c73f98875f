/*
 * Saves, loads and exports plain image models using only the shared attribute helpers, and copies
 * their image resources. Load builds the model through newModel, so a subclass can supply a
 * ModelImage subtype and reuse every loading step. Export emits one image part with dimension,
 * opacity, rotation, image and gyro data. A gyro condition tag is required only when gyro is
 * enabled and the gyro condition equals 1.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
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

public class XmlImage extends XmlBase {

    @Override
    public Element createComplicationXmlElement(Document doc, ModelComponent model, String complicationResFolderName) {
        Element imageElmt = createProjectElement(doc, model);
        // The complication copy prefixes the saved image name with the complication folder and
        // platform separator, e.g. "comp1" and "bg.png" give "comp1/bg.png" on Unix-like systems.
        imageElmt.setAttribute("name", complicationResFolderName + File.separator + imageElmt.getAttribute("name"));
        return imageElmt;
    }

    @Override
    public Element createProjectElement(Document doc, ModelComponent modelComponent) {
        ModelImage model = (ModelImage) modelComponent;
        Element imageElmt = doc.createElement(getProjectTagName());

        /** set basic **/
        AttributeSaver.setBasicAttribute(imageElmt, model);

        /** set dimension **/
        AttributeSaver.setDimensionAttribute(imageElmt, model);

        /** set appearance **/
        AttributeSaver.setAppearanceAttribute(imageElmt, model);

        /** set image filter **/
        AttributeSaver.setImageAttribute(imageElmt, model);

        /** set condition **/
        AttributeSaver.addConditionElement(doc, imageElmt, model);

        /** set action **/
        AttributeSaver.addActionElement(doc, imageElmt, model);

        /** set gyro **/
        AttributeSaver.setGyroAttribute(doc, imageElmt, model);
        return imageElmt;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        // Built through newModel instead of a constructor, so overriding newModel changes the
        // model type while the attribute loading below stays the same.
        ModelImage model = newModel(parent, Project.getCurrentResourceDir(), element.getAttribute("name"));

        /** set dimension **/
        AttributeLoader.setDimension(model, element);

        /** set basic **/
        AttributeLoader.setBasicInfo(model, element);

        /** set appearance **/
        AttributeLoader.setAppearance(model, element);

        /** set image filter **/
        AttributeLoader.setHSB(model, element);

        /** set gyro **/
        AttributeLoader.setGyro(model, element);

        /** set condition **/
        AttributeLoader.setCondition(model, element);

        /** set action **/
        AttributeLoader.setActionConfig(model, element);

        return model;
    }

    /**
     * Overridable factory for the model created on load; it receives the parent, the current
     * resource directory and the element's name attribute.
     */
    protected ModelImage newModel(ModelComponent parent, String dir, String name) {
        return new ModelImage(parent, dir, name);
    }

    @Override
    public String getProjectTagName() {
        return "image";
    }

    @Override
    public boolean canHandleModel(ModelComponent model) {
        return model instanceof ModelImage;
    }

    @Override
    public List<Element> createExportElement(Element watchface, Document doc, ModelComponent modelComponent) {
        ModelImage model = (ModelImage) modelComponent;
        Element partElmt = doc.createElement("part");
        partElmt.setAttribute("type", "image");

        /** set dimension **/
        AttributeExporter.setDimensionAttribute(doc, partElmt, model);

        AttributeExporter.addOpacityElement(doc, partElmt, model);

        /** make rotaion source element **/
        AttributeExporter.addRotateElement(doc, partElmt, model);

        String name = model.getName();
        // With the image filter on, the part refers to the filtered image name from
        // AttributeUtils.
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
    protected boolean checkIfGyroConditionTagRequired(ModelComponent model) {
        ModelImage img = (ModelImage) model;
        // A disabled gyro never needs the tag, whatever its condition.
        if (img.getGyroEnabled() == false)
            return false;

        // Only gyro condition 1 returns true; every other value returns false.
        if (AttributeUtils.getGyroCondition(img) == 1)
            return true;

        return false;
    }

    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelImage model = (ModelImage) modelComponent;
        ResourceExporter.exportImage(model, exportPath);
    }

    @Override
    public void exportComplicationResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelImage model = (ModelImage) modelComponent;
        ComplicationResourceExporter.exportImage(model, exportPath);
    }
}
