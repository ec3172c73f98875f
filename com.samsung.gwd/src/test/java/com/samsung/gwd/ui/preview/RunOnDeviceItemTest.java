package com.samsung.gwd.ui.preview;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.PlatformCapability;
import org.junit.Test;

public class RunOnDeviceItemTest {

	/** A watch whose shell commands (the listing, the device ID) fail. */
	private static IDevice failingDevice() {
		return (IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(), new Class<?>[] { IDevice.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getPlatformCapability":
						return new PlatformCapability("Gear S3", "4.0.0.0");
					case "executeShellCommand":
						throw new IOException("device offline");
					default:
						return "standin-0";
					}
				});
	}

	/** A watch whose shell command fails still gets its context menu, with no watch face to uninstall. */
	@Test
	public void theMenuIsBuiltWhenTheListingFails() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		try {
			RunOnDeviceItem item = new RunOnDeviceItem(shell, SWT.NONE);
			item.setDevice(failingDevice());
			item.notifyListeners(SWT.MenuDetect, new Event());
		} finally {
			ProgramWindow.close(shell);
		}
	}

	/** "Copy Device ID to clipboard" on a watch whose device-ID command fails copies nothing and does not throw. */
	@Test
	public void copyDeviceIdWithoutAnIdThrowsNothing() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		try {
			RunOnDeviceItem item = new RunOnDeviceItem(shell, SWT.NONE);
			item.setDevice(failingDevice());
			item.notifyListeners(SWT.MenuDetect, new Event());
			// the context menu just built, among the shell's menus
			Field menus = Decorations.class.getDeclaredField("menus");
			menus.setAccessible(true);
			MenuItem copy = null;
			for (Menu menu : (Menu[]) menus.get(shell)) {
				for (MenuItem menuItem : menu != null ? menu.getItems() : new MenuItem[0]) {
					if (menuItem.getText().equals("Copy Device ID to clipboard"))
						copy = menuItem;
				}
			}
			copy.notifyListeners(SWT.Selection, new Event());
		} finally {
			ProgramWindow.close(shell);
		}
	}
}
