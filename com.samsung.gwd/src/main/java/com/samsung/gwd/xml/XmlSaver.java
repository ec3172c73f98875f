/*
 * Writes the current project to a watch face XML file and builds complication XML. save starts
 * from a fresh DOM whose watchface element carries the app version, schema 1.5, the name, device
 * attributes and, when enabled, trial attributes. It then appends element trees for the normal
 * root and whichever ambient roots exist, and transforms the DOM into an indented UTF-8 file.
 * Trees are built depth first, one element per model, through the element model factory or, for
 * complications, through the handlers in XmlConstants.xmlList.
 */
package com.samsung.gwd.xml;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.VersionControl;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.xml.model.XmlBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlSaver {

	public static void save(Document doc, String path, String name) throws IOException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;

		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return;
		}

		doc = docBuilder.newDocument();
		Element rootElement = doc.createElement("watchface");
		rootElement.setAttribute("version", VersionControl.getBundleNumbericVersion());
		// 1.5 is the highest schema the loader accepts, so saved files take its non-legacy path.
		rootElement.setAttribute("schema_version", "1.5");

		rootElement.setAttribute("name", name);
		// screen_type, width and height are the values the loader compares to pick the device spec
		// again.
		rootElement.setAttribute("device_name", Project.getCurrent().getDeviceSpec().name);
		rootElement.setAttribute("screen_type", String.valueOf(Project.getCurrent().getDeviceSpec().screenType));
		rootElement.setAttribute("width", String.valueOf(Project.getCurrent().getDeviceSpec().screenWidth));
		rootElement.setAttribute("height", String.valueOf(Project.getCurrent().getDeviceSpec().screenHeight));

		// Trial attributes are written only when enabled, and the loader reads a missing duration
		// as trial off, so the setting round-trips.
		if (Project.getCurrent().isTrialEnabled()) {
			rootElement.setAttribute("duration", String.valueOf(Project.getCurrent().getTrialDuration()));
			rootElement.setAttribute("duration-reset", Project.getCurrent().getTrialDurationReset());
			rootElement.setAttribute("item_id", Project.getCurrent().getItemId());
			rootElement.setAttribute("option", Project.getCurrent().getTrialOption());
		}
			

		rootElement.appendChild(createElementTree(doc, Project.getCurrent().getNormalRoot()));

		// The normal root is always written, and each ambient root only when the project has one,
		// so a project without ambient modes gets a single child.
		if (Project.getCurrent().getAmbientLowRoot() != null) {
			rootElement.appendChild(createElementTree(doc, Project.getCurrent().getAmbientLowRoot()));
			
		}
		if (Project.getCurrent().getAmbientHighRoot() != null) {
			rootElement.appendChild(createElementTree(doc, Project.getCurrent().getAmbientHighRoot()));
		}

		doc.appendChild(rootElement);

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// TransformerFactory.setAttribute throws IllegalArgumentException when the factory
		// implementation does not recognise the indent-number attribute.
		transformerFactory.setAttribute("indent-number", new Integer(4));
		Transformer transformer = null;
		try {
			transformer = transformerFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		Source source = new DOMSource(doc);
		Writer writer = null;
		try {
			File newXml = new File(path + name);
			// An existing file is deleted and recreated so the output starts from an empty file.
			if (newXml.exists()) {
				newXml.delete();
			}
			newXml.createNewFile();
			writer = new OutputStreamWriter(new FileOutputStream(path + name), "UTF8");
			Result result = new StreamResult(writer);
			transformer.transform(source, result);
			writer.close();
		} catch (FileNotFoundException eReadOnly){
			throw eReadOnly;
		} catch (TransformerException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (IOException eIO) {
			eIO.printStackTrace();
			throw eIO;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException eClose) {
					eClose.printStackTrace();
				}
			}
		}
		// The log line is reached only after a successful write, because each failure path above
		// either returns or throws first.
		Application.LOGGER.info("Save XML: " + path + name);

	}

	/**
	 * Builds the element for a model, then recursively appends its children's elements in model
	 * order; a null child element is skipped.
	 */
	private static Element createElementTree(Document doc, ModelComponent model) {
		Element element = XmlElementModelFactory.createElement(doc, model);
		for (ModelComponent child : model.getChildren()) {
			Element childElement = createElementTree(doc, child);
			if (childElement != null) {
				element.appendChild(childElement);
			}
		}
		return element;
	}

	/**
	 * Like createElementTree, for a complication's own XML: resource names are prefixed with the
	 * complication's resource folder.
	 */
	public static Element createComplicationElementTree(Document doc, ModelRoot root, String complicationResFolderName) {
		return createComplicationElement(doc, root, complicationResFolderName);
	}

	/**
	 * The first handler in XmlConstants.xmlList that accepts the model builds the element with the
	 * folder name, and every child is converted with the same folder. A model that no handler
	 * accepts throws IllegalArgumentException.
	 */
	private static Element createComplicationElement(Document doc, ModelComponent model, String folderName) {
		for (XmlBase xml : XmlConstants.xmlList) {
			if (xml.canHandleModel(model)) {
				Element element = xml.createComplicationXmlElement(doc, model, folderName);
				for (ModelComponent child : model.getChildren()) {
					element.appendChild(createComplicationElement(doc, child, folderName));
				}
				return element;
			}
		}
		throw new IllegalArgumentException("model = " + model.getClass().getSimpleName());
	}
}
