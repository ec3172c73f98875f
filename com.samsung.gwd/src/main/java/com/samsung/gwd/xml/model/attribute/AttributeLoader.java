/*
 * Reads attributes and child elements of a DOM Element from a saved layout and applies them to a
 * component model, one aspect per static method: identity and flags, geometry and rotation,
 * opacity, color, hue/saturation/brightness filter, text and locales, bitmap fonts, gyro motion,
 * visibility conditions and tap actions. The class holds no state, and every method writes
 * straight into the model passed in, so the caller chooses which aspects to load and in what
 * order. Most attributes are optional and are skipped when getAttribute returns an empty string.
 * Some are parsed unconditionally and throw NumberFormatException when absent or malformed. Bitmap
 * font and action loading also read the current Project to build file paths under the project
 * directory, and bitmap font loading may rename files on disk.
 */
package com.samsung.gwd.xml.model.attribute;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.properties.App;
import com.samsung.gwd.ui.properties.datatype.Alpha;
import com.samsung.gwd.ui.properties.datatype.Angle;
import com.samsung.gwd.ui.properties.datatype.ExprRectangle;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AttributeLoader
{

	/**
	 * Copies a gyro range definition from one element into the given Gyro, but only when its gyro
	 * attribute is exactly "Light"; any other value, including an absent one, leaves the Gyro
	 * untouched. Each start/end value is optional and written under its own key, so a partial
	 * element updates only the keys it carries. Angles are stored as doubles through setDouble and
	 * every other value as an int, so "12.5" is accepted for startAngle but throws
	 * NumberFormatException for startRange.
	 */
	public static void setGyroXY(ModelComponent model, Gyro gyroXY,
			Element element)
	{
			if (element.getAttribute("gyro").equals("Light"))
			{
				if (!element.getAttribute("startRange").isEmpty())
				{
					gyroXY.set("gryo.start.range", Integer.parseInt(element.getAttribute("startRange")));
				}
				if (!element.getAttribute("endRange").isEmpty())
				{
					gyroXY.set("gryo.end.range", Integer.parseInt(element.getAttribute("endRange")));
				}
				if (!element.getAttribute("startAngle").isEmpty())
				{
					gyroXY.setDouble("gryo.start.angle", Double.parseDouble(element.getAttribute("startAngle")));
				}
				if (!element.getAttribute("endAngle").isEmpty())
				{
					gyroXY.setDouble("gryo.end.angle", Double.parseDouble(element.getAttribute("endAngle")));
				}
				if (!element.getAttribute("startScaleX").isEmpty())	{
					gyroXY.set("gryo.start.scale.x", Integer.parseInt(element.getAttribute("startScaleX")));
				}
				if (!element.getAttribute("endScaleX").isEmpty())	{
					gyroXY.set("gryo.end.scale.x", Integer.parseInt(element.getAttribute("endScaleX")));
				}
				if (!element.getAttribute("startScaleY").isEmpty())	{
					gyroXY.set("gryo.start.scale.y", Integer.parseInt(element.getAttribute("startScaleY")));
				}
				if (!element.getAttribute("endScaleY").isEmpty())	{
					gyroXY.set("gryo.end.scale.y", Integer.parseInt(element.getAttribute("endScaleY")));
				}
				if (!element.getAttribute("startOpacity").isEmpty())	{
					gyroXY.set("gryo.start.opacity", Integer.parseInt(element.getAttribute("startOpacity")));
				}
				if (!element.getAttribute("endOpacity").isEmpty()){
					gyroXY.set("gryo.end.opacity", Integer.parseInt(element.getAttribute("endOpacity")));
				}
				if (!element.getAttribute("startPositionX").isEmpty()) {
					gyroXY.set("gryo.start.position.x", Integer.parseInt(element.getAttribute("startPositionX")));
				}	
				if (!element.getAttribute("endPositionX").isEmpty()) {
					gyroXY.set("gryo.end.position.x", Integer.parseInt(element.getAttribute("endPositionX")));
				}
				if (!element.getAttribute("startPositionY").isEmpty()){
					gyroXY.set("gryo.start.position.y", Integer.parseInt(element.getAttribute("startPositionY")));
				}
				if (!element.getAttribute("endPositionY").isEmpty()){
					gyroXY.set("gryo.end.position.y", Integer.parseInt(element.getAttribute("endPositionY")));
				}
			}
	}
	
	
	
	/**
	 * Applies the id, visibility, lock, layout color and fixed-ratio settings, each only when its
	 * attribute is non-empty, so the model keeps its existing value otherwise. Booleans use
	 * Boolean.parseBoolean, so any text other than a case-insensitive "true" yields false.
	 */
	public static void setBasicInfo(ModelComponent model, Element element)
	{
		if(!element.getAttribute("id").isEmpty()){
			model.setId(element.getAttribute("id"));
		}
		if(!element.getAttribute("visible").isEmpty()){
			model.setVisible(Boolean.parseBoolean(element.getAttribute("visible")));
		}
		if(!element.getAttribute("locked").isEmpty()){
			model.setLocked(Boolean.parseBoolean(element.getAttribute("locked")));
		}
		if(!element.getAttribute("layout_color").isEmpty()){
			// Color.decode accepts decimal, hex with 0x or #, and octal forms; for example
			// "#FF8000" gives red 255, green 128, blue 0, and a malformed value throws
			// NumberFormatException.
			Color c = Color.decode(element.getAttribute("layout_color"));
			model.setLayoutColor(c.getRed(), c.getGreen(), c.getBlue());
		}
		if(!element.getAttribute("fixedRatio").isEmpty()){
			model.setFixedRatio(Boolean.parseBoolean(element.getAttribute("fixedRatio")));
		}
	}
	
	/**
	 * Only the presence of r is checked; once it is set, g and b must also hold integers or
	 * parseInt throws, so the three channels are always applied together.
	 */
	public static void setColor(ModelText model, Element element)
	{
		if (!element.getAttribute("r").isEmpty()) {
			model.setColor(Integer.parseInt(element.getAttribute("r")),
					Integer.parseInt(element.getAttribute("g")),
					Integer.parseInt(element.getAttribute("b")));
		}
	}
	
	/**
	 * The x, y, width and height attributes are mandatory integers and set the plain rectangle
	 * first. An expression rectangle is then built from the optional expr_x and expr_y, and it
	 * always replaces the model's previous one even when it carries no expressions.
	 */
	public static void setDimension(ModelComponent model, Element element){
		
		model.setRect(
				Integer.parseInt(element.getAttribute("x")),
				Integer.parseInt(element.getAttribute("y")),
				Integer.parseInt(element.getAttribute("width")),
				Integer.parseInt(element.getAttribute("height")));
		
		ExprRectangle exprRect = new ExprRectangle();
		if (!element.getAttribute("expr_x").isEmpty()) {
			exprRect.setX(element.getAttribute("expr_x"));
		}
		if (!element.getAttribute("expr_y").isEmpty()) {
			exprRect.setY(element.getAttribute("expr_y"));
		}
		
		if(!element.getAttribute("slide_animation").isEmpty())
		{
			String animation = element.getAttribute("slide_animation");
			// When slide_animation is present, slide_duration must parse as an integer, otherwise
			// Integer.valueOf throws.
			int duration = Integer.valueOf(element.getAttribute("slide_duration"));
			if(animation.equals("linear") && duration == 1000){ // only a linear 1000 ms slide enables the effect
				exprRect.setMovementEffect(1);
			}
			
		}
		model.setExprRect(exprRect);
		
		if (!element.getAttribute("angle").isEmpty()) {
			
			// An angle wrapped in the expression tag is stored as an Angle expression with the tag
			// stripped; a plain value is parsed as a double, so "45.5" sets 45.5.
			if(Util.checkExprTag(element.getAttribute("angle"))){
				Angle expr_angle = new Angle();
								
				if (!element.getAttribute("angle").isEmpty()){
					expr_angle.setAngle(Util.removeExprTag(element.getAttribute("angle")));
					// Unlike slide and opacity, rotation enables the movement effect whenever both
					// rotation attributes are present, with no check of their values.
					if(!element.getAttribute("rotation_animation").isEmpty() 
						&& !element.getAttribute("rotation_duration").isEmpty()){
						expr_angle.setMovementEffect(1);
					}
				}	
				
				model.setAngle(expr_angle);
			}else{
				model.setAngle(Double.parseDouble(element.getAttribute("angle")));
				
			}
		}
		
	}
	
	/**
	 * Loads the image filter only when h is present, and s and b are then required too. The filter
	 * is enabled before the range check, so it stays on even when the values are discarded.
	 */
	public static void setHSB(ModelImage model, Element element)
	{
		if (!element.getAttribute("h").isEmpty()) {
	
			int h = Integer.parseInt(element.getAttribute("h"));
			int s = Integer.parseInt(element.getAttribute("s"));
			int b = Integer.parseInt(element.getAttribute("b"));
			
			model.setFilterEnable(true);
	
			// Hue must lie in -180..180, and saturation and brightness in -100..100. One value out
			// of range zeroes all three, so h=200, s=20, b=-5 becomes 0, 0, 0.
			if((h > 180 || h < -180)||
			   (s > 100 || s < -100)||
			   (b > 100 || b < -100))
			{
				h = 0;
				s = 0;
				b = 0;
			}
			model.setHSL(h, s, b);
			
		}
	}
	
	/**
	 * Loads gyro settings from up to three nested elements, gyroX, gyroY and gyroXY, and then from
	 * gyro-prefixed attributes on the element itself. Finding any of these elements enables gyro
	 * on the model, but setGyroXY still writes values only when the nested element has
	 * gyro="Light".
	 */
	public static void setGyro(ModelComponent model, Element element)
	{
		// getElementsByTagName searches all descendants, not just direct children, and only the
		// first match of each tag is used.
		NodeList gyroXNodes = element.getElementsByTagName("gyroX");
		if(gyroXNodes != null && gyroXNodes.getLength() > 0)
		{	Node gyroXNode = gyroXNodes.item(0);
			if (gyroXNode.getNodeType() == Node.ELEMENT_NODE) {
				Element elmnt = (Element) gyroXNode;
				model.setGyroEnable(true);
				setGyroXY(model, model.getGyroX(), elmnt);
			}	
		}
		
		NodeList gyroYNodes = element.getElementsByTagName("gyroY");
		if(gyroYNodes != null && gyroYNodes.getLength() > 0)
		{
			Node gyroYNode = gyroYNodes.item(0);
			if (gyroYNode.getNodeType() == Node.ELEMENT_NODE) {
				Element elmnt = (Element) gyroYNode;
				model.setGyroEnable(true);
				setGyroXY(model, model.getGyroY(), elmnt);
			}
		}
		
		NodeList gyroXYNodes = element.getElementsByTagName("gyroXY");
		if(gyroXYNodes != null && gyroXYNodes.getLength() > 0)
		{
			Node gyroXYNode = gyroXYNodes.item(0);
			if (gyroXYNode.getNodeType() == Node.ELEMENT_NODE) {
				Element elmnt = (Element) gyroXYNode;
				model.setGyroEnable(true);
				setGyroXY(model, model.getGyroXY(), elmnt);
			}
		}
		
		// The inline form is applied after the nested gyroXY element, so a key set both ways ends
		// with the inline attribute's value. It always targets the XY gyro, and gyroStartRange
		// lands on the same key as startRange in the nested form.
		if (element.getAttribute("gyro").equals("Light"))
		{
			model.setGyroEnable(true);
			
			if (!element.getAttribute("gyroStartRange").isEmpty())	{
				model.getGyroXY().set("gryo.start.range", Integer.parseInt(element.getAttribute("gyroStartRange")));
			}
			if (!element.getAttribute("gyroEndRange").isEmpty())	{
				model.getGyroXY().set("gryo.end.range", Integer.parseInt(element.getAttribute("gyroEndRange")));
			}
			if (!element.getAttribute("gyroStartAngle").isEmpty())	{
				model.getGyroXY().setDouble("gryo.start.angle", Double.parseDouble(element.getAttribute("gyroStartAngle")));
			}
			if (!element.getAttribute("gyroEndAngle").isEmpty())	{
				model.getGyroXY().setDouble("gryo.end.angle", Double.parseDouble(element.getAttribute("gyroEndAngle")));
			}
			if (!element.getAttribute("gyroStartScaleX").isEmpty())	{
				model.getGyroXY().set("gryo.start.scale.x", Integer.parseInt(element.getAttribute("gyroStartScaleX")));
			}
			if (!element.getAttribute("gyroEndScaleX").isEmpty())	{
				model.getGyroXY().set("gryo.end.scale.x", Integer.parseInt(element.getAttribute("gyroEndScaleX")));
			}
			if (!element.getAttribute("gyroStartScaleY").isEmpty())	{
				model.getGyroXY().set("gryo.start.scale.y", Integer.parseInt(element.getAttribute("gyroStartScaleY")));
			}
			if (!element.getAttribute("gyroEndScaleY").isEmpty())	{
				model.getGyroXY().set("gryo.end.scale.y", Integer.parseInt(element.getAttribute("gyroEndScaleY")));
			}
			if (!element.getAttribute("gyroStartOpacity").isEmpty())	{
				model.getGyroXY().set("gryo.start.opacity", Integer.parseInt(element.getAttribute("gyroStartOpacity")));
			}
			if (!element.getAttribute("gyroEndOpacity").isEmpty())	{
				model.getGyroXY().set("gryo.end.opacity", Integer.parseInt(element.getAttribute("gyroEndOpacity")));
			}
			if (!element.getAttribute("gyroStartPositionX").isEmpty())	{
				model.getGyroXY().set("gryo.start.position.x", Integer.parseInt(element.getAttribute("gyroStartPositionX")));
			}	
			if (!element.getAttribute("gyroEndPositionX").isEmpty())	{
				model.getGyroXY().set("gryo.end.position.x", Integer.parseInt(element.getAttribute("gyroEndPositionX")));
			}
			if (!element.getAttribute("gyroStartPositionY").isEmpty()){
				model.getGyroXY().set("gryo.start.position.y", Integer.parseInt(element.getAttribute("gyroStartPositionY")));
			}
			if (!element.getAttribute("gyroEndPositionY").isEmpty()){
				model.getGyroXY().set("gryo.end.position.y", Integer.parseInt(element.getAttribute("gyroEndPositionY")));
			}
		}
	}
	

	/**
	 * The model always receives a new Alpha, so when a is absent any previous opacity is replaced
	 * by whatever a fresh Alpha holds.
	 */
	public static void setAppearance(ModelComponent model, Element element) 
	{
		/* READ ATTRIBUTE VALUES */
		Alpha expr_a = new Alpha();
		if(!element.getAttribute("a").isEmpty()){
			
			// A tagged value is kept as an expression with the tag stripped, and only then can an
			// opacity animation apply; a plain value must be an integer.
			if(Util.checkExprTag(element.getAttribute("a"))){					
				expr_a.setAlpha(Util.removeExprTag(element.getAttribute("a")));

				//set opacity animation
				if(!element.getAttribute("opacity_animation").isEmpty()) {
					String animation = element.getAttribute("opacity_animation");
					// opacity_duration is required once opacity_animation is set, or
					// Integer.valueOf throws.
					int duration = Integer.valueOf(element.getAttribute("opacity_duration"));
					if(animation.equals("linear") && duration == 1000){ // only a linear 1000 ms fade enables the effect
						expr_a.setMovementEffect(1);
					}
				}
			}else{
				expr_a.setAlpha(Integer.parseInt(element.getAttribute("a")));
			}
			
			
		}
		model.setAlpha(expr_a);
	}
	

	
	/**
	 * Sets the text, font, style, alignment, locales, default locale, text width and case. The
	 * text, font_name, size, style and alignment attributes are always read, so size, style and
	 * alignment must parse as integers.
	 */
	public static void setText(ModelText model, Element element)
	{
		
		String strLocales;
		
		List<Locale> locales = new ArrayList<Locale>();
		String strLocale;
		
		//Set the text
		model.setText(element.getAttribute("text"));
		
		//Set the font information
		model.setFont(Util.getLastestFontName(element.getAttribute("font_name")), Integer.parseInt(element.getAttribute("size")));
		
		// A style of 0 is skipped, which leaves whatever style setFont produced.
		int style = Integer.parseInt(element.getAttribute("style"));
		if(style != 0){
			model.setFontStyle(style);
		}
		model.setAlignment(Integer.parseInt(element.getAttribute("alignment")));
		
		//Set the additional locale information
		boolean isDefaultExist = element.getAttribute("default_locale").isEmpty() ? false : true;
	
			// The locale attribute is a semicolon-separated list of language_country keys such as
			// "en_US;ko_KR". Each key is matched against the JVM's available locales, and keys
			// with no match are dropped silently.
			if(!element.getAttribute("locale").isEmpty()){
				strLocales = element.getAttribute("locale");
				
				//Set the additional locales
				String[] parsedLocales = strLocales.split(";");
				
				/* SET EACH LOCALE */
				for (String localeKey : parsedLocales)
				{
					for(int i = 0; i < Locale.getAvailableLocales().length; i++){
						// Country may be empty, so a language-only locale yields a key with a
						// trailing underscore, such as "fr_".
						strLocale = Locale.getAvailableLocales()[i].getLanguage() + "_" + Locale.getAvailableLocales()[i].getCountry();
						
						//Set the selected loclaes to the text component
						if(localeKey.equals(strLocale)){
							//If there is no default locale, then the first locale becomes default locale
							if(localeKey == parsedLocales[0] && isDefaultExist == false){
								// This is reached only for the first listed key, because ==
								// compares references and the loop variable is the same string
								// object as parsedLocales[0]. If that first key matches no
								// available locale, no default comes from the list.
								model.setDefaultLocale(Locale.getAvailableLocales()[i]);
							}
							
							locales.add(Locale.getAvailableLocales()[i]);
							break;
						}
					}
				}
			}
		// The list is always replaced, with an empty list when locale is absent or nothing
		// matched.
		model.setLocale(locales);
		
		//Set the default locale information
		if(isDefaultExist == true){
			// An explicit default_locale is resolved after the list is set, using the same
			// language_country match. It need not appear in the locale list, and an unmatched
			// value leaves the default unchanged.
			strLocale = element.getAttribute("default_locale");
			
			for(int i = 0; i < Locale.getAvailableLocales().length; i++){
				String strEachLocale = Locale.getAvailableLocales()[i].getLanguage() + "_" + Locale.getAvailableLocales()[i].getCountry();
				
				if(strLocale.equals(strEachLocale)){
					model.setDefaultLocale(Locale.getAvailableLocales()[i]);
					break;
				}
			}
		}
		
		
		//set the text width
		if(!element.getAttribute("text_width").isEmpty()){
			model.setTextWidth(Integer.parseInt(element.getAttribute("text_width")));
		}
		
		//get & set case type
		String strCaseType = element.getAttribute("case_type");
		
		// Case names must match exactly, including the space and letter case. Any other non-empty
		// value resets to no case conversion, and an absent attribute leaves the model's case as
		// it was.
		if(!strCaseType.isEmpty()){
			if(strCaseType.equals("UPPER CASE"))
				model.setCase(ModelText.CaseType.CASE_UPPER);
			else if(strCaseType.equals("lower case"))
				model.setCase(ModelText.CaseType.CASE_LOWER);
			else 
				model.setCase(ModelText.CaseType.CASE_NONE);
		}
		
	}
	

	/**
	 * Loads a bitmap font when bitmap_font is "true" and a font name is given, registering one
	 * image per character element of the nested bitmap_font element. Before loading, a res/Fonts
	 * directory under the project is moved to the custom font path, so the lookups below find the
	 * files there.
	 */
	public static void setBitmapFont(ModelText model, Element element) 
	{
		if (Boolean.parseBoolean(element.getAttribute("bitmap_font"))&&!element.getAttribute("bitmap_font_name").isEmpty()) {
			// Move an old "res/Fonts" directory to the custom font path
			File dir = new File(Project.getCurrentRegardlessOfLoad().getProjectDir()+"res"+File.separator+"Fonts");
			if(dir.isDirectory()){
				File rename =  new File(Project.getCurrentRegardlessOfLoad().getProjectDir()+BuildConfig.PATH_CUSTOM_FONT);
				// renameTo returns false on failure instead of throwing, and loading proceeds
				// against the custom font path either way.
				dir.renameTo(rename);
			}
			
			model.loadBitmapFont(element.getAttribute("bitmap_font_name"));
			
			// A nested bitmap_font element is required when the attribute is true; without it
			// item(0) returns null and the next call throws.
			Element bitmapFont = (Element) element.getElementsByTagName("bitmap_font").item(0);
			NodeList characters = bitmapFont.getElementsByTagName("character");
			
			for (int j = 0; j < characters.getLength(); j++) {
				if (characters.item(j) instanceof Element) {
					Element character = (Element) characters.item(j);
					//Get the file name from character property
					String fileName = character.getAttribute("filepath");
					//Check whether already same file name exist?
					String masterFileName = model.getBitmapFont().fileNameOf(character.getAttribute("name"));

					/////////If there is already same bitmap font file name exist modify the bitmap font file name to different one////
					if (!(masterFileName == null) && !(masterFileName.equals(character.getAttribute("filepath")))) {
						// When the loaded font already maps this character name to a different
						// file, the file is renamed to the name plus the extension of filepath.
						// For example, name "A" with filepath "x.png" against a stored "y.png"
						// becomes "A.png".
						fileName = character.getAttribute("name") + "." + Path.getExt(character.getAttribute("filepath"));
						//rename physical file name
						File sourceFile = new File(Project.getCurrentRegardlessOfLoad().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + element.getAttribute("bitmap_font_name")+File.separator+character.getAttribute("filepath"));
						File targetFile = new File(Project.getCurrentRegardlessOfLoad().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + element.getAttribute("bitmap_font_name")+File.separator+fileName); //a new one name 
						File fontRoot = new File(Project.getCurrentRegardlessOfLoad().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT);
						// Both paths must resolve under the custom font root, so a path that leads
						// outside it through ".." is not renamed. The image is still looked up
						// under fileName afterwards.
						if (isInsideDir(fontRoot, sourceFile) && isInsideDir(fontRoot, targetFile)) {
							sourceFile.renameTo(targetFile);
						}
					}
					//////////////////////////////////////////////////////////////////////////////////

					//Add all images to the new font bitmap
					model.getBitmapFont().setCharacter(
							character.getAttribute("name"),
							RM.getImage(
									Project.getCurrentRegardlessOfLoad().getProjectDir() +
									BuildConfig.PATH_CUSTOM_FONT +
									element.getAttribute("bitmap_font_name") +
									File.separator + fileName));
				}
			}
		}
	}
	
	/**
	 * Decides whether file resolves to a location inside base by comparing canonical paths, which
	 * resolve "." and ".." segments and symbolic links. Appending the separator keeps a sibling
	 * such as /fonts2 from matching a base of /fonts. Any IOException while resolving yields
	 * false.
	 */
	private static boolean isInsideDir(File base, File file)
	{
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Reads visibility conditions from the direct condition children. A non-empty all_hide clears
	 * every condition item and ignores the children entirely.
	 */
	public static void setCondition(ModelComponent model, Element element)
	{
		
		NodeList conditionNodes = element.getChildNodes();
		if(!element.getAttribute("all_hide").isEmpty()){
			model.getCondition().items.clear();
		}
		
		else{
			// Each condition child overwrites the source, so with several condition children the
			// last one's source and loop win, and its sections replace earlier ones.
			for (int i = 0; i < conditionNodes.getLength(); i++) {
				
				if (conditionNodes.item(i) instanceof Element) {
					Element nextField = (Element) conditionNodes.item(i);
	
					if (nextField.getTagName().equals("condition")) {
						
						model.getCondition().setSource(nextField.getAttribute("source"));
	
							
						// Only the first loop element among the condition's descendants is used,
						// because the break follows the first setLoop.
						if(nextField.getElementsByTagName("loop").getLength() > 0)
						{
							NodeList loopNode = nextField.getElementsByTagName("loop");
							for (int j = 0; j < loopNode.getLength(); j++) {
								if (loopNode.item(j) instanceof Element) {
									Element loopField = (Element) loopNode.item(j);
									
									model.getCondition().setLoop(
											new ConditionItem(
												Integer.parseInt(loopField.getAttribute("start")), 
												Integer.parseInt(loopField.getAttribute("end"))
												)
											);
									break;
								}
							}
						}
						if(nextField.getElementsByTagName("section").getLength() > 0)
						{
	
							// Existing items are cleared only when at least one section is
							// present, so a condition without sections keeps the items already on
							// the model.
							model.getCondition().items.clear();
							NodeList sectionNode = nextField.getElementsByTagName("section");
							
							for (int j = 0; j < sectionNode.getLength(); j++) {
								if (sectionNode.item(j) instanceof Element) {
									Element loopField = (Element) sectionNode.item(j);
									
									model.getCondition().addItem(Integer.parseInt(loopField.getAttribute("start")), 
																 Integer.parseInt(loopField.getAttribute("end")));
								}
							}
						}
					}
				}//if
			}// for(i)
		}
		
	}
	
	/**
	 * Builds an ActionConfig for the action_type attribute and attaches it to the model, marking
	 * the model as a button. Nothing is attached when the type is unknown, or when the model kind
	 * or child element it needs is missing; the config created up front is then dropped. A
	 * double-tap setting is applied last to whatever config the model holds.
	 */
	public static void setActionConfig(ModelComponent model, Element element)
	{
		if(element.getAttribute("action_type").isEmpty())
			return;
		
		String action_type = element.getAttribute("action_type");
		
		// The config is seeded with the open-app table of the current project's device spec, so a
		// current project is needed even for action types that never open an app.
		ActionConfig actionConf = new ActionConfig(Project.getCurrentRegardlessOfLoad().getDeviceSpec().getOpenAppTable());
		
		if(action_type.equals("open-app"))
		{
			NodeList openAppNode = element.getChildNodes();
			for (int i = 0; i < openAppNode.getLength(); i++) {
				if (openAppNode.item(i) instanceof Element) {	
					Element openAppField = (Element) openAppNode.item(i);
					
					if (openAppField.getTagName().equals("open-app")) {
						
						actionConf.setActionState("Open App");
						
						// preset takes priority over app_id. The value "alarm" maps to App.ALARM's
						// id, and any other preset value is used as the id directly. With neither
						// attribute, the config is attached with no selected app.
						if(!openAppField.getAttribute("preset").isEmpty())
						{
							if(openAppField.getAttribute("preset").equals("alarm")){
								actionConf.setSelectAppId(App.ALARM.AppId);
							}
							else{
								actionConf.setSelectAppId(openAppField.getAttribute("preset"));
							}
						}
						else if(!openAppField.getAttribute("app_id").isEmpty())
						{
							actionConf.setSelectAppId(openAppField.getAttribute("app_id"));
						}
						
						actionConf.setModel(model);
						model.setActionConfig(actionConf);
						model.setButton(true);
						
						// Only the first open-app child is used.
						break;
					}
				}
			}
		}
		else if(action_type.equals("image-set"))
		{
			NodeList imageSetNode = element.getChildNodes();
			for (int i = 0; i < imageSetNode.getLength(); i++) {
				if (imageSetNode.item(i) instanceof Element) {	
					Element imageSetField = (Element) imageSetNode.item(i);
					
					if (imageSetField.getTagName().equals("image-set")) {
						
						actionConf.setActionState("Change Image");
						
						NodeList imageSetChildList = imageSetField.getElementsByTagName("image");
						String projResDir = new String(Project.getCurrentRegardlessOfLoad().getProjectDir() + BuildConfig.PATH_XML);
						String changeImagePath;
						// At most 100 image entries are read, at indices 0 to 99, and each keeps
						// its document position. An empty entry stores a null image at its index.
						for(int index = 0 ; index < imageSetChildList.getLength() && index < 100 ; index++){
							Node imageElmnt = imageSetChildList.item(index);
							 if (imageElmnt.getNodeName().equals("image")) {
								if("".equals(imageElmnt.getTextContent())){
									actionConf.setChangeImage(null,index, null);
								}
								else{
									changeImagePath = new String(imageElmnt.getTextContent());
									// On Windows, forward slashes in the stored relative path
									// become backslashes before it is appended to the project's
									// XML directory, and the converted path is also kept in the
									// config.
									if(System.getProperty("os.name").contains("Windows")){
										while(changeImagePath.contains("/")){
											changeImagePath = changeImagePath.replace("/", File.separator);
										}
									}
									actionConf.setChangeImage(RM.getImage(projResDir + changeImagePath), index, changeImagePath);
								}
							 }
						}
						
						actionConf.setModel(model);
						model.setActionConfig(actionConf);
						model.setButton(true);
						
						break;
					}
				}
			}
		}
		else if(action_type.equals("selector_timezone"))
		{
			// The time zone selector applies only to digital clocks and still requires an open-app
			// child. It takes the path from the clock's current time zone, not from that child, so
			// the clock's time zone must already be set.
			if(model instanceof ModelDigitalclock)
			{
				NodeList openAppNode = element.getChildNodes();
				for (int i = 0; i < openAppNode.getLength(); i++) {
					if (openAppNode.item(i) instanceof Element) {	
						Element openAppField = (Element) openAppNode.item(i);
						
						if (openAppField.getTagName().equals("open-app")) {
							
							actionConf.setActionState("Time zone Selector");
							
							actionConf.setSelectorTimezone(((ModelDigitalclock)model).getTimezone().path);
							
							actionConf.setModel(model);
							model.setActionConfig(actionConf);
							model.setButton(true);
							
							break;
						}
					}
				}
			}
		}
		else if(action_type.equals("update_weather"))
		{
			// Weather update and temperature unit actions need no child elements but apply only to
			// text models.
			if(model instanceof ModelText)
			{
				actionConf.setActionState("Update Weather Data");
				
				actionConf.setModel(model);
				model.setActionConfig(actionConf);
				model.setButton(true);
			}
		}
		else if(action_type.equals("change_temp_unit"))
		{
			if(model instanceof ModelText)
			{
				actionConf.setActionState("Change Temperature Unit");
				
				actionConf.setModel(model);
				model.setActionConfig(actionConf);
				model.setButton(true);
			}
		}
		
		// The tap check looks at the model's current config, which may come from an earlier call
		// when this element attached none. Only "double-tap" changes anything, setting a click
		// count of 2.
		if(!element.getAttribute("tap").isEmpty() && model.getActionConfig() != null)
		{
			String tap_type = element.getAttribute("tap");
			
			if(tap_type.equals("double-tap"))
			{
				model.getActionConfig().setClickCount(2);
			}
		}
	}
}
