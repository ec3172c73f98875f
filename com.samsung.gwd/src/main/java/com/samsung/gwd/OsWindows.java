/*
 * Gives access to Windows-only font and shell functions held in a separate jar. On Windows the
 * constructor loads that jar from the lib folder under Path.CONTENTS, creates its Main class and
 * looks up four methods by reflection. Each public method checks the OS and its looked-up Method,
 * then forwards its arguments to the helper object. When the OS is not Windows or loading failed,
 * each method falls back to a no-op, 0 or a plain FontData.
 */
package com.samsung.gwd;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Shell;

/*
 * This class can load extra class to handle Microsoft Windows specified functions.
 */
public class OsWindows {
	/**
	 * Created when the class is loaded, so the jar is loaded at most once per run.
	 */
	public final static OsWindows INSTANCE = new OsWindows();

	/**
	 * Helper instance that all four Method fields are invoked on; null when loading did not
	 * happen.
	 */
	Object libObject;
	Method setAltF4Handler;
	Method getFontWeight;
	Method createFontData;
	Method setStyle;
	
	/**
	 * On other systems, or when loading or lookup throws, the fields stay null and every public
	 * method takes its fallback.
	 */
	public OsWindows() {	
		if( !System.getProperty("os.name").contains("Windows") ) {
			return;
		}
		
		try {
			String jarName = "com.samsung.gwd.lib.windows.jar";
			String className = "com.samsung.gwd.lib.windows.Main";

			// Path.CONTENTS is joined directly with "lib", so it must end with a separator.
			String jarPath = Path.CONTENTS + "lib" + File.separator + jarName;
			File jarFile = new File(jarPath);

			// Load jar file.
			URLClassLoader classLoader = new URLClassLoader(
					new URL[] { jarFile.toURI().toURL() }, getClass()
					.getClassLoader());

			// The helper's parent loader is this class's loader, so the SWT and command classes in
			// the method signatures resolve to the same types used here.
			Class<?> mainClass = classLoader.loadClass(className);

			libObject = mainClass.newInstance();
			setAltF4Handler = mainClass.getMethod("setAltF4Handler", new Class[]{org.eclipse.swt.widgets.Shell.class, org.eclipse.core.commands.AbstractHandler.class});
			getFontWeight = mainClass.getMethod("getFontWeight", new Class[]{org.eclipse.swt.graphics.FontData.class});
			createFontData = mainClass.getMethod("createFontData", new Class[]{String.class, int.class, int.class, int.class});
			setStyle = mainClass.getMethod("setStyle", new Class[]{org.eclipse.swt.graphics.FontData.class, int.class});
			// The class loader is closed once the four methods have been looked up.
			classLoader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/*
	 * Override Alt+F4 key of the application shell to specified handler.
	 * USED ONLY FOR WINDOWS.
	 */
	public void setAltF4Handler(Shell shell, AbstractHandler handler) {
		// Does nothing off Windows or when the method was not found; a failed call is only
		// printed.
		if( !System.getProperty("os.name").contains("Windows") || setAltF4Handler == null ) {
			return;
		}

		Object[] args = {shell, handler};
		try {
			setAltF4Handler.invoke(libObject, args);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 off Windows, when the method was not found, or when the call throws.
	 */
	public int getFontWeight(FontData data) {
		if( !System.getProperty("os.name").contains("Windows") || getFontWeight == null ) {
			return 0;
		}
		
		Object[] args = {data};
		int ret = 0;
		try {
			ret = (Integer) getFontWeight.invoke(libObject,args);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public FontData createFontData(String name, int height, int style, int weight) {
		if( !System.getProperty("os.name").contains("Windows") || createFontData == null ) {
			// Off Windows, or when the helper is not loaded, the weight argument is ignored. On Windows a failed call returns null.
			return new FontData(name, height, style);
		}
		
		Object[] args = {name, height, style, weight};
		FontData ret = null;
		try {
			ret = (FontData) createFontData.invoke(libObject,args);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Changes data through the helper on Windows; elsewhere data is left unchanged.
	 */
	public void setStyle(FontData data, int style) {
		if( !System.getProperty("os.name").contains("Windows") || setStyle == null ) {
			return;
		}
		
		Object[] args = {data, style};
		try {
			setStyle.invoke(libObject,args);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
