/*
 * Builds ModelRoot trees, writes them through XmlSaver's private createElementTree under a
 * hand-made watchface element, and loads the file with XmlLoader into a newly opened project to
 * check components, roots, old and new schema versions and truncated files. One test instead
 * builds a project directly and inspects the DOM that XmlExporter produces. The project field
 * always holds the last project opened, which tearDown closes after each test.
 */
package com.samsung.gwd.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.Source;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * watchface.xml: the model trees written by XmlSaver's tree writer and read back by XmlLoader into
 * the current project. XmlSaver.save itself reads the bundle version from the running OSGi
 * framework, so the test writes the watchface element's device and schema attributes itself.
 */
public class ProjectXmlTest {

	/**
	 * A fresh folder for each test holds the watchface.xml it writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by saveAndLoad or by a test itself; a test that opens a second project closes this one
	 * first, since tearDown closes only the last.
	 */
	private Project project;

	@After
	public void tearDown() throws Exception {
		LoadedProject.close(project);
	}

	/**
	 * Creates a 100x40 text at x,y under parent with the given id and text; tests reuse ids across
	 * roots.
	 */
	private static ModelText text(ModelComponent parent, String id, int x, int y, String value) {
		ModelText text = new ModelText(parent);
		text.setId(id);
		text.setRect(x, y, 100, 40);
		text.setText(value);
		return text;
	}

	/** Writes the roots as XmlSaver does and loads the file into a new current project. */
	private String saveAndLoad(String schema, ModelRoot... roots) throws Exception {
		// The attributes stand in for those XmlSaver.save writes, with the Gear S2 screen values
		// and a schema version the caller picks, so both older and newer files can be produced.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element watchface = doc.createElement("watchface");
		watchface.setAttribute("schema_version", schema);
		watchface.setAttribute("screen_type", String.valueOf(DeviceSpec.GEAR_S2.screenType));
		watchface.setAttribute("width", String.valueOf(DeviceSpec.GEAR_S2.screenWidth));
		watchface.setAttribute("height", String.valueOf(DeviceSpec.GEAR_S2.screenHeight));
		// createElementTree is private and static, hence reflection and a null receiver; each root
		// becomes one child of watchface, in argument order.
		Method tree = XmlSaver.class.getDeclaredMethod("createElementTree", Document.class, ModelComponent.class);
		tree.setAccessible(true);
		for (ModelRoot root : roots) {
			watchface.appendChild((Element) tree.invoke(null, doc, root));
		}
		doc.appendChild(watchface);
		String dir = tmp.getRoot().getPath() + File.separator;
		// A Transformer built without a stylesheet copies the DOM unchanged into dir plus
		// Project.XML_NAME.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(dir + Project.XML_NAME)));

		// The project is opened before XmlLoader.load, which fills it from the file; the device
		// spec comes from the watchface attributes, as the first test asserts.
		project = LoadedProject.open(null, false);
		XmlLoader.load(dir, Project.XML_NAME);
		return dir;
	}

	@Test
	public void savedTreeLoadsBackWithTheSameComponents() throws Exception {
		// Makes sure an SWT display exists before any model is built.
		Display.getDefault();
		ModelRoot normal = new ModelRoot("normal");
		text(normal, "Text 1", 10, 20, "hello");
		ModelGroup group = new ModelGroup(normal);
		text(group, "Text 2", 50, 60, "world");
		group.update();

		saveAndLoad(Project.SCHEMA_VERSION, normal);

		assertEquals(DeviceSpec.GEAR_S2, project.getDeviceSpec());
		ModelRoot loaded = project.getNormalRoot();
		// Two children are expected, Text 1 and the group, with Text 2 inside the group still at
		// its written 50,60.
		assertEquals(2, loaded.getChildren().size());
		ModelText first = (ModelText) loaded.getChildren().get(0);
		assertEquals("Text 1", first.getId());
		assertEquals("hello", first.getText());
		assertEquals(new Rectangle(10, 20, 100, 40), first.getRect());
		ModelComponent inner = loaded.getChildren().get(1).getChildren().get(0);
		assertEquals("Text 2", inner.getId());
		assertEquals("world", ((ModelText) inner).getText());
		assertEquals(new Rectangle(50, 60, 100, 40), inner.getRect());
		// Only a normal root was written, so no high-colour always-on root should exist.
		assertNull(project.getAmbientHighRoot());
	}

