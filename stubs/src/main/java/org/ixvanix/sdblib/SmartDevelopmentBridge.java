/*
 * Stand-in for the device bridge library's SmartDevelopmentBridge. No real watch is reached: the
 * devices are folders under the stand-in's home (SDB_STANDIN_HOME, else ~/.sdb-standin), one per
 * serial under devices/, which the tizen/tools/sdb stand-in script edits too (connect,
 * disconnect). When none exists the bridge makes one USB watch. A polling thread reports devices
 * that appear or go away to the listeners.
 */
package org.ixvanix.sdblib;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartDevelopmentBridge {
	private static SmartDevelopmentBridge bridge;
	private static final List<IDeviceChangeListener> listeners = new CopyOnWriteArrayList<>();

	private final String sdbLocation;
	private final Map<String, StandInDevice> devices = new LinkedHashMap<>();
	private volatile boolean running;
	private Thread poller;

	private SmartDevelopmentBridge(String sdbLocation) {
		this.sdbLocation = sdbLocation;
	}

	public static synchronized SmartDevelopmentBridge createBridge(String sdbLocation) {
		if (bridge == null)
			bridge = new SmartDevelopmentBridge(sdbLocation);
		return bridge;
	}

	public static synchronized SmartDevelopmentBridge getBridge() {
		return bridge;
	}

	public static void addDeviceChangeListener(IDeviceChangeListener listener) {
		listeners.add(listener);
	}

	public static void removeDeviceChangeListener(IDeviceChangeListener listener) {
		listeners.remove(listener);
	}

	static File home() {
		String env = System.getenv("SDB_STANDIN_HOME");
		return env != null && !env.isEmpty() ? new File(env) : new File(System.getProperty("user.home"), ".sdb-standin");
	}

	/**
	 * With waitForDevices the first scan is done before returning, so getDevices already holds
	 * the devices present.
	 */
	public void startBridge(boolean waitForDevices) {
		File dir = new File(home(), "devices");
		String[] present = dir.list();
		if (present == null || present.length == 0)
			StandInDevice.create(new File(dir, "standin-0"), "Gear S3 (stand-in)");
		running = true;
		if (waitForDevices)
			scan();
		poller = new Thread(() -> {
			while (running) {
				scan();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "sdb stand-in (" + sdbLocation + ")");
		poller.setDaemon(true);
		poller.start();
	}

	private void scan() {
		File[] dirs = new File(home(), "devices").listFiles(File::isDirectory);
		List<String> seen = new ArrayList<>();
		List<StandInDevice> added = new ArrayList<>();
		List<StandInDevice> removed = new ArrayList<>();
		synchronized (devices) {
			if (dirs != null) {
				for (File dir : dirs) {
					seen.add(dir.getName());
					if (!devices.containsKey(dir.getName())) {
						StandInDevice device = new StandInDevice(dir);
						devices.put(dir.getName(), device);
						added.add(device);
					}
				}
			}
			for (String serial : new ArrayList<>(devices.keySet())) {
				if (!seen.contains(serial))
					removed.add(devices.remove(serial));
			}
		}
		for (StandInDevice device : removed)
			for (IDeviceChangeListener listener : listeners)
				listener.deviceDisconnected(device);
		for (StandInDevice device : added)
			for (IDeviceChangeListener listener : listeners)
				listener.deviceConnected(device);
	}

	public IDevice[] getDevices() {
		synchronized (devices) {
			return devices.values().toArray(new IDevice[0]);
		}
	}

	/** Forgets every device, reporting each as gone, then scans again. */
	public void restart() {
		List<StandInDevice> old;
		synchronized (devices) {
			old = new ArrayList<>(devices.values());
			devices.clear();
		}
		for (StandInDevice device : old)
			for (IDeviceChangeListener listener : listeners)
				listener.deviceDisconnected(device);
		scan();
	}

	public void stopBridge() {
		running = false;
		if (poller != null)
			poller.interrupt();
		synchronized (SmartDevelopmentBridge.class) {
			if (bridge == this)
				bridge = null;
		}
	}
}
