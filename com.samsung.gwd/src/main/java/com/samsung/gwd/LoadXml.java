/*
 * Parses the file at path plus name with external entities turned off and walks its elements into
 * the project's normal root. Each element whose tag is a known model name becomes a model through
 * XmlElementModelFactory, and its own children are then loaded under it. A parse or read failure
 * is logged and nothing is added.
 */
package com.samsung.gwd;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.xml.XmlElementModelFactory;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loads a project saved before schema versions existed (none or "0.1"): a single normal face
 * whose components stand right under watchface or under one root element, with group children
 * stored relative to their group.
 */
public class LoadXml {

	public LoadXml(String path, String name, Project project) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Turning off both kinds of external entity keeps the parser from reading other files
			// named in the document.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			Element watchface = factory.newDocumentBuilder().parse(new File(path + name)).getDocumentElement();
			load(watchface, project.getNormalRoot());
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Application.LOGGER.error("Cannot load " + path + name + ": " + e.getMessage());
		}
	}

	private void load(Element element, ModelComponent parent) {
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			// Text, comments and unknown tags are skipped together with everything inside them.
			if (!(node instanceof Element) || !Project.MODEL_NAMES.contains(((Element) node).getTagName())) {
				continue;
			}
			Element child = (Element) node;
			// A root element makes no model, so its children attach to the current parent.
			if (child.getTagName().equals("root")) {
				load(child, parent);
				continue;
			}
			ModelComponent model = XmlElementModelFactory.createModelComponent(child, parent);
			// Children must exist before the shift below can move them.
			load(child, model);
			if (model instanceof ModelGroup) {
				// A group at x=10 moves a child stored at 5 to 15; an absent attribute reads as ""
				// and parseInt throws.
				int x = Integer.parseInt(child.getAttribute("x"));
				int y = Integer.parseInt(child.getAttribute("y"));
				for (ModelComponent member : model.getChildren()) {
					member.translate(x, y);
				}
				((ModelGroup) model).update();
			}
		}
	}
}
