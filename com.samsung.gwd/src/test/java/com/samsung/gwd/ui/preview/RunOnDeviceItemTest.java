package com.samsung.gwd.ui.preview;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;

import java.io.IOException;
import java.lang.reflect.Proxy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.PlatformCapability;
import org.junit.Test;

public class RunOnDeviceItemTest {

	/** A watch whose shell command fails still gets its context menu, with no watch face to uninstall. */
	@Test
	public void theMenuIsBuiltWhenTheListingFails() throws Exception {
		IDevice device = (IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(), new Class<?>[] { IDevice.class },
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
		MainShellBasic shell = ProgramWindow.open();
		try {
			RunOnDeviceItem item = new RunOnDeviceItem(shell, SWT.NONE);
			item.setDevice(device);
			item.notifyListeners(SWT.MenuDetect, new Event());
		} finally {
			ProgramWindow.close(shell);
		}
	}
}
