package com.samsung.gwd.xml;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The element handlers, one per model type. Callers take the first handler whose canHandleModel
 * accepts, so a subclass's handler comes before its base class's (e.g. media, background before
 * image, digital clock before text).
 */
public class XmlConstants {

	public static final List<XmlBase> xmlList = Collections.unmodifiableList(Arrays.asList(
			new XmlRoot(),
			new XmlComplication(),
			new XmlGroup(),
			new XmlAnimation(),
			new XmlHand(),
			new XmlIndex(),
			new XmlBackground(),
			new XmlMedia(),
			new XmlImage(),
			new XmlDigitalClock(),
			new XmlText()));

	private XmlConstants() {
	}
}
