/*
 * Stand-in for the device bridge library's device listener. The bridge calls the device* methods;
 * callers implement either those or the on* forms, which the device* defaults hand on to.
 */
package org.ixvanix.sdblib;

public interface IDeviceChangeListener {
	default void deviceConnected(IDevice device) {
		onConnected(device);
	}

	default void deviceDisconnected(IDevice device) {
		onDisconnected(device);
	}

	default void deviceChanged(IDevice device, int changeMask) {
		onChanged(device, changeMask);
	}

	default void onConnected(IDevice device) {
	}

	default void onDisconnected(IDevice device) {
	}

	default void onChanged(IDevice device, int changeMask) {
	}
}
