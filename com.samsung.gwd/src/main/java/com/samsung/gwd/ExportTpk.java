/*
 * Builds the watch face XML from the project's model roots and writes it as a UTF-8 file at path
 * plus name. export collects the roots and the res output folder, passes both to
 * XmlExporter.exportDocument, then hands the resulting document to write, which configures a
 * transformer and streams it out. The singleton's exportPath is reset on every export call.
 */
package com.samsung.gwd;

import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.xml.XmlExporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

class ExportTpk  {
    public final static ExportTpk INSTANCE = new ExportTpk();
    /**
     * Shared by every caller of INSTANCE and overwritten on each export.
     */
    private String exportPath;

    private ExportTpk() {
    }

    /**
     * Ambient high root, when present, is passed before the normal root. Resources go to the build
     * output's res folder.
     */
    public void export(String path, String name) throws IOException, Exception {
        // Order matters here: the ambient high root goes in first, and the normal root is always
        // added last.
        List<ModelRoot> models = new ArrayList<>();
        if (Project.getCurrent().hasAODHigh()) {
            models.add(Project.getCurrent().getAmbientHighRoot());
        }
        models.add(Project.getCurrent().getNormalRoot());

        // exportPath has to be set before exportDocument runs, because that call receives it.
        exportPath = BuildConfig.INSTANCE.getOutputPath() +
                File.separator + BuildConfig.PATH_RES;
        XmlExporter xmlExporter = new XmlExporter();
        Document doc = xmlExporter.exportDocument(models, exportPath);

        write(doc, path, name);
    }

    private void write(Document doc, String path, String name) throws IOException {

        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        Transformer transformer = null;
        try {
            transformer = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        // Only band screens get indented output. Other screen types get it unindented.
        if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.BAND) {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        } else {
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
        }

        DOMSource source = new DOMSource(doc);
        Writer res = null;
        try {
            // path and name are joined with no separator between them, so path must already end
            // with one.
            res = new OutputStreamWriter(new FileOutputStream(path+name), "UTF8");

        } catch (FileNotFoundException eReadOnly) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first. It
            // is rethrown without being printed.
            throw eReadOnly;
        } catch (IOException eIO) {
            eIO.printStackTrace();
            throw eIO;
        }

        try {
            // A transform failure is passed on to the caller. The stream is still closed, which can
            // leave a partial or empty file.
            transformer.transform(source, new StreamResult(res));
        } catch (TransformerException e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            // Closing in finally runs on success and on a transform failure alike.
            res.close();
        }
    }
}
