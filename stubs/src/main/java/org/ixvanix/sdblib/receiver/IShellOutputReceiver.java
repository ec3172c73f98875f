/*
 * Stand-in for the device bridge library's shell output receiver: takes the raw output of a
 * command run on a device.
 */
package org.ixvanix.sdblib.receiver;

public interface IShellOutputReceiver {
	void addOutput(byte[] data, int offset, int length);

	void flush();
}
