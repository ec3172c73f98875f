/*
 * Builds the DOM elements that describe a model's runtime behaviour in an exported XML document:
 * expression-driven slide, opacity and rotation effects, sweep-hand rotation, tap actions, and
 * condition trees that choose which exported element is shown. All methods are static and share
 * two pieces of state: customSourcesMap, which the effect builders hand to ExportUtils and which
 * exportCustomSource later writes out, and gyroCondition, which is set before each gyro branch is
 * built. Call reset before each export so map entries do not carry over, and call
 * exportCustomSource after the effect builders have run. Condition builders get the element to
 * show from createElement, which delegates to the first XmlBase in XmlConstants.xmlList that
 * handles the model.
 */
package com.samsung.gwd.xml.model.attribute;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.ExportUtils;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.ui.properties.App;
import com.samsung.gwd.xml.XmlConstants;
import com.samsung.gwd.xml.model.XmlBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConditionExporter {
	/**
	 * Model timeline positions are in frames at 15 per second, so a minute is 900 frames and an
	 * hour is 54000 frames.
	 */
	private static final int FRAME_NUM_OF_SECOND = 15;
	private static final int FRAME_NUM_OF_MINUTE = FRAME_NUM_OF_SECOND * 60;
	private static final int FRAME_NUM_OF_HOUR = FRAME_NUM_OF_MINUTE * 60;
	/**
	 * Holds 1 while the front (le) branch of a gyro condition is built and 2 while the back (gt)
	 * branch is built; getGyroCondition returns the value set most recently.
	 */
	private static int gyroCondition = 0;
	/**
	 * Static, so its entries outlive a single export until reset clears them.
	 */
	private static Map<String, String> customSourcesMap = new HashMap<String, String>();


	/**
	 * Clears the shared custom-source map; call this at the start of an export so expressions from
	 * an earlier export are not written again by exportCustomSource.
	 */
	public static void reset(){
		customSourcesMap.clear();
	}
	/**
	 * add custom-source element
	 */
	public static void exportCustomSource(final Document doc, final Element customSources){

		// Key names are built from the index rather than read from the map. An entry is written
		// only if it was stored under custom.TagExpr0, custom.TagExpr1 and so on in sequence. For
		// example, a map of size 2 produces two custom-source elements named custom.TagExpr0 and
		// custom.TagExpr1.
		for(int i = 0; i < customSourcesMap.size(); i++){
			//<custom-source name="expression41" type="expr">
		    Element customSource = doc.createElement("custom-source");
		    String key = "custom.TagExpr" + String.valueOf(i);
		    customSource.setAttribute("name", key);
		    customSource.setAttribute("type", "expr");
		    customSources.appendChild(customSource);
		    //<expr><![CDATA[ feels like 10h^2 -3h -110]]></expr>
		    {
		    	Element expr = doc.createElement("expr");
				customSource.appendChild(expr);
				//<![CDATA[ feels like 10h^2 -3h -110]]>
				CDATASection sec = doc.createCDATASection (customSourcesMap.get(key));
				expr.appendChild(sec);
		    }
		}
	}

	/**
	 * add slide element for dimension effect views
	 */
	public static Element createDimensionSourceElement(final Document doc, final ModelComponent model) {
		// Each axis gets a source only if that axis uses an expression. A model with no expression
		// on either axis gets a bare slide element.
		Element slide = doc.createElement("slide");
		if (model.getExprRect().isUsingExprX()) {
			slide.setAttribute("source_x", ExportUtils.getCustomSource(customSourcesMap, "slide", model.getExprRect().getX()));
			// The relative range and the value range are the same (-99999 to 99999), so the
			// expression value becomes the offset one to one. For example, a value of 40 moves the
			// view 40 along that axis.
			slide.setAttribute("start_rel_x", "-99999");
			slide.setAttribute("end_rel_x", "99999");
			slide.setAttribute("start_value_x", "-99999");
			slide.setAttribute("end_value_x", "99999");
		}

		if (model.getExprRect().isUsingExprY()) {
			slide.setAttribute("source_y", ExportUtils.getCustomSource(customSourcesMap, "slide", model.getExprRect().getY()));
			slide.setAttribute("start_rel_y", "-99999");
			slide.setAttribute("end_rel_y", "99999");
			slide.setAttribute("start_value_y", "-99999");
			slide.setAttribute("end_value_y", "99999");
		}

		// A movement effect of 1 makes the change animate linearly over 1000 instead of jumping.
		// The same rule is used for opacity and rotation below.
		if (model.getExprRect().isUsingExpr() && model.getExprRect().getMovementEffect() == 1) {
			slide.setAttribute("animation", "linear");
			slide.setAttribute("duration", "1000");
		}

		return slide;
	}

	/**
	 * add opacity element for dimension effect views
	 */
	public static Element createOpacitySourceElement(final Document doc, final ModelComponent model) {
		Element opacity = doc.createElement("opacity");
		// The source is added unconditionally, unlike slide, so callers should use this only when
		// the alpha uses an expression.
		opacity.setAttribute("source", ExportUtils.getCustomSource(customSourcesMap, "opacity", model.getAlphaExpr()));
		// Opacity and value both span 0 to 255, so an expression result of 128 gives opacity 128.
		opacity.setAttribute("start_opacity", "0");
		opacity.setAttribute("end_opacity", "255");
		opacity.setAttribute("start_value", "0");
		opacity.setAttribute("end_value", "255");
	    if(model.getAlphaObject().isUsingExpr() && model.getAlphaObject().getMovementEffect() == 1){
		    	opacity.setAttribute("animation", "linear");
		    	opacity.setAttribute("duration", "1000");
		    }
		return opacity;
	}

	/**
	 * add rotation element for dimension effect views
	 */
	public static Element createRotateSourceElement(final Document doc, final ModelComponent model) {
		Element rotation = doc.createElement("rotation");
		rotation.setAttribute("source",
				ExportUtils.getCustomSource(customSourcesMap,
				"rotation", model.getAngleExpr()));
		// Rotation pivots around the view's centre, given relative to the view's own top-left. For
		// example, a width of 100 gives center_x 50.
		rotation.setAttribute("center_x", String.valueOf(model.getRect().width / 2));
		rotation.setAttribute("center_y", String.valueOf(model.getRect().height / 2));
		// The angle range equals the value range, so the expression result is used directly as
		// degrees between -360 and 360.
		rotation.setAttribute("start_angle", "-360");
		rotation.setAttribute("end_angle", "360");
		rotation.setAttribute("start_value", "-360");
		rotation.setAttribute("end_value", "360");
		if (model.isUsingAngleExpr() && model.getAngleObject().getMovementEffect() == 1) {
			rotation.setAttribute("animation", "linear");
			rotation.setAttribute("duration", "1000");
		}
		return rotation;
	}


	/**
	 * add rotation element for sweep hand between point
	 */
	public static Element createHandSweepRoatateElement(final Document doc, final ModelHand model) {
		Element rotation = doc.createElement("rotation");
		// The source comes from the hand's frequency rather than an expression.
		rotation.setAttribute("source", ExportUtils.getCustomSourceForSweep(customSourcesMap, model.getFrequency()));
		// The pivot is stored in the same coordinate space as the rect, so subtracting the rect
		// origin makes it relative to the hand image. For example, pivotX 180 with rect.x 170
		// gives center_x 10.
		rotation.setAttribute("center_x", String.valueOf(model.getPivotX() - model.getRect().x));
		rotation.setAttribute("center_y", String.valueOf(model.getPivotY() - model.getRect().y));
		rotation.setAttribute("start_angle", String.valueOf(model.getStartAngle()));
		rotation.setAttribute("end_angle", String.valueOf(model.getEndAngle()));
		rotation.setAttribute("start_value", String.valueOf(model.getStartValue()));
		rotation.setAttribute("end_value", String.valueOf(model.getEndValue()));
		if (model.getTension() != 0) {
			rotation.setAttribute("animation", "tick");
			// The tension frame count is doubled when written as tick_frame.
			rotation.setAttribute("tick_frame", String.valueOf(model.getTensionFrame()*2));
			rotation.setAttribute("tick_angle", String.valueOf(model.getTensionAngle()));
		}

		// For the second.millisecond source, the sweep60s animation replaces any tick animation
		// set above.
		if (model.getSource().id.equals("second.millisecond")) {
			rotation.setAttribute("animation", "sweep60s");
			// When start angle exceeds end angle, the mapping is replaced with 0 to 360 degrees
			// driven by values 60 down to 0, overriding the hand's own angles and values.
			if (model.getStartAngle() > model.getEndAngle()) {
				Application.LOGGER.info("Not expression2 Angle value change");
				rotation.setAttribute("start_angle", "0");
				rotation.setAttribute("end_angle", "360");
				rotation.setAttribute("start_value", "60");
				rotation.setAttribute("end_value", "0");
			}
		}
		return rotation;
	}

	/**
	 * Turns the group into a tap target that advances an image set. The first part's position and
	 * size move onto the group, and the part moves to 0,0 inside it. Nothing is changed if the
	 * group has no part.
	 */
	public static void addActionChangeImageElement(final Document doc, final Element group,
			final ModelComponent model) {
		ActionConfig config = model.getActionConfig();

		Element partElmt = AttributeUtils.findElementNameFromChild(group, "part");
		Element actionElmt = null;

		if(partElmt == null)
			return;

		// The part's box is read before any attribute is changed, because the part's x and y are
		// overwritten with 0 below.
		String firstPartMovedX = String.valueOf(partElmt.getAttribute("x"));
		String firstPartMovedY = String.valueOf(partElmt.getAttribute("y"));
		String elementWidth = String.valueOf(partElmt.getAttribute("width"));
		String elementHeight = String.valueOf(partElmt.getAttribute("height"));

		Element groupElmt = group;
		groupElmt.setAttribute("x",      firstPartMovedX);
		groupElmt.setAttribute("y",      firstPartMovedY);
		groupElmt.setAttribute("width",  elementWidth);
		groupElmt.setAttribute("height", elementHeight);

		// The part gets the model id so that target_part_id in the action below can point at it.
		partElmt.setAttribute("id", model.getId());
		partElmt.removeAttribute("x");
		partElmt.removeAttribute("y");
		partElmt.setAttribute("x", "0");
		partElmt.setAttribute("y", "0");

        if (model.getId() != null){
        	boolean exist = false;
            // Only direct children are checked, and at most one action is added per group. Calling
            // this again on the same group changes the geometry but adds no second action.
            for (int k = 0; k < groupElmt.getChildNodes().getLength(); k++) {
                if (groupElmt.getChildNodes().item(k).getNodeName().compareTo("action") == 0){
                	exist = true;
                	break;
                }
            }
            if(exist == false){
            	actionElmt = doc.createElement("action");

        		// A click count of 2 selects double-tap; any other count falls back to a single
        		// tap.
        		if(config.getClickActionCountInterger() == 2) {
    				actionElmt.setAttribute("on_event", "double-tap");
    			}else {
    				actionElmt.setAttribute("on_event", "tap");
    			}

        		actionElmt.setAttribute("type", "image-set-show-next");
                actionElmt.setAttribute("target_part_id", model.getId());

                // A model whose angle is driven by an expression gets an action-area. The area
                // rotates with the same expression, so the touch region follows the rotated image.
                if(model.isUsingAngleExpr() == true) {
                	addActionArea(doc, groupElmt, actionElmt, model);
                }
            	groupElmt.appendChild(actionElmt);
            }
        }
	}

	/**
	 * Appends an action-area covering the model's full rect, pivoting at its centre, with a
	 * rotation child that uses the model's angle expression.
	 */
	public static void addActionArea(final Document doc, final Element group, final Element action,
			final ModelComponent model) {

		Element actionAreaElmt = null;

		actionAreaElmt = doc.createElement("action-area");
		action.appendChild(actionAreaElmt);

		// The area starts at 0,0 because the part was moved to the group origin by the caller.
		actionAreaElmt.setAttribute("x", String.valueOf(0));
		actionAreaElmt.setAttribute("y", String.valueOf(0));
        actionAreaElmt.setAttribute("width", String.valueOf(model.getRect().width));
        actionAreaElmt.setAttribute("height", String.valueOf(model.getRect().height));
        actionAreaElmt.setAttribute("pivot_x", String.valueOf(model.getRect().width / 2));
        actionAreaElmt.setAttribute("pivot_y", String.valueOf(model.getRect().height / 2));

        //<rotation source="rotation9" start_angle="-360" end_angle="360" start_value="-360" end_value="360" />
        Element rotationElmt = createActionAreaRotateSourceElement(doc, model);
		actionAreaElmt.appendChild(rotationElmt);
	}

	/**
	 * Has the same source and -360 to 360 mapping as createRotateSourceElement but no center or
	 * animation attributes, since the enclosing action-area already carries pivot_x and pivot_y.
	 */
	public static Element createActionAreaRotateSourceElement(final Document doc, final ModelComponent model) {

		//source="rotation9" start_angle="-360" end_angle="360" start_value="-360" end_value="360" />
		Element rotation = doc.createElement("rotation");
		rotation.setAttribute("source", ExportUtils.getCustomSource(customSourcesMap, "rotation", model.getAngleExpr()));
		rotation.setAttribute("start_angle", "-360");
		rotation.setAttribute("end_angle", "360");
		rotation.setAttribute("start_value", "-360");
		rotation.setAttribute("end_value", "360");
		return rotation;
	}

	/**
	 * add action element for World Clock
	 */
	public static void addActionSelectorTimezoneElement(final Document doc, final Element group,
			final ModelComponent model) {

		ActionConfig config = model.getActionConfig();

		// Has the same geometry move as addActionChangeImageElement, except that the group's old
		// attributes are removed first. The action launches a fixed preset instead of cycling
		// images, and it is added even when the model id is null.
		Element partElmt = AttributeUtils.findElementNameFromChild(group, "part");
		Element actionElmt = null;

		if(partElmt == null)
			return;

		String firstPartMovedX = String.valueOf(partElmt.getAttribute("x"));
		String firstPartMovedY = String.valueOf(partElmt.getAttribute("y"));
		String elementWidth = String.valueOf(partElmt.getAttribute("width"));
		String elementHeight = String.valueOf(partElmt.getAttribute("height"));

		Element groupElmt = group;

        groupElmt.removeAttribute("x");
        groupElmt.removeAttribute("y");
        groupElmt.removeAttribute("width");
        groupElmt.removeAttribute("height");

		groupElmt.setAttribute("x",      firstPartMovedX);
		groupElmt.setAttribute("y",      firstPartMovedY);
		groupElmt.setAttribute("width",  elementWidth);
		groupElmt.setAttribute("height", elementHeight);

		partElmt.removeAttribute("x");
		partElmt.removeAttribute("y");
		partElmt.setAttribute("x", "0");
		partElmt.setAttribute("y", "0");
		boolean exist = false;
	    // As in the other action builders, an existing direct action child stops a second action
	    // from being added.
	    for (int k = 0; k < groupElmt.getChildNodes().getLength(); k++) {
	    	if (groupElmt.getChildNodes().item(k).getNodeName().compareTo("action") == 0){
	    		exist = true;
	    		break;
	    	}
	    }
	    if(exist == false){
	    	actionElmt = doc.createElement("action");
	
			if(config.getClickActionCountInterger() == 2) {
				actionElmt.setAttribute("on_event", "double-tap");
			}else {
				actionElmt.setAttribute("on_event", "tap");
			}
			actionElmt.setAttribute("type", "launch");

			Element launchElmt = doc.createElement("launch");
			// The preset id comes from a fixed App constant, so the model's selected app in its
			// ActionConfig is ignored here.
			launchElmt.setAttribute("preset", App.WORLDCLOCK_ADDCITY.AppId);
			actionElmt.appendChild(launchElmt);

			groupElmt.appendChild(actionElmt);
	    }
	}

	/**
	 * add action element
	 */
	public static void addActionOpenAppElement(final Document doc, final Element group,
			final ModelComponent model) {
		ActionConfig config = model.getActionConfig();

		// Builds a launch action from the model's ActionConfig. A preset selection writes preset,
		// and any other selection writes app_id. Some presets and devices add extra elements.
		Element partElmt = AttributeUtils.findElementNameFromChild(group, "part");
		Element actionElmt = null;
		
		if(partElmt == null)
			return;

		String firstPartMovedX = String.valueOf(partElmt.getAttribute("x"));
		String firstPartMovedY = String.valueOf(partElmt.getAttribute("y"));
		String elementWidth = String.valueOf(partElmt.getAttribute("width"));
		String elementHeight = String.valueOf(partElmt.getAttribute("height"));

		Element groupElmt = group;
		
        groupElmt.removeAttribute("x");
        groupElmt.removeAttribute("y");
        groupElmt.removeAttribute("width");
        groupElmt.removeAttribute("height");
        
		groupElmt.setAttribute("x",      firstPartMovedX);
		groupElmt.setAttribute("y",      firstPartMovedY);
		groupElmt.setAttribute("width",  elementWidth);
		groupElmt.setAttribute("height", elementHeight);
        
		partElmt.removeAttribute("x");
		partElmt.removeAttribute("y");
		partElmt.setAttribute("x", "0");
		partElmt.setAttribute("y", "0");
		boolean exist = false;
	    for (int k = 0; k < groupElmt.getChildNodes().getLength(); k++) {
	    	if (groupElmt.getChildNodes().item(k).getNodeName().compareTo("action") == 0){
	    		exist = true;
	    		break;
	    	}
	    }
	    if(exist == false){
	    	actionElmt = doc.createElement("action");
	
			if(config.getClickActionCountInterger() == 2) {
				actionElmt.setAttribute("on_event", "double-tap");
			}else {
				actionElmt.setAttribute("on_event", "tap");
			}
			actionElmt.setAttribute("type", "launch");
	
			Element launchElmt = doc.createElement("launch");
			
			// Preset ids and ordinary app ids go into different attributes of the same launch
			// element.
			if(config.isPreset()){
				launchElmt.setAttribute("preset", config.getSelectAppId());
				
				// For the app-switcher preset, the group becomes a shortcut with a second launch
				// action on the opposite gesture. For example, with a single-tap config the extra
				// action fires on double-tap. This extra action is appended before the main
				// action, so it comes first among the group's children.
				if(config.getSelectAppId().equals(App.APP_SWITCHER.AppId)){
					
					group.setAttribute("role", "shortcut");
					Element doubleTapActionElmt =  doc.createElement("action");
					group.appendChild(doubleTapActionElmt);
					
					if(config.getClickActionCountInterger() != 2)
						doubleTapActionElmt.setAttribute("on_event", "double-tap");
					else 
						doubleTapActionElmt.setAttribute("on_event", "tap");
					
					doubleTapActionElmt.setAttribute("type", "launch");
					Element launchElmt2 = doc.createElement("launch");
					doubleTapActionElmt.appendChild(launchElmt2);
					launchElmt2.setAttribute("preset", config.getSelectAppId());
				}
			}else{
				launchElmt.setAttribute("app_id", config.getSelectAppId());
			}
			actionElmt.appendChild(launchElmt);
	
			// For this device spec only, any app id containing "alarm" gets an alternative-launch
			// with a fixed app id next to the main launch.
			if(Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3 && config.getSelectAppId().contains("alarm")){
				Element altLaunchElmt = doc.createElement("alternative-launch");
				altLaunchElmt.setAttribute("app_id", "com.samsung.alarm-solis");
				actionElmt.appendChild(altLaunchElmt);
			}
	
			// For the same device spec, an app id containing "floors" has its launch overwritten
			// with a fixed app id and operation. A data child selects the floor feature. A preset
			// attribute set above stays on the element.
			if(Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3 && config.getSelectAppId().contains("floors")){
				launchElmt.setAttribute("app_id", "com.samsung.shealth");
				launchElmt.setAttribute("operation", "http://ixvanix.org/appcontrol/operation/shealth_open");
				
				Element dataElmt = doc.createElement("data");
					dataElmt.setAttribute("key", "feature_type");
					dataElmt.setAttribute("value", "floor");
					launchElmt.appendChild(dataElmt);
			}
	
			groupElmt.appendChild(actionElmt);
		}
	}


	/**
	 * add condition element for gyro
	 */
	public static Element addGyroConditionElement(Element watchface, Document doc, ModelComponent model) {

		// Splits on the accelerometer XY angle at the model's middle-range value: values at or
		// below it go to the first compare, and values above it go to the second.
		Element condition = doc.createElement("condition");
		condition.setAttribute("source", "accelerometer.angleXY");

		Element partElmt1 = null;

		Element compare = doc.createElement("compare");
		condition.appendChild(compare);
		// The key string is looked up exactly as spelled; a missing key makes String.valueOf write
		// "null".
		compare.setAttribute("le", String.valueOf(model.getGyroXY().get("gryo.middle.range")));
		//gyroCondition 1: FRONT (Le), 2: BACK (Gt) in condition
		gyroCondition = 1;
		// The element is created here even when a nested condition replaces it below.
		partElmt1 = createElement(watchface, doc, model);

		// When the model also has its own condition, each gyro side holds a full nested condition
		// tree instead of a single element.
		if (model.getCondition().isConditionExist()) {
			compare.appendChild(addConditionElement(watchface, doc, model));
		} else {
			compare.appendChild(partElmt1);
		}

		Element partElmt2 = null;

		compare = doc.createElement("compare");
		condition.appendChild(compare);
		compare.setAttribute("gt", String.valueOf(model.getGyroXY().get("gryo.middle.range")));
		//gyroCondition 1: FRONT, 2: BACK in condition
		gyroCondition = 2;
		partElmt2 = createElement(watchface, doc, model);

		if (model.getCondition().isConditionExist()) {
			compare.appendChild(addConditionElement(watchface, doc, model));
		} else {
			compare.appendChild(partElmt2);
		}

		return condition;
	}

	/**
	 * add condition element
	 */
	public static Element addConditionElement(Element watchface, Document doc, final ModelComponent model) {

		// A loop condition takes priority over the source string. Otherwise the source selects one
		// builder that fills this element. An unknown source is logged and leaves the condition
		// with no source attribute or children.
		Element condition = doc.createElement("condition");

		Element exprs = null;
		Element expr = null;
		Element compare = null;

		if (model.getCondition().getLoop() != null) {
			ConditionItem conItem = model.getCondition().getLoop();
			// The condition is always true and its single compare tests the named expression
			// "show", so the element is shown exactly when the expression evaluates true.
			condition.setAttribute("expr", "true");

			exprs = doc.createElement("exprs");
			condition.appendChild(exprs);

			expr = doc.createElement("expr");
			exprs.appendChild(expr);
			expr.setAttribute("name", "show");

			String expression = "";

			// Each item inside the loop becomes a window on seconds-in-day taken modulo the loop
			// length, so the pattern repeats. For example, a loop of frames 0 to 900 (60 s) with
			// an item at 150 to 300 gives "(_[secondsInDay] % 60 >= 10 && _[secondsInDay] % 60 <
			// 20 )"; the doubled %% in the format string prints a single %.
			for (ConditionItem i : model.getCondition().getConditionsInRange(
					conItem.start, conItem.end)) {
				String exp = String.format(
						"(_[secondsInDay] %% %d >= %d && _[secondsInDay] %% %d < %d )",
						(conItem.end - conItem.start) / FRAME_NUM_OF_SECOND,
						(i.start - conItem.start) / FRAME_NUM_OF_SECOND,
						(conItem.end - conItem.start) / FRAME_NUM_OF_SECOND,
						(i.end - conItem.start) / FRAME_NUM_OF_SECOND
					);
				// Windows are joined with " || ", so the element shows if any window matches. With
				// no items in range the expression stays empty.
				if (!expression.isEmpty())
					expression += " || ";
				expression += exp;
			}

			CDATASection sec = doc.createCDATASection (expression);
			expr.appendChild(sec);

			compare = doc.createElement("compare");
			condition.appendChild(compare);
			compare.setAttribute("expr", "show");

			compare.appendChild(createElement(watchface, doc, model));

			return condition;
		}

		if (model.getCondition().getSource().equals("unit_km_mi")) {
			addConditionElementUnitKmMi(watchface, doc, model, condition);
		} else if (model.getCondition().getSource().equals("timeline")) {
			addConditionElementTimelineInSeconds(watchface, doc, model, condition);
		} else if (model.getCondition().getSource().equals("battery")) {
			addConditionElementBattery(watchface, doc, model, condition);
		} else if (model.getCondition().getSource().equals("workout")) {
			addConditionElementWorkout(watchface, doc, model, condition);
		} else if (model.getCondition().getSource().equals("hour12h24h")) {
			addConditionElementHour12h24h(watchface, doc, model, condition);
		} else {
			Application.LOGGER.error("Not supported condition source.");
		}

		return condition;
	}

	/**
	 * Reads only the first item. An end of 0 means the 12-hour case (is24hour eq 0), and a start
	 * of 1 means the 24-hour case (eq 1). Any other first item falls back to a default branch. An
	 * empty list leaves the condition with no source.
	 */
	private static void addConditionElementHour12h24h(Element watchface, Document doc, ModelComponent model,
			Element condition) {
		List<ConditionItem> items = model.getCondition().items;
		if (items.size() < 1) {
			return;
		}
		condition.setAttribute("source", "is24hour");
		Element compare;
		Element element;
		if (items.get(0).end == 0) {	//12h
			  compare = doc.createElement("compare");
			  compare.setAttribute("eq", "0");
			  element = createElement(watchface, doc, model);
			  compare.appendChild(element);
			  condition.appendChild(compare);
		} else if (items.get(0).start == 1) {	//24h
			  compare = doc.createElement("compare");
			  compare.setAttribute("eq", "1");
		      element = createElement(watchface, doc, model);
			  compare.appendChild(element);
			  condition.appendChild(compare);
		} else {
			addDefaultCondition(watchface, doc, condition, model);
		}
	}

	/**
	 * Writes one compare per item on battery percent. The item at the minimum uses ge start, and
	 * the others use gt start-1, which for whole numbers is the same lower bound. For example,
	 * with minimum 0, items 0-20 and 21-100 give ge 0 le 20 and gt 20 le 100.
	 */
	private static void addConditionElementBattery(Element watchface, Document doc,
			final ModelComponent model, Element condition) {
		List<ConditionItem> items = model.getCondition().items;
		ConditionItem item = null;
		Element compare  = null;
		Element element  = null;

		condition.setAttribute("source", "battery.percent");
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			compare = doc.createElement("compare");
			if (item.start == model.getCondition().getMinValue()) {
				compare.setAttribute("ge", String.valueOf(item.start));
			} else {
				compare.setAttribute("gt", String.valueOf(item.start - 1));
			}

			compare.setAttribute("le", String.valueOf(item.end));
			element = createElement(watchface, doc, model);
			compare.appendChild(element);
			condition.appendChild(compare);
		}
	}

	/**
	 * Same bounds as the battery builder, on step percent, but no upper bound is written for an
	 * item that ends at the maximum, so that branch also matches percentages above the maximum.
	 */
	private static void addConditionElementWorkout(Element watchface, Document doc,
			final ModelComponent model,
			Element condition) {
		List<ConditionItem> items = model.getCondition().items;
		ConditionItem item = null;
		Element compare  = null;
		Element element  = null;
		condition.setAttribute("source", "pedometer.stepPercent");
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			compare = doc.createElement("compare");
			if (item.start == model.getCondition().getMinValue()) {
				compare.setAttribute("ge", String.valueOf(item.start));
			} else {
				compare.setAttribute("gt", String.valueOf(item.start - 1));
			}
			if(item.end != model.getCondition().getMaxValue()) {
				compare.setAttribute("le", String.valueOf(item.end));
			}
			element = createElement(watchface, doc, model);
			compare.appendChild(element);
			condition.appendChild(compare);
		}
	}

	/**
	 * Converts frame positions to seconds at 15 frames per second, giving half-open windows
	 * [start, end). For example, frames 900 to 1800 give ge 60 lt 120.
	 */
	private static void addConditionElementTimelineInSeconds(Element watchface, Document doc,
			final ModelComponent model, Element condition) {
		List<ConditionItem> items = model.getCondition().items;
		ConditionItem item = null;
		Element compare  = null;
		condition.setAttribute("source", "secondsInDay");
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			int range_sec = (item.end - item.start) / FRAME_NUM_OF_SECOND;
			int start_sec = item.start / FRAME_NUM_OF_SECOND;
			int end_sec = item.end / FRAME_NUM_OF_SECOND;
			Application.LOGGER.info("start, end "+item.start+","+item.end);
			Application.LOGGER.info("range_sec: " +range_sec + "; start_sec: " + start_sec + "; end_sec: "+end_sec);
			// Items shorter than one whole second after truncation give a zero range and are
			// skipped, so they produce no compare.
			if(range_sec > 0) {
				compare = doc.createElement("compare");
				compare.setAttribute("ge", String.valueOf(start_sec));
				compare.setAttribute("lt", String.valueOf(end_sec));
				compare.appendChild(createElement(watchface, doc, model));
				condition.appendChild(compare);
			}
		}
	}

	/**
	 * Splits each item into whole hours on hour0-23 and leftover minutes on a nested minute.second
	 * condition.
	 */
	private static void addConditionElementTimeline(Element watchface, Document doc,
			final ModelComponent model, Element condition) {

		List<ConditionItem> items = model.getCondition().items;
		ConditionItem item = null;
		Element subCondition = null;
		Element subCompare = null;
		Element compare  = null;
		Element subElement  = null;

		condition.setAttribute("source", "hour0-23");
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			// Hours are truncated. For example, frames 54000 to 135000 give start hour 1 and end
			// hour 2, with a gap of 1 hour.
			int gap_hour   = (item.end - item.start) / FRAME_NUM_OF_HOUR;
			int start_hour = item.start / FRAME_NUM_OF_HOUR;
			int end_hour   = item.end / FRAME_NUM_OF_HOUR;

			Application.LOGGER.info("there is gap_hour condition = " + gap_hour);

			if (gap_hour > 0) {
				compare = doc.createElement("compare");
				compare.setAttribute("ge", String.valueOf(start_hour));
				compare.setAttribute("lt", String.valueOf(end_hour));
			} else {
				// compare hour value is exist
				compare = getCompare(doc, condition, start_hour);
			}

			// remaining part within the hour, in minutes
			double gap_sec   = (item.end - item.start) % FRAME_NUM_OF_HOUR / (double) FRAME_NUM_OF_MINUTE;
			if (gap_sec > 0) {
				double start_sec = item.start % FRAME_NUM_OF_HOUR / (double) FRAME_NUM_OF_MINUTE;
				double end_sec   = item.end % FRAME_NUM_OF_HOUR / (double) FRAME_NUM_OF_MINUTE;

				// get sub condition
				subCondition = getCondition(doc, compare, "minute.second");
				subCompare = doc.createElement("compare");
				subCompare.setAttribute("ge", String.valueOf(start_sec));
				subCompare.setAttribute("lt", String.valueOf(end_sec));
				subElement = createElement(watchface, doc, model);
				subCompare.appendChild(subElement);
				subCondition.appendChild(subCompare);
			} else {
				Element element = createElement(watchface, doc, model);
				compare.appendChild(element);
			}
			condition.appendChild(compare);
		}
	}

	/**
	 * Searches all descendant compare elements, not just direct children, for one whose eq equals
	 * the value, and creates and appends a new one when none matches. Compares without eq are
	 * skipped.
	 */
	private static Element getCompare(Document doc, Element condition, int value) {
		NodeList compares = condition.getElementsByTagName("compare");

		for (int i = 0; i < compares.getLength(); i++) {
			Element compare = (Element) compares.item(i);
			String ltValue = compare.getAttribute("eq");
			if(!ltValue.isEmpty() && Integer.parseInt(ltValue) == value) {
				return compare;
			}
		}
		Element compare  = doc.createElement("compare");
		compare.setAttribute("eq", String.valueOf(value));
		condition.appendChild(compare);
		return compare;

	}

	/**
	 * Returns the first condition anywhere under the compare, or creates one with the given
	 * source, so repeated calls for one compare share a single nested condition.
	 */
	private static Element getCondition(Document doc, Element compare, String source) {
		NodeList conditions = compare.getElementsByTagName("condition");
		if(conditions.getLength() > 0) {
			return (Element) conditions.item(0);
		} else {
			Element condition = doc.createElement("condition");
			condition.setAttribute("source", source);
			compare.appendChild(condition);
			return condition;
		}
	}

	/**
	 * Same first-item rule as the 12h/24h builder: an end of 0 selects km, a start of 1 selects
	 * mi, and anything else becomes the default branch.
	 */
	private static void addConditionElementUnitKmMi(Element watchface, Document doc,
			final ModelComponent model,
			Element condition) {
		List<ConditionItem> items = model.getCondition().items;
		if (items.size() < 1) {
			return;
		}

		condition.setAttribute("source", "pedometer.distanceUnit");
		Element compare;
		Element element;
		if (items.get(0).end == 0) {	//km
			  compare = doc.createElement("compare");
			  compare.setAttribute("eq", "km");
			  element = createElement(watchface, doc, model);
			  compare.appendChild(element);
			  condition.appendChild(compare);
		} else if (items.get(0).start == 1) {	//mi
			  compare = doc.createElement("compare");
			  compare.setAttribute("eq", "mi");
		      element = createElement(watchface, doc, model);
			  compare.appendChild(element);
			  condition.appendChild(compare);
		} else {
			addDefaultCondition(watchface, doc, condition, model);
		}
	}

	private static void addDefaultCondition(Element watchface, Document doc, Element condition, final ModelComponent model) {
		// The lookup covers all descendants, so at most one default element is added per condition
		// even if this is called again.
		NodeList compares = condition.getElementsByTagName("default");

		if (compares.getLength() == 0) {
			Element defaultCondition = doc.createElement("default");
			Element element = createElement(watchface, doc, model);
			defaultCondition.appendChild(element);
			condition.appendChild(defaultCondition);
		}
	}

	public static int getGyroCondition() {
		return gyroCondition;
	}

	/**
	 * The first handler in xmlList that accepts the model wins, and only the first element of its
	 * result is used. Returns null when no handler accepts the model.
	 */
	private static Element createElement(Element watchface, Document doc, ModelComponent model) {
		for (XmlBase xml : XmlConstants.xmlList) {
			if (xml.canHandleModel(model)) {
				return xml.createExportElement(watchface, doc, model).get(0);
			}
		}

		return null;
	}
}
