/*
 * Stand-in for the device bridge library's platform information of a device.
 */
package org.ixvanix.sdblib;

public class PlatformInfo {
	private final String platformVersion;

	public PlatformInfo(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}
}
