/*
 * Reads a watch face project file into the project returned by getCurrentRegardlessOfLoad. The
 * file is parsed into a DOM, and the watchface element's schema version, device and trial
 * attributes are copied onto the project. Each child element of watchface then becomes a model
 * tree under one of the project's roots. Files with no schema version or version 0.1 go to the
 * legacy loader instead. Trees are built depth first through the element model factory, and group
 * children are shifted for schemas before 1.4.
 */
package com.samsung.gwd.xml;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadXml;
import com.samsung.gwd.Project;
import com.samsung.gwd.VersionControl;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.commands.ExecutionException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlLoader {

	/**
	 * path and name are joined directly, so path must end with a separator. Throws
	 * FileNotFoundException when this is not a regular file, and ExecutionException for a schema
	 * newer than 1.5, an unrecognised screen, or a file that cannot be read or parsed.
	 */
	public static Document load(String path, String name) throws ExecutionException, FileNotFoundException {

		File xmlFile = new File(path + name);
		if (xmlFile.isFile() == true) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			try {
				// do not resolve external entities from project files
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setExpandEntityReferences(false);

				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(xmlFile);

				document.getDocumentElement().normalize();

				// Only the first watchface element is read; a file without one leaves watchface
				// null, so the next line throws a NullPointerException that is not caught here.
				Element watchface = (Element) document.getElementsByTagName("watchface").item(0);

				String schemeVersion = watchface.getAttribute("schema_version");

				Project project = Project.getCurrentRegardlessOfLoad();

				// The version is stored before any check because createModelTree later reads it
				// from the project to decide on group offsets.
				project.setSchemeVersion(schemeVersion);
				if (schemeVersion.isEmpty() == false) {
					// A result of 1 is taken to mean a version above 1.5, the highest accepted
					// here and the one the saver writes.
					if (VersionControl.compareVersion(schemeVersion, "1.5", 2) == 1) {
						throw new ExecutionException("Later version required.");
					}
				}
				// projects without schema version or with the old "0.1" schema use the legacy loader
				if (schemeVersion.isEmpty() == true || schemeVersion.equals("0.1")) {
					project.setDeviceSpec(DeviceSpec.GEAR_S2);
					new LoadXml(path, name, project);
				} else {
					// Screen type, width and height are compared against three device specs in
					// turn. A missing or non-numeric attribute throws NumberFormatException, which
					// is not among the caught types.
					if (DeviceSpec.GEAR_S2.equals(Integer.parseInt(watchface.getAttribute("screen_type")),
							Integer.parseInt(watchface.getAttribute("width")),
							Integer.parseInt(watchface.getAttribute("height")))) {
						project.setDeviceSpec(DeviceSpec.GEAR_S2);
					} else if (DeviceSpec.GEAR_FIT2.equals(Integer.parseInt(watchface.getAttribute("screen_type")),
							Integer.parseInt(watchface.getAttribute("width")),
							Integer.parseInt(watchface.getAttribute("height")))) {
						project.setDeviceSpec(DeviceSpec.GEAR_FIT2);
					} else if (DeviceSpec.GEAR_S.equals(Integer.parseInt(watchface.getAttribute("screen_type")),
							Integer.parseInt(watchface.getAttribute("width")),
							Integer.parseInt(watchface.getAttribute("height")))) {
						project.setDeviceSpec(DeviceSpec.GEAR_S);
					} else {
						project.setDeviceSpec(DeviceSpec.UNKNOWN_DEVICE);
						throw new ExecutionException("Unknown device project");
					}
					
					// A non-empty duration turns trial on with the file's values; otherwise trial
					// is switched off and the project's current trial values are kept.
					if (watchface.getAttribute("duration").isEmpty() == false) {
						project.setTrialInfo(true, Integer.parseInt(watchface.getAttribute("duration")),
								watchface.getAttribute("duration-reset"), watchface.getAttribute("item_id"),
								watchface.getAttribute("option"));
					} else {
						project.setTrialInfo(false, project.getTrialDuration(), project.getTrialDurationReset(), project.getItemId(),
								project.getTrialOption());
					}

					NodeList roots = watchface.getChildNodes();

					// Each element child of watchface is one root; a failure in one is logged and
					// skipped, so the other roots still load.
					for (int i = 0; i < roots.getLength(); i++) {
						if (roots.item(i) instanceof Element) {
							try {
								createModelTree((Element) roots.item(i));
							} catch (Exception e) {
								Application.LOGGER.error(e.getMessage());
								e.printStackTrace();
							}
						}
					}
				}
				return document;

			} catch (ParserConfigurationException | SAXException | IOException e) {
				e.printStackTrace();
				throw new ExecutionException("Cannot load " + path + name, e);
			}
		} else {
			throw new FileNotFoundException(path + name + " is not exist.");
		}
	}

	/**
	 * Fills the project root chosen by the element's type, then builds a subtree for each child
	 * whose tag is in Project.MODEL_NAMES; text nodes and other tags are skipped.
	 */
	private static ModelComponent createModelTree(Element element) {
		ModelRoot root = modelRootOf(element);
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				String name = ((Element) list.item(i)).getTagName();
				if (Project.MODEL_NAMES.contains(name)) {
					createModelTree((Element) list.item(i), root);
				}
			}
		}
		return root;
	}

	private static ModelComponent createModelTree(Element element, ModelComponent parent) {
		// The model is created with its parent before any of its children, so each child's factory
		// call gets an existing parent.
		ModelComponent model = XmlElementModelFactory.createModelComponent(element, parent);
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				String name = ((Element) list.item(i)).getTagName();
				if (Project.MODEL_NAMES.contains(name)) {
					createModelTree((Element) list.item(i), model);
				}
			}
		}
		// This runs after all children are built, so the offset reaches every child. For example,
		// a group at x=10, y=20 shifts each child by 10 and 20, and update then sees the shifted
		// children.
		if (model instanceof ModelGroup) {
			// before schema 1.4 children of a group were stored relative to the group
			if (schemaVersionCompare(Project.getCurrentRegardlessOfLoad().getSchemeVersion(), "1.4") < 0) {
				int x = Integer.parseInt(element.getAttribute("x"));
				int y = Integer.parseInt(element.getAttribute("y"));
				for (ModelComponent child : model.getChildren()) {
					child.translate(x, y);
				}
			}
			((ModelGroup) model).update();
		}
		return model;
	}
	
	/**
	 * For "ambient", low-bit ambient mode is initialised before its root is fetched, and
	 * "ambient-fullcolor" does the same for high-colour mode. "current" uses the model root. Any
	 * other value, including a missing attribute, falls back to the normal root.
	 */
	private static ModelRoot modelRootOf(Element element) {
		ModelRoot root;
		Project project = Project.getCurrentRegardlessOfLoad();
		if (element.getAttribute("type").equals("ambient")) {
			project.initLowBitAmbientMode();
			root = project.getAmbientLowRoot();
		} else if (element.getAttribute("type").equals("ambient-fullcolor")) {
			project.initHighColorAmbientMode();
			root = project.getAmbientHighRoot();
		} else if (element.getAttribute("type").equals("current")) {
			root = project.getModelRoot();
		} else {
			root = project.getNormalRoot();
		}
		setDimension(root, element);
		return root;
	}
	
	/**
	 * x, y, width and height must be integers. angle is optional: it is stored as an expression
	 * with its tags removed when Util.checkExprTag accepts it, and otherwise parsed as a double.
	 */
	private static void setDimension(ModelComponent model, Element element) {
		model.setRect(Integer.parseInt(element.getAttribute("x")), 
				Integer.parseInt(element.getAttribute("y")),
				Integer.parseInt(element.getAttribute("width")), 
				Integer.parseInt(element.getAttribute("height")));
		
		if (!element.getAttribute("angle").isEmpty()) {
			if (Util.checkExprTag(element.getAttribute("angle"))) {
				model.setAngle(Util.removeExprTag(element.getAttribute("angle")));
			} else {
				model.setAngle(Double.parseDouble(element.getAttribute("angle")));
			}
		}
	}
	
	/**
	 * Only characters 0 and 2 are read, so both versions need a single-digit major and minor part;
	 * "1.3" gives 103 and "1.4" gives 104, so the result is -1.
	 */
	private static int schemaVersionCompare(String version1, String version2) {
		int v1 = Integer.parseInt(version1.charAt(0) + "") * 100 + Integer.parseInt(version1.charAt(2) + "");
		int v2 = Integer.parseInt(version2.charAt(0) + "") * 100 + Integer.parseInt(version2.charAt(2) + "");
		return v1 - v2;
	}
}
