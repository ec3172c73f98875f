/*
 * Stand-in for the device bridge library's device: what the program asks of a connected watch.
 * The stand-in's only implementation is StandInDevice.
 */
package org.ixvanix.sdblib;

import java.io.IOException;

import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.ixvanix.sdblib.service.SyncService;

public interface IDevice {
	String getSerialNumber();

	String getDeviceName();

	String getDUID() throws IOException;

	String getAppInstallPath();

	PlatformCapability getPlatformCapability() throws IOException;

	PlatformInfo getPlatformInfo() throws IOException;

	void executeShellCommand(String command, IShellOutputReceiver receiver) throws IOException;

	void executeHostCommand(String[] command, IShellOutputReceiver receiver) throws IOException;

	void executeHostCommand(String command, IShellOutputReceiver receiver) throws IOException;

	SyncService getSyncService() throws IOException;

	FileEntry getFileEntry(String path) throws IOException;
}
