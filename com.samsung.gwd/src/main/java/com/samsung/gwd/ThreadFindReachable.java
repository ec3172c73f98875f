package com.samsung.gwd;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Checks in the background whether one host answers; the result is read after join().
 */
public class ThreadFindReachable extends Thread {
	static final int TIMEOUT_MS = 1000;

	public final String ip;
	public volatile boolean isReachable;

	public ThreadFindReachable(String ip) {
		this.ip = ip;
	}

	@Override
	public void run() {
		try {
			isReachable = InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
		} catch (IOException e) {
			isReachable = false;
		}
	}
}
