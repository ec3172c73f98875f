/*
 * Writes the root model as a "root" project element with a lower-cased type and its dimensions. On
 * export it produces one "groups" element and has every flattened child written into it. Each
 * child is handled by the first entry in XmlConstants.xmlList that accepts it, so the order of
 * that list decides which handler wins. createModelComponent returns null, so this class builds no
 * model from a root element. Both resource export methods do nothing.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.xml.XmlConstants;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlRoot extends XmlBase {

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        return modelComponent instanceof ModelRoot;
    }

    @Override
    public Element createProjectElement(final Document doc, final ModelComponent modelComponent) {
        final ModelRoot model = (ModelRoot) modelComponent;
        final Element root = doc.createElement(getProjectTagName());
        // The type object's string form is lower-cased before it is stored.
        root.setAttribute("type", model.type.toString().toLowerCase());
        AttributeSaver.setDimensionAttribute(root, model);
        return root;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        return null;
    }

    @Override
    public String getProjectTagName() {
        return "root";
    }

    @Override
    public List<Element> createExportElement(final Element watchface, final Document doc, final ModelComponent modelComponent) {
        final ModelRoot model = (ModelRoot) modelComponent;
        final Element groups = doc.createElement("groups");
        if (model.type.equals("ambient")) {
            groups.setAttribute("type", "ambient");
        } else if (model.type.equals("ambient-fullcolor")) {
            groups.setAttribute("type", "ambient-fullcolor");
        }

        // The labelled continue ends the search after the first handler that accepts a child, so
        // each child is exported at most once. A child that no handler accepts is skipped without
        // error. getFlatChildren supplies the children, so they all go into the single "groups"
        // element rather than a nested tree.
        children_loop:
        for (final ModelComponent child : model.getFlatChildren()) {
            for (final XmlBase xmlBase : XmlConstants.xmlList) {
                if (xmlBase.canHandleModel(child)) {
                    // groups is passed as the parent argument, so all per-child output lands under
                    // this one element.
                    xmlBase.export(watchface, doc, groups, child);
                    continue children_loop;
                }
            }
        }
        return Collections.singletonList(groups);
    }

    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {

    }

    @Override
    public void exportComplicationResource(final ModelComponent modelComponent, final String exportPath) throws Exception {

    }

    @Override
    public Element createComplicationXmlElement(final Document doc, final ModelComponent modelComponent, final String complicationResFolderName) {
        return createProjectElement(doc, modelComponent);
    }

}
