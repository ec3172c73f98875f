/*
 * Converts a ModelComplication to and from a "complication" element in the project file. Saving
 * writes the basic, dimension and appearance attributes, and loading reads those back. The export
 * and resource hooks do nothing, and the complication XML reuses the project element.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Complications are stored in the project file but contribute no export part and no resource files
 * of their own.
 */
public class XmlComplication extends XmlBase {

    @Override
    public String getProjectTagName() {
        return "complication";
    }

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        return modelComponent instanceof ModelComplication;
    }

    @Override
    public Element createProjectElement(Document doc, ModelComponent modelComponent) {
        // The cast needs a ModelComplication, which canHandleModel checks; any other model type
        // throws ClassCastException here.
        ModelComplication model = (ModelComplication) modelComponent;
        Element complication = doc.createElement(getProjectTagName());

        AttributeSaver.setBasicAttribute(complication, model);
        AttributeSaver.setDimensionAttribute(complication, model);
        AttributeSaver.setAppearanceAttribute(complication, model);

        return complication;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        // The new model is attached to the given parent before any attributes are read from the
        // element.
        ModelComplication model = new ModelComplication(parent);

        AttributeLoader.setDimension(model, element);
        AttributeLoader.setBasicInfo(model, element);
        AttributeLoader.setAppearance(model, element);

        // Besides the three attribute groups that createProjectElement writes, loading also
        // applies any condition found on the element.
        AttributeLoader.setCondition(model, element);

        return model;
    }

    @Override
    public List<Element> createExportElement(Element watchface, Document doc, ModelComponent modelComponent) {
        // Returns an empty list, so no part is produced for a complication.
        return new ArrayList<>();
    }

    /**
     * Has an empty body, so nothing is written under exportPath and no exception is thrown.
     */
    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {}

    /**
     * Like exportResource, this adds no files to the complication resource folder.
     */
    @Override
    public void exportComplicationResource(ModelComponent modelComponent, String exportPath) throws Exception {}

    @Override
    public Element createComplicationXmlElement(Document doc, ModelComponent modelComponent, String complicationResFolderName) {
        // Complication XML uses the same element as the project file.
        return createProjectElement(doc, modelComponent);
    }

}
