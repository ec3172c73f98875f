/*
 * Maps between editor model components and XML project elements through one shared handler list
 * that is built once in a static block. On save, each handler is asked in list order whether it
 * can handle a model. On load, an element's tag name is matched against each handler's project tag
 * name. In both cases the first match builds the result, and no match throws
 * IllegalArgumentException.
 */
package com.samsung.gwd.xml;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.xml.model.XmlAnimation;
import com.samsung.gwd.xml.model.XmlBackground;
import com.samsung.gwd.xml.model.XmlBase;
import com.samsung.gwd.xml.model.XmlComplication;
import com.samsung.gwd.xml.model.XmlDigitalClock;
import com.samsung.gwd.xml.model.XmlGroup;
import com.samsung.gwd.xml.model.XmlHand;
import com.samsung.gwd.xml.model.XmlImage;
import com.samsung.gwd.xml.model.XmlIndex;
import com.samsung.gwd.xml.model.XmlMedia;
import com.samsung.gwd.xml.model.XmlRoot;
import com.samsung.gwd.xml.model.XmlText;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlElementModelFactory {

	/**
	 * List order sets match priority: a handler placed earlier wins over any later one that
	 * accepts the same model or tag.
	 */
	private static List<XmlBase> xmlList = new ArrayList<>();

	static {
		xmlList.add(new XmlRoot());
		xmlList.add(new XmlComplication());
		xmlList.add(new XmlGroup());
		xmlList.add(new XmlAnimation());
		xmlList.add(new XmlHand());
		xmlList.add(new XmlIndex());
		xmlList.add(new XmlBackground());
		xmlList.add(new XmlMedia());
		xmlList.add(new XmlImage());
		xmlList.add(new XmlDigitalClock());
		xmlList.add(new XmlText());
	}
	
	public static Element createElement(Document doc, ModelComponent model) {
		for (XmlBase xmlElement : xmlList) {
			if (xmlElement.canHandleModel(model)) {
				return xmlElement.createProjectElement(doc, model);
			}
		}
		throw new IllegalArgumentException("model = " + model.getClass().getSimpleName());
	}

	public static ModelComponent createModelComponent(Element element, ModelComponent parent) {
		String name = element.getTagName();
		for (XmlBase model : xmlList) {
			if (name.equals(model.getProjectTagName())) {
				return model.createModelComponent(element, parent);
			}
		}
		throw new IllegalArgumentException("element = " + element);
	}
}
