/*
 * Saves the selected components as a named custom complication. It asks for a name and checks it
 * against existing entries under Path.COMPLICATION. It then copies the selection into a standalone
 * ModelRoot and builds a watchface XML document from it. It writes complication.xml and a PNG icon
 * into <name>/res/, exports each component's resources into a timestamped subfolder, and moves any
 * exported fonts into res/fonts. The fields carry state from action() into the private helpers, so
 * those helpers are only meaningful after action() has set the name, the model root and the
 * folders.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Application;
import com.samsung.gwd.Capture;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.VersionControl;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.editparts.RunEditPartFactory;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.TextInputPopup;
import com.samsung.gwd.xml.XmlConstants;
import com.samsung.gwd.xml.XmlSaver;
import com.samsung.gwd.xml.model.XmlBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SaveAsComplicationAction extends Action {

    /**
     * The name, copied model root and output folders are filled in by action() and then read by
     * saveComplicationIcon and copyResources.
     */
    String complicationName;
    ModelRoot selectedComponentModelRoot;
    File complicationResFolder;
    File fontsFolder;

    public SaveAsComplicationAction() {
        setName("Save As Complication");
    }

    @Override
    protected boolean action() {
        Application.LOGGER.info("Save as complication action started...");

        // A null result from the popup ends the action without any message; otherwise the name is
        // trimmed before it is validated.
        complicationName = TextInputPopup.open(UI.getInstance().getShell(), "Custom complication", "Custom complication name");
        if (complicationName == null) return false;
        complicationName = complicationName.trim();

        if (complicationName == null || complicationName.isEmpty()) {
            Application.LOGGER.info("Givem complication name is null or empty");
            MessagePopup.open(Application.getMainShell(), SWT.OK, "Invalid complication name",
                    SWT.OK, PropertyManager.getString("notice"), PropertyManager.getString("save_as_complication_invalid_name"));
            return false;
        }

        File complicationsFolder = new File(Path.COMPLICATION);

        if (!complicationsFolder.isDirectory()) {
            complicationsFolder.mkdir();
        } else {
            // The list holds the names of both files and folders under the complications folder.
            // Sorting is required for binarySearch, which needs sorted input and matches names
            // exactly and case-sensitively.
            String[] children = complicationsFolder.list();
            Arrays.sort(children);
            if (Arrays.binarySearch(children, complicationName) >= 0) {
                // Only an SWT.NO answer aborts. Any other answer continues and reuses the existing
                // folder, whose res folder is then emptied.
                int popupRes = MessagePopup.open(Application.getMainShell(), 2240, "Complication name exist",
                        SWT.YES, PropertyManager.getString("warning"), PropertyManager.getString("save_as_complication_already_exist"));
                if (popupRes == SWT.NO) return false;
            }
        }

        // The copy is built before any folders are touched, and both the XML tree and the icon are
        // produced from it.
        selectedComponentModelRoot = createSelectedComponentsModelRoot();

        // XML tree transform start
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;
        try {
            docBuilder = docFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            return false;
        }
        Document doc = docBuilder.newDocument();

        Element watchface = doc.createElement("watchface");
        // The header attributes come from the current project's device spec, so the saved
        // complication records the screen it was designed for.
        watchface.setAttribute("version",VersionControl.getBundleNumbericVersion());
        watchface.setAttribute("schema_version","1.5");
        watchface.setAttribute("name", "complication.xml");

        watchface.setAttribute("device_name", Project.getCurrent().getDeviceSpec().name);

        watchface.setAttribute("screen_type", String.valueOf(Project.getCurrent().getDeviceSpec().screenType));
        watchface.setAttribute("width", String.valueOf(Project.getCurrent().getDeviceSpec().screenWidth));
        watchface.setAttribute("height", String.valueOf(Project.getCurrent().getDeviceSpec().screenHeight));

        File comFolder = new File(Path.COMPLICATION + File.separator + complicationName);
        if (!comFolder.isDirectory()) {
            comFolder.mkdir();
        }

        // For a name such as Weather this becomes Path.COMPLICATION/Weather/res/ with a trailing
        // separator, which the helpers rely on when they append file names.
        String resPath = Path.COMPLICATION + File.separator + complicationName + File.separator + "res" + File.separator;
        File resFolder = new File(resPath);

        if (!resFolder.isDirectory()) {
            resFolder.mkdir();
            Application.LOGGER.info("Folder created : " + resFolder.getPath());
        } else {
            try {
                // Emptying res drops the XML, icon and timestamped folders of an earlier save
                // under the same name. A failure here is only printed, and saving continues over
                // whatever is left.
                FileUtils.cleanDirectory(resFolder);
                Application.LOGGER.info("Folder cleaned : " + resFolder.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The current time in milliseconds keeps the folder name distinct on each save; for
        // Weather at 12345 ms it is "_Weather_12345_".
        String complicationResFolderName = String.format("_%s_%d_", complicationName, System.currentTimeMillis());
        complicationResFolder = new File(resPath + complicationResFolderName);
        if (!complicationResFolder.isDirectory()) {
            complicationResFolder.mkdir();
            Application.LOGGER.info("Folder created : " + complicationResFolder.getPath());
        }

        fontsFolder = new File(resPath +"fonts");
        if (!fontsFolder.isDirectory()) {
            Application.LOGGER.info("Folder cleaned : " + fontsFolder.getPath());
            fontsFolder.mkdir();
        }

        // The folder name is passed into the element tree so the XML can point at the same folder
        // that copyResources fills.
        watchface.appendChild(XmlSaver.createComplicationElementTree(doc, selectedComponentModelRoot, complicationResFolderName));

        doc.appendChild(watchface);
        saveXmlFile(resPath, doc);
        // The icon is rendered from selectedComponentModelRoot, which must already be set.
        saveComplicationIcon(resPath);

        // A resource copy failure is printed and shown, and the action reports no success.
        try {
            // Resources go into the timestamped folder. The XML and icon are already written at
            // this point, so a failed copy leaves them on disk.
            copyResources(complicationResFolder.getPath() + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            MessagePopup.openWarning(PropertyManager.getString("save_as_complication_copy_fail"));
            return false;
        }

        Application.LOGGER.info("Complication saved successfully");

        return true;
    }

    @Override
    public boolean canExecute() {
        return true;
    }

    /**
     * Builds a fresh root and copies each selected component into it. Each known type is copied
     * with the new root and the source, then given the source's id so the copy keeps the same
     * identifier.
     */
    private ModelRoot createSelectedComponentsModelRoot() {
        ModelRoot modelRoot = new ModelRoot("normal");
        for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {

            if (model instanceof ModelGroup) {
                ModelGroup g = new ModelGroup(modelRoot, (ModelGroup) model);
                g.setId(model.getId());
            } else if (model instanceof ModelDigitalclock) {
                ModelDigitalclock clock = new ModelDigitalclock(modelRoot, (ModelDigitalclock) model);
                clock.setId(model.getId());
            } else if (model instanceof ModelText) {
                ModelText t = new ModelText(modelRoot, (ModelText) model);
                t.setId(model.getId());
            } else if (model instanceof ModelHand) {
                ModelHand hand = new ModelHand(modelRoot, (ModelHand) model);
                hand.setId(model.getId());
            } else if (model instanceof ModelIndex) {
                ModelIndex index = new ModelIndex(modelRoot, (ModelIndex) model);
                index.setId(model.getId());
            } else if (model instanceof ModelBackground) {
                ModelBackground background = new ModelBackground(modelRoot, (ModelBackground) model);
                background.setId(model.getId());
            } else if (model instanceof ModelAnimation) {
                ModelAnimation animation = new ModelAnimation(modelRoot, (ModelAnimation) model);
                animation.setId(model.getId());
            } else if (model instanceof ModelImage) {
                ModelImage image = new ModelImage(modelRoot, (ModelImage) model);
                image.setId(model.getId());
            } else {
                // A component of any other type is added to the new root as the same object, not
                // as a copy.
                modelRoot.addChild(model);
            }
        }
        return modelRoot;
    }

    /**
     * Writes doc as UTF-8 XML, indented by four spaces, to path + "complication.xml", deleting any
     * existing file first.
     */
    private void saveXmlFile(String path, Document doc) {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        transformerFactory.setAttribute("indent-number", new Integer(4));
        Transformer transformer = null;
        try {
            transformer = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        DOMSource source = new DOMSource(doc);
        Writer writer = null;
        try {
            File newXml = new File(path+"complication.xml");
            if(newXml.exists()) {
                newXml.delete();
            }
            newXml.createNewFile();
            writer = new OutputStreamWriter(new FileOutputStream(path+"complication.xml"),"UTF8");
            transformer.transform(source, new StreamResult(writer));
            writer.close();
        } catch (FileNotFoundException eReadOnly) {
            eReadOnly.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException eIO) {
            eIO.printStackTrace();
            return;
        }

        Application.LOGGER.info("Save XML: " + path + "complication.xml");
    }

    /**
     * Renders the copied components at the device spec's size and saves the image as
     * res/<name>.png, next to complication.xml.
     */
    private void saveComplicationIcon(String resPath) {
        DeviceSpec deviceSpec = Project.getCurrent().getDeviceSpec();
        Capture.captureAndSave(selectedComponentModelRoot, deviceSpec, resPath+complicationName+".png", new RunEditPartFactory());
        Application.LOGGER.info("Saved Icon: " + resPath + complicationName + ".png");
    }

    /**
     * Exceptions from the exporters propagate to action(), which shows the copy-failure warning.
     */
    private void copyResources(String exportPath) throws Exception{
        for(ModelComponent model : Project.getCurrent().getSelectedChildren()) {
            if (model instanceof ModelGroup) {
                // A group is not exported itself; each component from its flattened child list is
                // exported on its own.
                for (ModelComponent child : model.getFlatChildren()) {
                    for (XmlBase ml : XmlConstants.xmlList) {
                        // The first handler in XmlConstants.xmlList that accepts the model exports
                        // it, and the break stops later handlers from exporting it again. A model
                        // that no handler accepts exports nothing.
                        if (ml.canHandleModel(child)) {
                            ml.exportComplicationResource(child, exportPath);
                            break;
                        }
                    }
                }
            } else {
                for (XmlBase ml : XmlConstants.xmlList) {
                    if (ml.canHandleModel(model)) {
                        ml.exportComplicationResource(model, exportPath);
                        break;
                    }
                }
            }
        }

        // Exporters may write fonts into a fonts folder inside the timestamped folder. It is
        // merged into the shared res/fonts and then removed from its first location.
        File temp = new File(exportPath + "fonts");
        if(temp.isDirectory()){
            FileUtils.copyDirectory(temp, fontsFolder);
            FileUtils.deleteDirectory(temp);
        }

        Application.LOGGER.info("Resource copied from complication folder to project folder");
    }

}
