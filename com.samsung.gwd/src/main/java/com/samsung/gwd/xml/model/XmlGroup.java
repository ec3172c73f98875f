/*
 * Saves and loads a group container in the project XML and, on export, flattens its children into
 * one list of parts. Export hands each child to the first handler in XmlConstants.xmlList that
 * accepts it, so list order decides which handler wins. Groups own no resources, so both resource
 * hooks do nothing.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.utils.Util;
import com.samsung.gwd.xml.XmlConstants;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlGroup extends XmlBase {

    @Override
    public String getProjectTagName() {
        return "group";
    }

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        return modelComponent instanceof ModelGroup;
    }

    @Override
    public Element createProjectElement(Document doc, ModelComponent modelComponent) {
        ModelGroup model = (ModelGroup) modelComponent;
        Element group = doc.createElement(getProjectTagName());

        // Group Element Attributes
        AttributeSaver.setBasicAttribute(group, model);
        // Only basic, dimension and appearance attributes are written here, although
        // createModelComponent also reads angle and condition.
        AttributeSaver.setDimensionAttribute(group, model);
        AttributeSaver.setAppearanceAttribute(group, model);

        return group;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        ModelGroup model = new ModelGroup(parent);

        // Group Element Attributes
        if (!element.getAttribute("angle").isEmpty()) {
            // An angle wrapped in an expression tag is stored as the stripped expression.
            // Otherwise it must parse as a double, or loading throws NumberFormatException.
            if (Util.checkExprTag(element.getAttribute("angle"))) {
                model.setAngle(Util.removeExprTag(element.getAttribute("angle")));
            } else {
                model.setAngle(Double.parseDouble(element.getAttribute("angle")));
            }
        }

        AttributeLoader.setBasicInfo(model, element);
        AttributeLoader.setAppearance(model, element);
        AttributeLoader.setCondition(model, element);

        return model;
    }

    @Override
    public List<Element> createExportElement(Element watchface, Document doc,
            ModelComponent model) {
        List<Element> children = new ArrayList<Element>();

        // Child visibility and conditions are not checked here. A child that no handler accepts
        // adds nothing, and a nested group that reaches this handler is flattened recursively.
        for (ModelComponent child : model.getChildren()) {
            for (Object entry : XmlConstants.xmlList) {
                XmlBase xml = (XmlBase) entry;
                if (xml.canHandleModel(child)) {
                    children.addAll(xml.createExportElement(watchface, doc, child));
                    break;
                }
            }
        }
        return children;
    }

    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {
    }

    @Override
    public void exportComplicationResource(ModelComponent modelComponent, String exportPath) throws Exception {
    }

    @Override
    public Element createComplicationXmlElement(Document doc, ModelComponent modelComponent, String complicationResFolderName) {
        return createProjectElement(doc, modelComponent);
    }

}
