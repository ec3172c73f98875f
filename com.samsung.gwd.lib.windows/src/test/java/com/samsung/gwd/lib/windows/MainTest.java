package com.samsung.gwd.lib.windows;

import static org.junit.Assert.assertNotNull;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class MainTest {

	/**
	 * OsWindows loads this class from lib/com.samsung.gwd.lib.windows.jar and looks up these four
	 * methods by name and parameter types; a missing one leaves its feature off on Windows.
	 */
	@Test
	public void hasTheMethodsOsWindowsReflectsOn() throws Exception {
		Class<?> main = Class.forName("com.samsung.gwd.lib.windows.Main", false, getClass().getClassLoader());
		assertNotNull(main.getMethod("setAltF4Handler", Shell.class, AbstractHandler.class));
		assertNotNull(main.getMethod("getFontWeight", FontData.class));
		assertNotNull(main.getMethod("createFontData", String.class, int.class, int.class, int.class));
		assertNotNull(main.getMethod("setStyle", FontData.class, int.class));
	}
}