	@Test
	public void highColourAlwaysOnTreeLoadsIntoItsOwnRoot() throws Exception {
		Display.getDefault();
		ModelRoot normal = new ModelRoot("normal");
		text(normal, "Text 1", 10, 20, "day");
		// A root named ambient-fullcolor is expected to load as the project's own high-colour
		// always-on root, kept apart from the normal root although both hold a Text 1.
		ModelRoot ambient = new ModelRoot("ambient-fullcolor");
		text(ambient, "Text 1", 30, 40, "night");

		saveAndLoad(Project.SCHEMA_VERSION, normal, ambient);

		assertTrue(project.hasAODHigh());
		assertEquals("day", ((ModelText) project.getNormalRoot().getChildren().get(0)).getText());
		assertEquals(1, project.getAmbientHighRoot().getChildren().size());
		ModelText aod = (ModelText) project.getAmbientHighRoot().getChildren().get(0);
		assertEquals("night", aod.getText());
		assertEquals(new Rectangle(30, 40, 100, 40), aod.getRect());
	}

	@Test
	public void sourceTextsLoadWithTheirDisplayTypeAndUnitLabel() throws Exception {
		// a weather source reads the current city from the preferences, which need the platform
		MainShellBasic shell = ProgramWindow.open();
		try {
			ModelRoot normal = new ModelRoot("normal");
			// A WEATHER_TYPE text is expected to come back with display type Main, and a
			// PEDOMETER_SPEED text with format %d with the postfix " (km/h)".
			text(normal, "Text 1", 10, 20, "a").setSource(Source.WEATHER_TYPE);
			ModelText speed = text(normal, "Text 2", 10, 60, "b");
			speed.setSource(Source.PEDOMETER_SPEED);
			speed.setFormat("%d");

			saveAndLoad(Project.SCHEMA_VERSION, normal);

			List<ModelComponent> loaded = project.getNormalRoot().getChildren();
			assertEquals("Main", ((ModelText) loaded.get(0)).getDisplayType());
			assertEquals(" (km/h)", ((ModelText) loaded.get(1)).getPostfix());
		} finally {
			ProgramWindow.close(shell);
		}
	}

	/** The watch's watchface.xml, as the build exports it. */
	@Test
	public void exportKeepsTheCaseOfABitmapFontTextBesideAComplication() throws Exception {
		Display.getDefault();
		project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		ModelText text = text(project.getNormalRoot(), "Text 1", 10, 20, "abc");
		text.setCase(ModelText.CaseType.CASE_UPPER);
		text.loadBitmapFont("digits");
		new ModelComplication(project.getNormalRoot());

		// exportDocument receives the roots to export and a directory path; the test looks only at
		// the returned document.
		Document doc = new XmlExporter().exportDocument(Collections.singletonList(project.getNormalRoot()),
				tmp.getRoot().getPath() + File.separator);

		// The first font element must sit inside an upper element and keep the text as typed, abc,
		// so the case rule is carried by the wrapper rather than applied to the text.
		Element font = (Element) doc.getElementsByTagName("font").item(0);
		assertEquals("upper", font.getParentNode().getNodeName());
		assertEquals("abc", font.getTextContent());
	}

	@Test
	public void olderSchemasMoveGroupChildrenAndNewerOnesAreRefused() throws Exception {
		Display.getDefault();
		ModelRoot normal = new ModelRoot("normal");
		ModelGroup group = new ModelGroup(normal);
		text(group, "Text 1", 5, 8, "a");
		group.update();

		// Before 1.4 a child's position was stored relative to its group, here at 5,8.
		saveAndLoad("1.3", normal);
		// Read under 1.3 rules the child's stored 5,8 is added to its group's origin, which gives
		// 10,16 here.
		assertEquals(new Rectangle(10, 16, 100, 40), project.getNormalRoot().getChildren().get(0).getChildren().get(0).getRect());

		// Closed here because saveAndLoad opens another project and overwrites the field.
		LoadedProject.close(project);
		try {
			// A schema newer than the loader accepts must fail with an ExecutionException carrying
			// this exact message.
			saveAndLoad("1.6", normal);
			fail("a file of a later schema was loaded");
		} catch (ExecutionException e) {
			assertEquals("Later version required.", e.getMessage());
		}
	}

	@Test
	public void aFileCutShortIsRefusedInsteadOfOpeningEmpty() throws Exception {
		Display.getDefault();
		ModelRoot normal = new ModelRoot("normal");
		text(normal, "Text 1", 10, 20, "hello");
		String dir = saveAndLoad(Project.SCHEMA_VERSION, normal);
		File file = new File(dir + Project.XML_NAME);
		byte[] whole = Files.readAllBytes(file.toPath());
		// Keeping only the first half of the bytes leaves elements unclosed, which must raise an
		// ExecutionException instead of loading an empty face.
		Files.write(file.toPath(), Arrays.copyOf(whole, whole.length / 2));

		// A fresh current project is opened so the load fills it rather than the one saveAndLoad
		// already filled.
		LoadedProject.close(project);
		project = LoadedProject.open(null, false);
		try {
			XmlLoader.load(dir, Project.XML_NAME);
			fail("a file cut short was opened as an empty face");
		} catch (ExecutionException expected) {
		}
	}
}
