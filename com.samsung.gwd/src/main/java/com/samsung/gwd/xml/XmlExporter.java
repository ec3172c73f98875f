package com.samsung.gwd.xml;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.xml.model.XmlBase;
import com.samsung.gwd.xml.model.attribute.ConditionExporter;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the watch's watchface.xml from the model roots and copies the resources its parts name
 * into the export folder.
 */
public class XmlExporter {

	/**
	 * Each root becomes one "groups" element, in the order given; the custom sources that the
	 * expressions collected on the way come first.
	 */
	public Document exportDocument(List<ModelRoot> roots, String exportPath) throws Exception {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new Exception(e);
		}
		XmlBase.reset();
		ConditionExporter.reset();

		Element watchface = doc.createElement("watchface");
		watchface.setAttribute("width", String.valueOf(Project.getCurrent().getDeviceSpec().screenWidth));
		watchface.setAttribute("height", String.valueOf(Project.getCurrent().getDeviceSpec().screenHeight));
		doc.appendChild(watchface);

		for (ModelRoot root : roots) {
			for (Element element : handlerOf(root).createExportElement(watchface, doc, root)) {
				watchface.appendChild(element);
			}
			for (ModelComponent child : root.getFlatChildren()) {
				XmlBase xml = handlerOf(child);
				if (xml != null && child.isVisible()) {
					xml.exportResource(child, exportPath);
				}
			}
		}

		Element customSources = doc.createElement("custom-sources");
		ConditionExporter.exportCustomSource(doc, customSources);
		if (customSources.hasChildNodes()) {
			watchface.insertBefore(customSources, watchface.getFirstChild());
		}
		return doc;
	}

	private static XmlBase handlerOf(ModelComponent model) {
		for (XmlBase xml : XmlConstants.xmlList) {
			if (xml.canHandleModel(model)) {
				return xml;
			}
		}
		return null;
	}
}
