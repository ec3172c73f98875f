/*
 * Serializes the properties of editor model components into attributes and child elements of a W3C
 * DOM element, with one static helper per property group. The caller supplies the target element,
 * plus the owning Document wherever child elements must be created. Each helper reads the model
 * and writes into that element, and no state is kept between calls. Many attributes are written
 * only when their value differs from a default, so an omitted attribute stands for that default.
 * The Document-taking gyro helper creates one child element per changed axis and fills it through
 * the three-argument overload.
 */
package com.samsung.gwd.xml.model.attribute;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontCharacter;
import com.samsung.gwd.ui.properties.App;
import com.samsung.gwd.utils.Util;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class AttributeSaver {

    /**
     * Writes id unconditionally; visible is written only when false, and locked and fixed_ratio
     * only when true, so a reader must treat a missing attribute as the opposite default.
     */
    public static void setBasicAttribute(Element node, ModelComponent model) {
        node.setAttribute("id", model.getId());

        if (!model.isVisible()) {
            node.setAttribute("visible", String.valueOf(model.isVisible()));
        }

        if (model.isLocked()) {
            node.setAttribute("locked", String.valueOf(model.isLocked()));
        }

        // The color becomes a lowercase six-digit hex string, two digits per channel: red 255,
        // green 128, blue 0 gives "#ff8000".
        if (model.getLayoutColor() != null) {
            node.setAttribute("layout_color", String.format("#%02x%02x%02x",
                    model.getLayoutColor().getRGB().red,
                    model.getLayoutColor().getRGB().green,
                    model.getLayoutColor().getRGB().blue));
        }

        if (model.isFixedRatio()) {
            node.setAttribute("fixed_ratio", String.valueOf(model.isFixedRatio()));
        }
    }

    /**
     * The four rect values are always written; expression-based coordinates are added on top of
     * them when the expression rect flags them.
     */
    public static void setDimensionAttribute(Element node, ModelComponent model) {
        node.setAttribute("x", String.valueOf(model.getRect().x));
        node.setAttribute("y", String.valueOf(model.getRect().y));
        node.setAttribute("width", String.valueOf(model.getRect().width));
        node.setAttribute("height", String.valueOf(model.getRect().height));

        if (model.getExprRect().isUsingExprX()) {
            node.setAttribute("expr_x", model.getExprRect().getX());
        }
        if (model.getExprRect().isUsingExprY()) {
            node.setAttribute("expr_y", model.getExprRect().getY());
        }
        // A linear slide animation with a fixed duration of 1000 is emitted only when an
        // expression is used and the movement effect equals exactly 1.
        if(model.getExprRect().isUsingExpr()) {
            if(model.getExprRect().getMovementEffect() == 1) {
                node.setAttribute("slide_animation", "linear");
                node.setAttribute("slide_duration", "1000");
            }
        }

        // An angle expression takes precedence over the numeric angle, and the numeric angle is
        // written only when nonzero, so 0 is the implied default. Here the rotation animation is
        // emitted for any nonzero movement effect, not just 1.
        if (model.isUsingAngleExpr()) {
            node.setAttribute("angle", Util.addExprTag(model.getAngleExpr()));

            if(model.getAngleObject().getMovementEffect() != 0) {
                node.setAttribute("rotation_animation", "linear");
                node.setAttribute("rotation_duration", "1000");
            }
        } else if (model.getAngle() != 0) {
            node.setAttribute("angle", String.valueOf(model.getAngle()));
        }
    }

    /**
     * Alpha follows the same pattern as angle: an expression wins, otherwise a value is written
     * only when it differs from 255, so fully opaque is the implied default.
     */
    public static void setAppearanceAttribute(Element node, ModelComponent model) {
        if (model.isUsingAlphaExpr()) {
            node.setAttribute("a", Util.addExprTag(model.getAlphaExpr()));
        } else if (model.getAlpha() != 255) {
            node.setAttribute("a", String.valueOf(model.getAlpha()));
        }

        // This is checked independently of the alpha branch above, on the alpha object itself; the
        // animation attributes appear only when it uses an expression and its movement effect is
        // 1.
        if(model.getAlphaObject().isUsingExpr()) {
            if(model.getAlphaObject().getMovementEffect() == 1) {
                node.setAttribute("opacity_animation", "linear");
                node.setAttribute("opacity_duration", "1000");
            }
        }
    }

    /**
     * Hue, saturation and lightness are written as h, s and b only when the filter is enabled;
     * otherwise only the name is written.
     */
    public static void setImageAttribute(Element node, ModelImage model) {
        node.setAttribute("name", model.getName());
        if (model.isFilterEnabled()) {
            node.setAttribute("h", String.valueOf(model.getHue()));
            node.setAttribute("s", String.valueOf(model.getSaturation()));
            node.setAttribute("b", String.valueOf(model.getLightness()));
        }
    }

    public static void setTextAttribute(Element node, ModelText model) {
        node.setAttribute("text", model.getText());
        node.setAttribute("custom_font", String.valueOf(model.isCustomFont()));
        node.setAttribute("font_name", model.getFontName());
        node.setAttribute("size", String.valueOf(model.getFontSize()));
        node.setAttribute("style", String.valueOf(model.getFontStyle()));
        node.setAttribute("alignment", String.valueOf(model.getAlignment()));

        // Each locale is rendered as language_country and joined with semicolons, with no trailing
        // separator: English-US and Korean-Korea give "en_US;ko_KR". An empty list writes no
        // locale attribute at all.
        List<Locale> locale = model.getLocale();
        if (!locale.isEmpty()) {
            String str = "";
            for (int i = 0; i < locale.size(); i++) {
                str += locale.get(i).getLanguage() + "_" + locale.get(i).getCountry();
                if (i != locale.size() - 1) {
                    str += ";";
                }
            }
            node.setAttribute("locale", str);
        }
        // The default locale uses the same language_country form and is always written, so a null
        // default locale would throw here.
        node.setAttribute("default_locale", model.getDefaultLocale().getLanguage() + "_" + model.getDefaultLocale().getCountry());
        if (model.getTextWidth() > 1) {
            node.setAttribute("text_width", String.valueOf(model.getTextWidth()));
        }

        // CASE_NONE writes nothing; only the upper and lower cases map to the literal labels
        // below, and any other case value also writes nothing.
        if (model.getCase() != ModelText.CaseType.CASE_NONE)
        {
            if (model.getCase() == ModelText.CaseType.CASE_UPPER)
                node.setAttribute("case_type", "UPPER CASE");
            else if (model.getCase() == ModelText.CaseType.CASE_LOWER)
                node.setAttribute("case_type", "lower case");
        }

    }

    /**
     * Does nothing unless gyro is enabled on the model; then each of the X, Y and XY gyros that is
     * dirty gets its own child element, appended in that order and filled by the three-argument
     * overload.
     */
    public static void setGyroAttribute(Document doc, Element node, ModelComponent model) {
        if (model.getGyroEnabled()) {
            if (model.getGyroX().isDirty()) {
                Element gyroElmt = doc.createElement("gyroX");
                node.appendChild(gyroElmt);
                setGyroAttribute(gyroElmt, model, model.getGyroX());
            }
            if (model.getGyroY().isDirty()) {
                Element gyroElmt = doc.createElement("gyroY");
                node.appendChild(gyroElmt);
                setGyroAttribute(gyroElmt, model, model.getGyroY());
            }
            if (model.getGyroXY().isDirty()) {
                Element gyroElmt = doc.createElement("gyroXY");
                node.appendChild(gyroElmt);
                setGyroAttribute(gyroElmt, model, model.getGyroXY());
            }
        }
    }

    public static void addBitmapFontElement(Document doc, Element node, ModelText model) {
        // if has bitmap font resources, set bitmap_font=true and write bitmap_font element.
        node.setAttribute("bitmap_font", String.valueOf(model.hasBitmapFont()));
        if(model.hasBitmapFont()) {
            model.getBitmapFont().createName();
            node.setAttribute("bitmap_font_name", model.getBitmapFont().getName());

            Element bitmapFontElement = doc.createElement("bitmap_font");
            List<BitmapFontCharacter> allBitmapFonts = model.getBitmapFont().getAllCharacters();
            // Characters without an image are skipped. Each remaining one yields a character
            // element with its text as name, its image bounds as width and height, and the path
            // from fileNameOf. The bitmap_font element is appended even when every character was
            // skipped, leaving it empty.
            for(int i=0;i<allBitmapFonts.size();i++) {
                if(allBitmapFonts.get(i).getImage() != null) {
                    Element characterElement = doc.createElement("character");
                    characterElement.setAttribute("name", allBitmapFonts.get(i).getText());
                    characterElement.setAttribute("width", String.valueOf(allBitmapFonts.get(i).getImage().getBounds().width));
                    characterElement.setAttribute("height", String.valueOf(allBitmapFonts.get(i).getImage().getBounds().height));

                    String filepath = model.getBitmapFont().fileNameOf(allBitmapFonts.get(i).getText());
                    characterElement.setAttribute("filepath", filepath);

                    bitmapFontElement.appendChild(characterElement);
                }
            }
            node.appendChild(bitmapFontElement);
        }
    }

    /**
     * Writes the click action as action_type plus, for some states, a child element. A null
     * config, an unhandled state, or a state whose model type does not match writes nothing. In
     * every branch, tap is set to double-tap only when the click count is exactly 2.
     */
    public static void addActionElement(Document doc, Element node, ModelComponent model) {
        ActionConfig config = model.getActionConfig();
        if(config == null) return;
        if(config.getActionState() == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE) {

            // Returning here leaves the node untouched, so an image-change action without images
            // is not saved at all.
            if(config.isExistImage()==false) {
                return;
            }

            node.setAttribute("action_type", "image-set");

            if(config.getClickActionCountInterger() == 2) {
                node.setAttribute("tap", "double-tap");
            }

            Element imageSetElement = doc.createElement("image-set");
            node.appendChild(imageSetElement);

            for(String projDir = new String(Project.getCurrentRegardlessOfLoad().getProjectDir() + BuildConfig.PATH_XML);
                    projDir.contains(File.separator + File.separator); projDir = projDir.replace(File.separator + File.separator, File.separator)) { }

            for(int i=0;i<config.getImageCount();i++) {
                Element imageElement = doc.createElement("image");

                String imageFile = config.getChangeImagePath(i);
                // On Windows the platform separator is a backslash, so paths are rewritten to
                // forward slashes, e.g. img\a.png becomes img/a.png; on other systems the path is
                // kept as is.
                if(System.getProperty("os.name").contains("Windows")) {
                    for(;imageFile.contains(File.separator);) {
                        imageFile = imageFile.replace(File.separator, "/");
                    }
                }
                Text textElement = doc.createTextNode(imageFile);
                imageElement.appendChild(textElement);

                imageSetElement.appendChild(imageElement);
            }


        } else if(config.getActionState() == ActionConfigEnum.ACTION_STATE.OPEN_APP) {
            // Without a selected app id nothing is written, not even action_type.
            if(config.getSelectAppId() == null) {
                return;
            }

            node.setAttribute("action_type", "open-app");

            if(config.getClickActionCountInterger() == 2) {
                node.setAttribute("tap", "double-tap");
            }

            Element openAppElement = doc.createElement("open-app");
            node.appendChild(openAppElement);

            // write application information
            if(config.isPreset()) {
                // The same id goes into either preset or app_id depending on isPreset, never both.
                openAppElement.setAttribute("preset", config.getSelectAppId());
            } else {
                openAppElement.setAttribute("app_id", config.getSelectAppId());
            }

        } else if((config.getActionState() == ActionConfigEnum.ACTION_STATE.TIMEZONE_SELECTOR) && (model instanceof ModelDigitalclock)) {
            // Only digital clock models get this action; its child reuses the open-app element
            // name with a fixed preset app id.
            node.setAttribute("action_type", "selector_timezone");

            if(config.getClickActionCountInterger() == 2) {
                node.setAttribute("tap", "double-tap");
            }

            Element openAppElement = doc.createElement("open-app");
            openAppElement.setAttribute("preset", App.WORLDCLOCK_ADDCITY.AppId);
            node.appendChild(openAppElement);
        }
        else if((config.getActionState() == ActionConfigEnum.ACTION_STATE.UPDATE_WEATHER) && (model instanceof ModelText)) {
            // Weather update and temperature unit change apply only to text models and add no
            // child element, just action_type and the optional tap.
            node.setAttribute("action_type", "update_weather");

            if(config.getClickActionCountInterger() == 2) 
                node.setAttribute("tap", "double-tap");
        }
        else if((config.getActionState() == ActionConfigEnum.ACTION_STATE.CHANGE_TEMP_UNIT) && (model instanceof ModelText)) {
            node.setAttribute("action_type", "change_temp_unit");

            if(config.getClickActionCountInterger() == 2) 
                node.setAttribute("tap", "double-tap");
        }
    }

    /**
     * Nothing is written when no condition exists. all_hide short-circuits the condition element
     * entirely; otherwise a condition child carries the source, then an optional loop element,
     * then one section per item in list order.
     */
    public static void addConditionElement(Document doc, Element node, ModelComponent model) {
        if (model.getCondition().isConditionExist()) {
            if (model.getCondition().isAllHide()) {
                //is All Hide
                node.setAttribute("all_hide", "true");
            } else {
                // condition tag
                Element conditionElmt = doc.createElement("condition");
                conditionElmt.setAttribute("source", model.getCondition().getSource());

                // loop data
                ConditionItem loop = model.getCondition().getLoop();
                if (loop != null) {
                    Element sectionElmt = doc.createElement("loop");
                    sectionElmt.setAttribute("start", String.valueOf(loop.start));
                    sectionElmt.setAttribute("end", String.valueOf(loop.end));
                    conditionElmt.appendChild(sectionElmt);
                }

                // section data
                for (ConditionItem item : model.getCondition().items) {
                    Element sectionElmt = doc.createElement("section");
                    sectionElmt.setAttribute("start", String.valueOf(item.start));
                    sectionElmt.setAttribute("end", String.valueOf(item.end));
                    conditionElmt.appendChild(sectionElmt);
                }
                node.appendChild(conditionElmt);
            }
        }
    }

    public static void setGyroAttribute(Element gyroElmt, ModelComponent model, Gyro gyro) {
        // gyro is always set to "Light", and both angles are always written. The three ranges are
        // written together only when any one differs from the defaults -90, 0 and 90; for example,
        // start -45 with the other two at their defaults writes all three.
        gyroElmt.setAttribute("gyro", "Light");
        if (gyro.get("gryo.start.range") != -90 || gyro.get("gryo.middle.range") != 0 || gyro.get("gryo.end.range") != 90 ) {
            gyroElmt.setAttribute("startRange",   String.valueOf(gyro.get("gryo.start.range")));
            gyroElmt.setAttribute("middleRange",  String.valueOf(gyro.get("gryo.middle.range")));
            gyroElmt.setAttribute("endRange",     String.valueOf(gyro.get("gryo.end.range")));
        }

        gyroElmt.setAttribute("startAngle",     String.valueOf(gyro.getDouble("gryo.start.angle")));
        gyroElmt.setAttribute("endAngle",       String.valueOf(gyro.getDouble("gryo.end.angle")));
        // Each start/end pair below is written as a pair when either value is nonzero, so two
        // zeros are the implied default.
        if (gyro.get("gryo.start.scale.x") != 0 || gyro.get("gryo.end.scale.x") != 0) {
            gyroElmt.setAttribute("startScaleX",    String.valueOf(gyro.get("gryo.start.scale.x")));
            gyroElmt.setAttribute("endScaleX",      String.valueOf(gyro.get("gryo.end.scale.x")));
        }
        if (gyro.get("gryo.start.scale.y") != 0 || gyro.get("gryo.end.scale.y") != 0) {
            gyroElmt.setAttribute("startScaleY",    String.valueOf(gyro.get("gryo.start.scale.y")));
            gyroElmt.setAttribute("endScaleY",      String.valueOf(gyro.get("gryo.end.scale.y")));
        }
        if (gyro.get("gryo.start.opacity") != 0 || gyro.get("gryo.end.opacity") != 0) {
            gyroElmt.setAttribute("startOpacity",   String.valueOf(gyro.get("gryo.start.opacity")));
            gyroElmt.setAttribute("endOpacity",     String.valueOf(gyro.get("gryo.end.opacity")));
        }

        if (gyro.get("gryo.start.position.x") != 0 || gyro.get("gryo.end.position.x") != 0) {
            gyroElmt.setAttribute("startPositionX", String.valueOf(gyro.get("gryo.start.position.x")));
            gyroElmt.setAttribute("endPositionX",   String.valueOf(gyro.get("gryo.end.position.x")));
        }
        if (gyro.get("gryo.start.position.y") != 0 || gyro.get("gryo.end.position.y") != 0) {
            gyroElmt.setAttribute("startPositionY", String.valueOf(gyro.get("gryo.start.position.y")));
            gyroElmt.setAttribute("endPositionY",   String.valueOf(gyro.get("gryo.end.position.y")));
        }
    }

}
