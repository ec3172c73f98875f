/*
 * Converts a media model into three XML forms and back from one of them. The project form is a
 * "media" element with basic, dimension and name attributes. Loading reads that element back into
 * a model tied to the current project resource directory. The export form is a "part" of type
 * video whose "video" child holds playback settings and a resolved file path. Complication XML
 * reuses the project element, and copying files is left to the two exporter classes.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelMedia;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.xml.model.attribute.AttributeExporter;
import com.samsung.gwd.xml.model.attribute.AttributeLoader;
import com.samsung.gwd.xml.model.attribute.AttributeSaver;
import com.samsung.gwd.xml.resource.ComplicationResourceExporter;
import com.samsung.gwd.xml.resource.ResourceExporter;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlMedia extends XmlBase {

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        // Export dispatch uses this test: XmlRoot hands each child to the first handler in
        // XmlConstants.xmlList whose test passes.
        return modelComponent instanceof ModelMedia;
    }

    @Override
    public Element createProjectElement(final Document doc, final ModelComponent modelComponent) {
        final ModelMedia model = (ModelMedia) modelComponent;
        final Element media = doc.createElement(getProjectTagName());

        AttributeSaver.setBasicAttribute(media, model);
        AttributeSaver.setDimensionAttribute(media, model);
        media.setAttribute("name", model.getMediaName());
        return media;
    }

    @Override
    public ModelComponent createModelComponent(final Element element, final ModelComponent parent) {
        // A missing "name" attribute reads as an empty string under DOM rules, not null. The name
        // is resolved against Project.getCurrentResourceDir(), so that directory has to be set
        // before a project is loaded.
        final ModelMedia model = new ModelMedia(parent, Project.getCurrentResourceDir(), element.getAttribute("name"));
        AttributeLoader.setBasicInfo(model, element);
        AttributeLoader.setDimension(model, element);
        return model;
    }

    @Override
    public String getProjectTagName() {
        return "media";
    }

    @Override
    public List<Element> createExportElement(final Element watchface, final Document doc, final ModelComponent modelComponent) {
        final ModelMedia model = (ModelMedia) modelComponent;
        final Element media = doc.createElement("part");
        media.setAttribute("type", "video");
        AttributeExporter.setDimensionAttribute(doc, media, model);
        final Element video = doc.createElement("video");
        // The four mode values and the repeat delay are written as decimal integers, but
        // display_mode is copied as a string.
        video.setAttribute("autostart", Integer.toString(model.getAutoStartMode()));
        video.setAttribute("rewind", Integer.toString(model.getRewindMode()));
        video.setAttribute("repeat", Integer.toString(model.getRepeatMode()));
        video.setAttribute("delay_repeat", Integer.toString(model.getDelayRepeat()));
        video.setAttribute("background_play", Integer.toString(model.getBackgroundPlayMode()));
        video.setAttribute("display_mode", model.getDisplayMode());
        // The path comes from the ResourceManager entry for the media name under type MEDIA, not
        // from the name itself. getPath is called on that entry directly, so the name has to be
        // registered there by export time.
        video.setAttribute("filepath", ResourceManager.get(model.getMediaName(), ResourceManager.ResourceType.MEDIA).getPath());
        media.appendChild(video);
        return Collections.singletonList(media);
    }

    @Override
    public void exportResource(final ModelComponent modelComponent, final String exportPath) throws Exception {
        final ModelMedia model = (ModelMedia) modelComponent;
        ResourceExporter.exportMedia(model, exportPath);
    }

    @Override
    public void exportComplicationResource(final ModelComponent modelComponent, final String exportPath) throws Exception {
        final ModelMedia model = (ModelMedia) modelComponent;
        ComplicationResourceExporter.exportMedia(model, exportPath);
    }

    @Override
    public Element createComplicationXmlElement(final Document doc, final ModelComponent modelComponent, final String complicationResFolderName) {
       // Complication XML is the same as the project element, and complicationResFolderName is not
       // used.
       return createProjectElement(doc, modelComponent);
    }
}
