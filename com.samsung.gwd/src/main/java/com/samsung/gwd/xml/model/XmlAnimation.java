/*
 * Converts an animation model to and from its project XML element, and builds the export part that
 * plays its frames. createProjectElement and createModelComponent are inverse paths: the repeat
 * value and the shared basic, dimension, appearance and condition attributes are written through
 * AttributeSaver and read back through AttributeLoader. createExportElement emits an image part
 * with an image-set. The image-set carries timing and autostart settings chosen from the repeat
 * value, plus one image child per frame. Resource copying is handed to ResourceExporter and
 * ComplicationResourceExporter.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.xml.model.attribute.AttributeExporter;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;
import com.samsung.gwd.xml.resource.ComplicationResourceExporter;
import com.samsung.gwd.xml.resource.ResourceExporter;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlAnimation extends XmlBase {

    @Override
    public String getProjectTagName() {
        return "animation";
    }

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        return modelComponent instanceof ModelAnimation;
    }

    @Override
    public Element createProjectElement(Document doc, ModelComponent modelComponent) {
        ModelAnimation model = (ModelAnimation) modelComponent;
        Element animation = doc.createElement(getProjectTagName());

        // Animation Element Attributes
        animation.setAttribute("repeat", String.valueOf(model.getRepeat()));
        AttributeSaver.setBasicAttribute(animation, model);
        AttributeSaver.setDimensionAttribute(animation, model);
        AttributeSaver.setAppearanceAttribute(animation, model);

        AttributeSaver.addConditionElement(doc, animation, model);

        return animation;
    }

    @Override
    public ModelComponent createModelComponent(Element element, ModelComponent parent) {
        ModelAnimation model = new ModelAnimation(parent);

        // Animation Element Attributes
        if (!element.getAttribute("repeat").isEmpty()) {
            // An empty or missing attribute keeps the model's starting repeat value. A non-numeric
            // value makes parseInt throw NumberFormatException and aborts loading this element.
            model.setRepeat(Integer.parseInt(element.getAttribute("repeat")));
        }
        AttributeLoader.setDimension(model, element);
        AttributeLoader.setBasicInfo(model, element);
        AttributeLoader.setAppearance(model, element);

        AttributeLoader.setCondition(model, element);

        return model;
    }

    @Override
    public List<Element> createExportElement(Element watchface, Document doc, ModelComponent modelComponent) {
        ModelAnimation model = (ModelAnimation) modelComponent;
        Element part = doc.createElement("part");
        part.setAttribute("type", "image");

        AttributeExporter.setDimensionAttribute(doc, part, model);
        AttributeExporter.addRotateElement(doc, part, model);
        AttributeExporter.addOpacityElement(doc, part, model);

        Element imageSet = doc.createElement("image-set");
        //20*3.3=66
        imageSet.setAttribute("delay", String.valueOf(66));

        // Only repeat values -1, 1, 2, 3 and 4 set attributes here; any other value, such as 0,
        // leaves repeat and autostart unset on the image-set.
        if (model.getRepeat() == -1) {
            // Play repeatedly
            imageSet.setAttribute("repeat", "1");
        } else if (model.getRepeat() == 1) {
            // Play once
            // We want play animation 1time and then stop.
            imageSet.setAttribute("repeat", "false");
            imageSet.setAttribute("rewind", "true");
            imageSet.setAttribute("autostart", "true");
        } else if (model.getRepeat() == 2) {
            // Repeat 2 and 3 start playback on the next second and the next minute, and set repeat
            // to 0 as the hourly case does.
            imageSet.setAttribute("repeat", "0");
            imageSet.setAttribute("autostart", "on-next-second");
        } else if (model.getRepeat() == 3) {
            imageSet.setAttribute("repeat", "0");
            imageSet.setAttribute("autostart", "on-next-minute");
        } else if (model.getRepeat() == 4) {
            // On next hour : auto-start on every hour
            imageSet.setAttribute("repeat", "0");
            imageSet.setAttribute("autostart", "on-next-hour");
        }

        int duration = model.getDuration();

        // On GEAR_S3 with endless repeat, the frame count grows by whole multiples of the base
        // duration until it is at least 300. For a base of 40 it goes 40, 80, ... 280, 320 and
        // stops at 320, so 320 frame indices are emitted.
        if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3 && model.getRepeat() == -1) {
            for (; duration < 300; duration += model.getDuration()) {
                // Set duration in multiples of original duration until duration reaches 300
            }
        }

        // Runs after the GEAR_S3 extension. A 15-frame endlessly repeating animation therefore has
        // its autostart and repeat overwritten to on-next-second and 0, and its duration reset to
        // 15, which undoes any extension.
        if (model.getDuration() == 15 && model.getRepeat() == -1) {
            imageSet.setAttribute("autostart", "on-next-second");
            imageSet.setAttribute("repeat", "0");
            duration = model.getDuration();
        }

        // Asks the model for the frame at each index below duration and emits that frame's name as
        // an image child. Indices with no frame are skipped, so there can be fewer images than
        // duration.
        for (int i = 0; i < duration; i++) {
            ModelImage frame = model.getCurruntImage(i);

            if (frame == null) {
                continue;
            }

            Element image = doc.createElement("image");
            image.appendChild(doc.createTextNode(frame.getName()));
            imageSet.appendChild(image);
        }

        part.appendChild(imageSet);

        return Collections.singletonList(part);
    }

    @Override
    public void exportResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelAnimation model = (ModelAnimation) modelComponent;
        ResourceExporter.exportAnimation(model, exportPath);
    }

    @Override
    public void exportComplicationResource(ModelComponent modelComponent, String exportPath) throws Exception {
        ModelAnimation model = (ModelAnimation) modelComponent;
        ComplicationResourceExporter.exportAnimation(model, exportPath);
    }

    /**
     * The complication resource folder name is not used; complications get the same element as the
     * project file.
     */
    @Override
    public Element createComplicationXmlElement(Document doc, ModelComponent modelComponent, String complicationResFolderName) {
        return createProjectElement(doc, modelComponent);
    }

}
