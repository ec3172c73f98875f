/*
 * Writes the native watch face export. It first copies the project's res/watchface.xml to the
 * target file, edits that copy as a DOM and writes it back. The DOM pass sets watch-face
 * attributes from preferences, removes hidden elements, strips unit labels, rewrites locales and
 * renames filtered or multi-copy images to an id_type_name form. The resource pass then walks the
 * model tree from the normal root, and from the ambient high root when present, through the
 * exportResourceOf overloads. All of those overloads write below exportPath, which export sets
 * just before it starts that walk.
 */
package com.samsung.gwd;

import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.CImage;
import com.twelvemonkeys.io.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ExportNativeTpk {
    /**
     * Single shared instance with a private constructor. exportPath lives on this instance between
     * the DOM pass and the resource pass, so two exports running at once would share it.
     */
    public final static ExportNativeTpk INSTANCE = new ExportNativeTpk();
    /**
     * Destination folder for resource files, built from the BuildConfig output path and PATH_RES.
     * Most overloads append file names to it directly.
     */
    private String exportPath;

    private ExportNativeTpk() {
    }

    /**
     * path and name are joined without a separator, so path must already end with one. Any other
     * IOException returns before resources are copied. Parser errors are only printed, and
     * resource export still runs. A transform error is passed on as an IOException.
     */
    public void export(String path, String name) throws IOException, Exception {
        File xml = null;
        Application.LOGGER.info("ExportNativeTpk::export = " + path + "/" + name);
        try {
            // The target is replaced by a fresh copy of the project template, so each export edits
            // the project's watchface.xml and never an earlier output. If the copy fails, the
            // error is only printed and parsing still runs on whatever file is there.
            xml = new File(path + name);
            if (xml.exists()) {
                xml.delete();
            }
            FileUtil.copy(
                    new File(Project.getCurrent().getProjectDir() + "res" + File.separator + "watchface.xml"),
                    xml
                    );
        } catch (IOException e) {
            e.printStackTrace();
        }

        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
        try {
            // do not resolve external entities of the project file
            docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuildFact.setExpandEntityReferences(false);
            DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
            Document doc = docBuild.parse(xml);
            // normalize merges adjacent text nodes, so later lookups see a single node per text
            // run.
            doc.getDocumentElement().normalize();

            // Only the first watchface element is changed. With none in the template, watchface is
            // null and setAttribute throws NullPointerException.
            Element watchface = (Element) doc.getElementsByTagName("watchface").item(0);
            watchface.setAttribute("openweathermap_key", Config.INSTANCE.getPreferenceStore().getString("apis.weather.key"));
            watchface.setAttribute("autoRefresh", String.valueOf(Config.INSTANCE.getPreferenceStore().getInt("apis.auto.refresh")));

            // preview
            String thumbnailTime = Config.INSTANCE.getPreferenceStore().getString("general.thumbnail.image.time");
            // The preference must hold at least three colon-separated integers, each zero-padded
            // to two digits. For example, "9:5:0" gives preview_hour 09, preview_minute 05 and
            // preview_second 00. Fewer parts or non-numbers throw runtime exceptions that none of
            // the catch clauses handle.
            String[] tokens = thumbnailTime.split(":");
            watchface.setAttribute("preview_hour", String.format("%02d", Integer.parseInt(tokens[0])));
            watchface.setAttribute("preview_minute", String.format("%02d", Integer.parseInt(tokens[1])));
            watchface.setAttribute("preview_second", String.format("%02d", Integer.parseInt(tokens[2])));

            // Hidden elements are collected into a set and removed afterwards.
            // getElementsByTagName returns a live list, so its indexes would shift if nodes were
            // removed inside the loop.
            for (String modelName : Project.MODEL_NAMES) {
                NodeList list = doc.getElementsByTagName(modelName);
                Set<Node> targetElements = new HashSet<>();
                for (int i = 0; i < list.getLength(); i++) {
                    String visible = ((Element)list.item(i)).getAttribute("visible");
                    // A missing or empty visible attribute keeps the element. Any other value that
                    // Boolean.parseBoolean does not read as true, such as "false" or "no", removes
                    // it.
                    if (visible != null && !visible.isEmpty() && !Boolean.parseBoolean(visible)) {
                        targetElements.add(list.item(i));
                    }
                }
                for (Node target : targetElements) {
                    remove(doc, target);
                }
            }

            // convert source for native watchface
            NodeList list = doc.getElementsByTagName("text");
            // Pedometer texts lose their unit labels from postfix. A calorie text with postfix
            // "(kcal)" ends with an empty postfix, and a distance text with "steps(km)" becomes
            // "steps". Texts with other sources keep their postfix.
            for (int i = 0; i < list.getLength(); i++) {
                Element elmt = (Element)list.item(i);
                String source = elmt.getAttribute("source");
                String postfix = elmt.getAttribute("postfix");
                if (source.equals(Source.PEDOMETER_CALORIE.id)) {
                    if (postfix.contains("(cal)") || postfix.contains("(kcal)")) {
                        postfix = postfix.replace("(cal)", "").replace("(kcal)", "");
                        elmt.setAttribute("postfix", postfix);
                    }
                } else if (source.equals(Source.PEDOMETER_DISTANCE.id)) {
                    if (postfix.contains("(m)") || postfix.contains("(km)") || postfix.contains("(mile)")) {
                        postfix = postfix.replace("(m)", "").replace("(km)", "").replace("(mile)", "");
                        elmt.setAttribute("postfix", postfix);
                    }
                } else if (source.equals(Source.PEDOMETER_SPEED.id)) {
                    if (postfix.contains("(m/s)") || postfix.contains("(km/h)") || postfix.contains("(mile/h)")) {
                        postfix = postfix.replace("(m/s)", "").replace("(km/h)", "").replace("(mile/h)", "");
                        elmt.setAttribute("postfix", postfix);
                    }
                }

                String locale = elmt.getAttribute("locale");
                if (!locale.isEmpty()) {
                    // nb_FF works as a placeholder: no_NO is parked under it, every other no_
                    // becomes nb_NO, and the placeholder is turned back. So no_NO comes out
                    // unchanged, and a locale that already contained nb_FF would also come out as
                    // no_NO.
                    locale = locale.replace("no_NO", "nb_FF").replace("no_", "nb_NO").replace("nb_FF", "no_NO");
                    elmt.setAttribute("locale", locale);
                }
            }
            list = doc.getElementsByTagName("digitalclock");
            for (int i = 0; i < list.getLength(); i++) {
                Element elmt = (Element)list.item(i);
                String locale = elmt.getAttribute("locale");

                if (!locale.isEmpty()) {
                    // Same locale rewrite as for text elements.
                    locale = locale.replace("no_NO", "nb_FF").replace("no_", "nb_NO").replace("nb_FF", "no_NO");
                    elmt.setAttribute("locale", locale);
                }
            }
            list = doc.getElementsByTagName("background");
            for (int i = 0; i < list.getLength(); i++) {
                Element elmt = (Element)list.item(i);
                // An h attribute triggers the rename to id_type_name, with the parent element's
                // type attribute as the middle part. For example, id 3, parent type normal and
                // name bg.png give 3_normal_bg.png. The h, s and b attributes are then removed
                // from the element.
                if (!elmt.getAttribute("h").isEmpty()) {
                    Element root = (Element)elmt.getParentNode();
                    String newName = String.format("%s_%s_%s",
                            elmt.getAttribute("id"),
                            root.getAttribute("type"),
                            elmt.getAttribute("name")
                            );

                    elmt.setAttribute("name", newName);

                    elmt.removeAttribute("h");
                    elmt.removeAttribute("s");
                    elmt.removeAttribute("b");
                }
            }
            list = doc.getElementsByTagName("image");
            for (int i = 0; i < list.getLength(); i++) {
                Element elmt = (Element)list.item(i);
                // Same renaming as for background elements.
                if (!elmt.getAttribute("h").isEmpty()) {
                    Element root = (Element)elmt.getParentNode();
                    String newName = String.format("%s_%s_%s",
                            elmt.getAttribute("id"),
                            root.getAttribute("type"),
                            elmt.getAttribute("name")
                            );

                    elmt.setAttribute("name", newName);

                    elmt.removeAttribute("h");
                    elmt.removeAttribute("s");
                    elmt.removeAttribute("b");
                }
            }
            list = doc.getElementsByTagName("hand");
            for (int i = 0; i < list.getLength(); i++) {
                Element elmt = (Element)list.item(i);
                // Same renaming as for background elements.
                if (!elmt.getAttribute("h").isEmpty()) {
                    Element root = (Element)elmt.getParentNode();
                    String newName = String.format("%s_%s_%s",
                            elmt.getAttribute("id"),
                            root.getAttribute("type"),
                            elmt.getAttribute("name")
                            );

                    elmt.setAttribute("name", newName);

                    elmt.removeAttribute("h");
                    elmt.removeAttribute("s");
                    elmt.removeAttribute("b");
                }
            }
            list = doc.getElementsByTagName("index");
            for (int i = 0; i < list.getLength(); i++) {
                Element elmt = (Element)list.item(i);
                // Indexes are renamed when they carry h or when number is not 1.
                // exportResourceOf(ModelIndex) likewise saves a new file under id_type_name when
                // the model is filtered or its number is not 1. A missing or non-numeric number
                // attribute throws NumberFormatException, which escapes this method.
                if (!elmt.getAttribute("h").isEmpty() || Integer.valueOf(elmt.getAttribute("number")) != 1) {
                    Element root = (Element)elmt.getParentNode();
                    String newName = String.format("%s_%s_%s",
                            elmt.getAttribute("id"),
                            root.getAttribute("type"),
                            elmt.getAttribute("name")
                            );

                    elmt.setAttribute("name", newName);

                    elmt.removeAttribute("h");
                    elmt.removeAttribute("s");
                    elmt.removeAttribute("b");
                }

                // The ModelIndex overload saves a single image for a multi-copy index. Here x, y,
                // width and height take the merged_ values, and the number, merged_, angle and
                // pivot attributes are removed.
                if (Integer.valueOf(elmt.getAttribute("number")) != 1) {
                    elmt.setAttribute("x", elmt.getAttribute("merged_x"));
                    elmt.setAttribute("y", elmt.getAttribute("merged_y"));

                    elmt.setAttribute("width", elmt.getAttribute("merged_width"));
                    elmt.setAttribute("height", elmt.getAttribute("merged_height"));

                    elmt.removeAttribute("number");
                    elmt.removeAttribute("merged_x");
                    elmt.removeAttribute("merged_y");

                    elmt.removeAttribute("merged_width");
                    elmt.removeAttribute("merged_height");

                    elmt.removeAttribute("start_angle");
                    elmt.removeAttribute("end_angle");

                    elmt.removeAttribute("pivot_x");
                    elmt.removeAttribute("pivot_y");
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // indent-number sets four spaces per level, and the INDENT property below switches
            // indenting on.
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
            // The file is deleted and recreated, then FileOutputStream on the same path writes the
            // transformed document into it as UTF-8.
            if (xml.exists()) {
                xml.delete();
            }
            xml.createNewFile();

            writer = new OutputStreamWriter(new FileOutputStream(path+name), "UTF8");
            try {
                // The writer is closed in finally, so the file handle is released even when
                // transform throws.
                transformer.transform(source, new StreamResult(writer));
            } finally {
                writer.close();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (FileNotFoundException eReadOnly) {
            // A FileNotFoundException, for example when the output cannot be opened, goes to the
            // caller. Without this clause, the IOException clause below would print it and return
            // quietly.
            throw eReadOnly;
        } catch (TransformerException e) {
            e.printStackTrace();
            throw new IOException(e);
        } catch (IOException eIO) {
            eIO.printStackTrace();
            // Returning here skips the resource pass, so a failed XML write copies no resources in
            // this call.
            return;
        }

        // export resource
        exportPath = BuildConfig.INSTANCE.getOutputPath() +
                File.separator + BuildConfig.PATH_RES;
        // exportPath must be assigned before these calls, because every overload builds its
        // destination paths from it.
        exportResourceOf(Project.getCurrent().getNormalRoot());
        // Both trees write into the same folder, so files with equal names from the ambient high
        // tree overwrite those from the normal tree.
        if (Project.getCurrent().hasAODHigh()) {
            exportResourceOf(Project.getCurrent().getAmbientHighRoot());
        }

        if (Project.getCurrent().isMoonphaseEnabled()) {
            // The moonphase database is copied from the application's tizen contents folder, and
            // only when the project has the feature enabled.
            org.apache.commons.io.FileUtils.copyFile(
                    new File(Path.CONTENTS + "tizen" + File.separator + "moonphase.db"),
                    new File(exportPath + "moonphase.db")
                    );
        }
    }

    private void exportResourceOf(ModelComponent model) throws IOException, Exception {
        // Dispatch uses exact class equality, so a subclass not named here exports no files of its
        // own, though its children are still visited. ModelHand and ModelBackground reach the
        // ModelImage overload, and ModelDigitalclock reaches the ModelText overload, because each
        // cast picks the overload at compile time. Children are then walked depth first, covering
        // the whole tree below the root.
        if (model.getClass() == ModelAnimation.class) {
            exportResourceOf((ModelAnimation)model);
        } else if (model.getClass() == ModelIndex.class) {
            exportResourceOf((ModelIndex)model);
        } else if (model.getClass() == ModelHand.class || model.getClass() == ModelBackground.class
                || model.getClass() == ModelImage.class) {
            exportResourceOf((ModelImage)model);
        } else if (model.getClass() == ModelDigitalclock.class || model.getClass() == ModelText.class) {
            exportResourceOf((ModelText)model);
        }

        for (ModelComponent child : model.getChildren()) {
            exportResourceOf(child);
        }
    }

    private void exportResourceOf(ModelAnimation model) throws IOException, Exception {
        // Copies one frame file for each index from 0 to getDuration()-1 out of the project's
        // PATH_XML folder, keeping its name. A duration of 0 copies nothing.
        for (int i=0; i<model.getDuration(); i++) {
            org.apache.commons.io.FileUtils.copyFile(
                    new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getCurruntImage(i).getName()),
                    new File(exportPath + model.getCurruntImage(i).getName())
                    );
        }
    }

    private void exportResourceOf(ModelIndex model) throws IOException, Exception {
        boolean isMerged = false;
        String name = model.getName();

        // Filtered or multi-copy indexes are saved from getImage under id_type_name. Type is
        // ambient, ambient-fullcolor, or normal for any other root type, so id 7 under an ambient
        // root with name idx.png gives 7_ambient_idx.png. In every other case the original file is
        // copied under its own name.
        if (model.isFilterEnabled() || model.getNumber() != 1) {
            String type = (model.getRoot().type.equals("ambient")) ? "ambient"
                    : (model.getRoot().type.equals("ambient-fullcolor")) ? "ambient-fullcolor" : "normal";
            name = String.format("%s_%s_%s", model.getId(), type, model.getName());
            CImage mergedImage = new CImage(model.getImage());

            mergedImage.save(exportPath + File.separator + name);
            // dispose runs only after save succeeds; if save throws, this line is skipped.
            mergedImage.dispose();
            isMerged = true;
        }

        //export origin image
        if (!isMerged) {
            org.apache.commons.io.FileUtils.copyFile(
                    new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getName()),
                    new File(exportPath + name)
                    );
        }
    }

    private void exportResourceOf(ModelImage model) throws IOException, Exception  {
        // Buttons whose action changes the image also need each alternate image. These are taken
        // from RESOURCES_PATH rather than PATH_XML, and null paths are skipped.
        if (model.isButton() && model.getActionConfig()!=null && model.getActionConfig().getActionState()
                == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE) {
            for (int i = 0; i < model.getActionConfig().getImageCount(); i++) {
                String changeStr = model.getActionConfig().getChangeImagePath(i);
                if (changeStr != null) {
                    org.apache.commons.io.FileUtils.copyFile(
                            new File(Project.getCurrent().getProjectDir() + BuildConfig.RESOURCES_PATH + changeStr),
                            new File(exportPath + changeStr)
                            );
                }
            }
        }


        boolean isMerged = false;
        String fileName = model.getName();

        // merge
        if (model.isFilterEnabled()) {
            CImage mergedImage = new CImage(model.getImage());

            String type = (model.getRoot().type.equals("ambient")) ? "ambient"
                    : (model.getRoot().type.equals("ambient-fullcolor")) ? "ambient-fullcolor" : "normal";
                    fileName = String.format("%s_%s_%s", model.getId(), type, model.getName());
                    mergedImage.save(exportPath + File.separator + fileName);
                    mergedImage.dispose();
                    isMerged = true;
        }
        
        // just copy
        if (!isMerged) {
            org.apache.commons.io.FileUtils.copyFile(
                    new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getName()),
                    new File(exportPath + model.getName())
                    );
        }
    }

    private void exportResourceOf(ModelText model) throws IOException, Exception  {
        if ( model.hasBitmapFont() ) {
            // split takes a regex, and a backslash separator would be read as an escape, so
            // Pattern.quote is needed. The last token is the font folder name.
            String[] tokens = model.getBitmapFont().getName().split(Pattern.quote(File.separator));
            String fontFolderName = tokens[tokens.length - 1];
            String destFontPath = exportPath + "fonts" + File.separator + fontFolderName;
            File destFont = new File(destFontPath);
            // mkdir creates only the last folder level, and its result is not checked.
            // copyDirectory then copies the project's custom font folder of the same name into it.
            destFont.mkdir();

            org.apache.commons.io.FileUtils.copyDirectory(
                    new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + fontFolderName),
                    destFont
                    );
        } else {
            // A font named exactly Tizen is not copied. Any other name must exist as name.ttf in
            // the project's custom font folder, or copyFile throws.
            if (!model.getFontName().equals("Tizen")) {
                org.apache.commons.io.FileUtils.copyFile(
                        new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + model.getFontName() + ".ttf"),
                        new File(exportPath + "fonts" + File.separator + model.getFontName() + ".ttf")
                        );
            }
        }
    }

    /**
     * Searches depth first below node and removes item wherever it is a direct child. Called with
     * the document, it finds a target anywhere in the tree.
     */
    private static void remove(Node node, Node item) {
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).equals(item)) {
                node.removeChild(item);
            } else {
                remove(list.item(i), item);
            }
        }
    }
}
