/*
 * Provides static helpers used around XML saving: classifying a model's XY gyro settings, a
 * depth-first search for an element by tag name, and building a file name for a filtered image
 * from its id, root mode and name. The methods share no state and can be called in any order.
 */
package com.samsung.gwd.xml.model.attribute;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;

import org.w3c.dom.Element;

public class AttributeUtils {
    /**
     * Returns 1 as soon as any XY gyro start/end pair (scale x/y, position x/y, angle, opacity)
     * differs and does not sum to zero, otherwise 3. For example start 10, end 20 gives 1, while
     * start -5, end 5 differs but sums to 0 and is skipped.
     */
    public static int getGyroCondition(ModelComponent model) {
        if ( model.getGyroXY().get("gryo.start.scale.x")    != model.getGyroXY().get("gryo.end.scale.x")
          && (model.getGyroXY().get("gryo.start.scale.x") + model.getGyroXY().get("gryo.end.scale.x") != 0)) {
            return 1;
        }
        if ( model.getGyroXY().get("gryo.start.scale.y")    != model.getGyroXY().get("gryo.end.scale.y")
          && (model.getGyroXY().get("gryo.start.scale.y") + model.getGyroXY().get("gryo.end.scale.y") != 0)) {
            return 1;
        }

        if ( model.getGyroXY().get("gryo.start.position.x") != model.getGyroXY().get("gryo.end.position.x")
          && (model.getGyroXY().get("gryo.start.position.x") + model.getGyroXY().get("gryo.end.position.x") != 0)) {
            return 1;
        }
        if ( model.getGyroXY().get("gryo.start.position.y") != model.getGyroXY().get("gryo.end.position.y")
          && (model.getGyroXY().get("gryo.start.position.y") + model.getGyroXY().get("gryo.end.position.y") != 0)) {
            return 1;
        }

        if ( model.getGyroXY().getDouble("gryo.start.angle") != model.getGyroXY().getDouble("gryo.end.angle")
          && (model.getGyroXY().getDouble("gryo.start.angle") + model.getGyroXY().getDouble("gryo.end.angle") != 0)) {
            return 1;
        }

        if ( model.getGyroXY().get("gryo.start.opacity") != model.getGyroXY().get("gryo.end.opacity")
          && (model.getGyroXY().get("gryo.start.opacity") + model.getGyroXY().get("gryo.end.opacity") != 0)) {
            return 1;
        }

        return 3;
    }

    /**
     * Checks the parent itself first, then recurses into element children only, returning the
     * first match in document order. Text and other non-element nodes are ignored, names compare
     * case-sensitively, and null comes back when nothing matches.
     */
    public static Element findElementNameFromChild(Element parent, String tagname) {
        Element tmpElement = null;
        if (parent.getNodeName().compareTo(tagname) == 0) {
            return parent;
        }
        for (int i = 0; i < parent.getChildNodes().getLength(); i++) {
            if (parent.getChildNodes().item(i) instanceof Element) {
                tmpElement = findElementNameFromChild((Element) parent.getChildNodes().item(i), tagname);
                if (tmpElement != null && tmpElement.getNodeName().compareTo(tagname) == 0) {
                    return tmpElement;
                }
            }
        }
        return tmpElement;
    }

    public static String getFilteredImageName(ModelImage img) {
        String imageModeString;
        // Root types other than ambient and ambient-fullcolor fall back to normal; id 3, root
        // ambient and name bg.png give "3_ambient_bg.png".
        if (img.getRoot().type.equals("ambient")) {
            imageModeString = "ambient";
        } else if (img.getRoot().type.equals("ambient-fullcolor")) {
            imageModeString = "ambient-fullcolor";
        } else {
            imageModeString = "normal";
        }

        return String.format("%s_%s_%s", img.getId(), imageModeString, img.getName());
    }

}
