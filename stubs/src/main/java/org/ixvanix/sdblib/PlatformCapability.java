/*
 * Stand-in for the device bridge library's platform capability: the model name and platform
 * version a device reports.
 */
package org.ixvanix.sdblib;

public class PlatformCapability {
	private final String deviceName;
	private final String platformVersion;

	public PlatformCapability(String deviceName, String platformVersion) {
		this.deviceName = deviceName;
		this.platformVersion = platformVersion;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}
}
