package com.samsung.gwd;

import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

/**
 * The main window as Application builds it (fonts, resource tree, main shell, title bar, toolbar,
 * editor), for tests that run a job through it. Outside Equinox, the framework is started in this
 * JVM, for the platform's instance location that Config sets, and a bundle with this bundle's
 * name, version and icons folder is installed in it, for the version and images the program reads
 * from its bundle.
 */
public class ProgramWindow {

	private static boolean started;
	private static PropertyChangeSupport events;

	public static MainShellBasic open() throws Exception {
		if (!started) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("osgi.configuration.area", new File("osgi").getAbsolutePath());
			EclipseStarter.setInitialProperties(properties);
			BundleContext context = EclipseStarter.startup(new String[0], null);
			InternalPlatform.getDefault().start(context);
			context.installBundle("reference:file:" + bundle().getAbsolutePath()).start();
			FontConfig.loadTizenFonts();
			ResourceModelRoot.init();
			started = true;
		}
		// The parts listen to the program's events for as long as the program runs; they listen on a
		// copy, which close drops.
		events = (PropertyChangeSupport) get(EventManager.INSTANCE, "eventBroadcaster");
		PropertyChangeSupport copy = new PropertyChangeSupport(EventManager.class);
		for (PropertyChangeListener listener : events.getPropertyChangeListeners()) {
			PropertyChangeListenerProxy named = (PropertyChangeListenerProxy) listener;
			copy.addPropertyChangeListener(named.getPropertyName(), named.getListener());
		}
		set(EventManager.INSTANCE, "eventBroadcaster", copy);
		set(Application.class, "display", Display.getDefault());
		MainShellBasic shell = ShellFactory.createShell(Display.getDefault());
		set(Application.class, "mainShell", shell);
		UI.initFirst(shell);
		UI.initEditor(shell);
		return shell;
	}

	/** Runs the display's events for half a second, so posted work and opened shells settle. */
	public static void settle(Display display) throws InterruptedException {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				Thread.sleep(10);
		}
	}

	/** Closes the window and forgets the UI and its listeners, which the other tests run without. */
	public static void close(MainShellBasic shell) throws Exception {
		set(EventManager.INSTANCE, "eventBroadcaster", events);
		set(UI.class, "instance", null);
		set(Application.class, "mainShell", null);
		shell.dispose();
	}

	private static File bundle() throws Exception {
		File base = new File(System.getProperty("basedir"));
		File bundle = new File("bundle");
		new File(bundle, "META-INF").mkdirs();
		Manifest manifest = new Manifest();
		try (InputStream in = new FileInputStream(new File(base, "META-INF/MANIFEST.MF"))) {
			Attributes real = new Manifest(in).getMainAttributes();
			for (String name : new String[] { "Manifest-Version", "Bundle-ManifestVersion", "Bundle-SymbolicName", "Bundle-Version" }) {
				manifest.getMainAttributes().putValue(name, real.getValue(name));
			}
		}
		try (OutputStream out = new FileOutputStream(new File(bundle, "META-INF/MANIFEST.MF"))) {
			manifest.write(out);
		}
		File icons = new File(bundle, "icons");
		if (!icons.exists()) {
			Files.createSymbolicLink(icons.toPath(), new File(base, "icons").toPath());
		}
		return bundle;
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	/** The value of a private field, as the tests read the program's state. */
	public static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	private static Field field(Object owner, String name) throws Exception {
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
