package com.samsung.gwd.updater.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Keeps a single running updater. The first one holds a port of the loopback address for as long
 * as it runs; a later one finds the port taken. The port differs from the program's own, because
 * the program may still be closing when the updater starts.
 */
public class ApplicationInstanceManager {
	static final int SINGLE_INSTANCE_NETWORK_SOCKET = 44332;

	/** Held open, and so the port taken, until the updater exits. */
	private static ServerSocket socket;

	/**
	 * Returns true when this is the only running updater, false when another one already runs.
	 */
	public static synchronized boolean registerInstance() {
		if (socket != null) {
			return true;
		}
		try {
			socket = new ServerSocket(SINGLE_INSTANCE_NETWORK_SOCKET, 10, InetAddress.getLoopbackAddress());
			return true;
		} catch (IOException e) {
			System.out.println("Port " + SINGLE_INSTANCE_NETWORK_SOCKET + " is already taken.");
			return false;
		}
	}
}
