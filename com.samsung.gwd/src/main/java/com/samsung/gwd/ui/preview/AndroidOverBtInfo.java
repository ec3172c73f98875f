/*
 * Manages the link between an Android phone and a paired watch over Bluetooth. It drives the sdb
 * tool under Path.CONTENTS to check for, install and start a helper app on the phone and to
 * forward TCP port 7135. It also owns a BtConnectManager thread that receives this object and
 * works through a local loopback port. The usual order is setLocalPort to pick a free port,
 * setBtManager to create the manager, a check of isSocketReady, and then startThread. When the
 * manager thread ends, its watcher clears the connection fields and tells the listener. The
 * connection fields are shared between the caller, the watcher thread and the manager.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Path;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

import org.ixvanix.sdblib.IDevice;

public class AndroidOverBtInfo {

	private IDevice android = null;
	private IDevice gear = null;
	private Boolean connected = false;
	private Boolean isBtConnected = false;
	String btName = null;
	String btAddr = null;

	BtConnectManager connMgr = null;

	/**
	 * Codes sent to the listener; latestMsg keeps the last one so that repeats are suppressed.
	 */
	static int CONNECTED_BT_MANAGER = 1;
	static int DISCONNECTED_BT_MANAGER = 2;

	static int BT_CONNECT_SUCCESS = 3;
	static int BT_CONNECT_FAIL = 4;

	/**
	 * A value of -1 means no code has been sent yet.
	 */
	int latestMsg = -1;

	RunOnDeviceItem item = null;

	int localPort = 0;
	/**
	 * Static, so it holds the last port chosen by any instance.
	 */
	static int gLocalPort = 0;
	Thread thread;
	private String cmd_path;
	private String apk_path;
	/**
	 * Shared by the polling timer and the wait loop in installAndLaunchSdbOverBt: 1 to 5 means
	 * still polling, and 6 means stop.
	 */
	private int install_polling = 0;

	private OverBtInfoListener listener = null;

	/**
	 * os.name values that contain "Windows" get sdb.exe; the APK is a fixed file in the same tools
	 * directory.
	 */
	void setCmdPath() {
		if (System.getProperty("os.name").contains("Windows")) {
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb.exe";
		} else {
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb";
		}

		apk_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdboverbt_160523.apk";
	}

	public AndroidOverBtInfo() {
		setCmdPath();
	}

	public AndroidOverBtInfo(IDevice device) {
		this.android = device;
		setCmdPath();
	}

	/**
	 * Runs a package listing through the sdb shell and returns true at the first output line that
	 * contains the package name. It returns false when no line matches or an IOException occurs.
	 * The finally block closes the stream and destroys the process, including on the early return.
	 */
	private boolean isSdbOverBtInstalled() {
		DataInputStream instream;
		String msg;
		Process oProcess = null;
		ProcessBuilder launch;
		launch = new ProcessBuilder(cmd_path, "shell", "pm", "list", "packages", "sdboverbt");

		try {
			oProcess = launch.start();
			instream = new DataInputStream(oProcess.getInputStream());
			BufferedReader br = new BufferedReader(new InputStreamReader(instream));
			while ((msg = br.readLine()) != null) {
				if (msg.contains("sdboverbt"))
					return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oProcess != null) {
				try {
					oProcess.getInputStream().close();
				} catch (IOException e) {
				}
				oProcess.destroy();
			}
		}
		return false;
	}

	private void installSdbOverBt() {
		ProcessBuilder cp_builder = null;
		ProcessBuilder ins_builder = null;

		try {
			// The push is waited on before install is launched; install is not waited on. The polling in
			// installAndLaunchSdbOverBt covers the delay until the package appears.
			cp_builder = new ProcessBuilder(cmd_path, "push", apk_path, "/data/local/tmp/com.samsung.sdboverbt");
			cp_builder.start().waitFor();
			ins_builder = new ProcessBuilder(cmd_path, "shell", "pm", "install", "-r", "/data/local/tmp/com.samsung.sdboverbt");
			ins_builder.start();
		} catch (IOException e) {
		} catch (InterruptedException e) {
			// Restores the interrupt status; IOExceptions are ignored, so a failed push or install
			// shows up only through the later polling.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns true as soon as the sdb process starts, without waiting for it to exit, so true does
	 * not confirm that the activity opened.
	 */
	private boolean launchSdbOverBt() {
		ProcessBuilder launch_builder = null;

		try {
			launch_builder = new ProcessBuilder(cmd_path, "shell", "am", "start", "-n", "\"com.samsung.sdboverbt/com.samsung.sdboverbt.uicontrol.MainActivity\"", "-a",
					"android.intent.action.MAIN", "-c", "android.intent.category.LAUNCHER");
			launch_builder.start();
			System.out.println("sdboverbt launched");
			return true;
		} catch (IOException e) {
			System.out.println("sdboverbt launch failed");
			return false;
		}
	}

	/**
	 * The timer first fires after 1000 ms and then every 1000 ms. Starting from 1, five ticks
	 * without the package raise the counter to 6, and the sixth tick cancels the timer. Meanwhile
	 * the loop below re-runs the package check until the package appears or the counter passes 5.
	 * The launch is then attempted whether or not the install succeeded.
	 */
	public boolean installAndLaunchSdbOverBt(IDevice device) {
		if (!isSdbOverBtInstalled()) {
			System.out.println("sdboverbt install start");
			install_polling = 1;
			installSdbOverBt();
			Timer timer = new Timer();
			TimerTask polling_task = new TimerTask() {
				@Override
				public void run() {
					System.out.println("sdboverbt install waiting : " + install_polling);
					if (!isSdbOverBtInstalled() && install_polling <= 5) {
						install_polling++;
					} else {
						System.out.println("sdboverbt install complete");
						install_polling = 6;
						timer.cancel();
					}
				}
			};
			timer.schedule(polling_task, 1000, 1000);

			while (true) {
				if (!isSdbOverBtInstalled() && install_polling <= 5)
					continue;
				break;
			}
			System.out.println("sdboverbt launch start");
			return launchSdbOverBt();
		} else {
			return launchSdbOverBt();
		}
	}

	/**
	 * Starts the forward and then the connect without waiting for either; it returns false only
	 * when a process cannot be started.
	 */
	public boolean executePortForward(IDevice device) {
		try {
			ProcessBuilder cp_builder = new ProcessBuilder(cmd_path, "forward", "tcp:7135", "tcp:7135");
			cp_builder.start();
			ProcessBuilder conn_builder = new ProcessBuilder(cmd_path, "connect", "127.0.0.1:7135");
			conn_builder.start();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public void setListener(OverBtInfoListener listener) {
		this.listener = listener;
	}

	public OverBtInfoListener getListener() {
		return this.listener;
	}

	public void setItem(RunOnDeviceItem item) {
		this.item = item;
	}

	public RunOnDeviceItem getItem() {
		return this.item;
	}

	public void setAndroid(IDevice device) {
		this.android = device;
	}

	public void setGear(IDevice device) {
		this.gear = device;
	}

	/**
	 * Ignored unless a manager thread is alive and not interrupted, so an update that arrives
	 * after teardown cannot mark the link connected.
	 */
	public void setConnected(Boolean connected) {
		if (connMgr == null || !connMgr.isAlive() || connMgr.isInterrupted())
			return;

		this.connected = connected;
	}

	public Boolean isConnected() {
		return this.connected;
	}

	public void setBtConnected(Boolean connected) {
		this.isBtConnected = connected;
	}

	public Boolean isBtConnected() {
		return this.isBtConnected;
	}

	public IDevice getAndroidDevice() {
		return this.android;
	}

	public IDevice getGearDevice() {
		return this.gear;
	}

	/**
	 * The listener is told only about non-null names.
	 */
	public void setBtName(String text) {
		this.btName = text;
		if (listener != null && text != null) {
			listener.getGearName(text, this);
		}
	}

	/**
	 * Forwards only changed codes; for example, sending 3 twice notifies the listener once. A
	 * listener must be set.
	 */
	public void setMessage(int code) {
		if (latestMsg != code) {
			latestMsg = code;
			listener.onStatusMessage(latestMsg);
		}
	}

	public String getBtName() {
		return this.btName;
	}

	public void setBtAddress(String text) {
		this.btAddr = text;
	}

	public String BtAddress() {
		return this.btAddr;
	}

	/**
	 * Binds loopback ports upward from the given value until one succeeds; for example, if 7000 is
	 * busy, 7001 is tried next. The socket is closed right away, so the port is only known to be
	 * free at the moment of the check.
	 */
	public int setLocalPort(int port) {
		localPort = port;
		ServerSocket temp = null;
		while (temp == null) {
			try {
				temp = new ServerSocket(localPort, 500, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				localPort++;
				e.printStackTrace();
			}
		}
		try {
			temp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gLocalPort = localPort;
		return localPort;
	}

	/**
	 * The manager is captured now, so a later replacement does not affect this watcher. The
	 * watcher polls every 100 ms, first until the manager is ready or dead and then until it is
	 * dead. It then clears the state and notifies the listener. If there is no manager, the
	 * cleanup runs at once. A listener must be set.
	 */
	public void startThread() {
		final BtConnectManager mgr = connMgr;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mgr != null) {
					mgr.start();

					while (!mgr.isReady() && mgr.isAlive() && !mgr.isInterrupted()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
						}
					}

					while (mgr.isAlive() && !mgr.isInterrupted()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
				}
				System.out.println("BtConnectManager Thread is finished!!!");

				connected = false;
				isBtConnected = false;
				gear = null;
				btName = null;
				btAddr = null;

				listener.onConnectManager(DISCONNECTED_BT_MANAGER);
				latestMsg = DISCONNECTED_BT_MANAGER;
			}
		});

		thread.start();
	}

	/**
	 * Interrupts a live previous manager before replacing it. The new manager uses the current
	 * localPort, so setLocalPort should run first.
	 */
	public void setBtManager() {
		if (connMgr == null) {
			connMgr = new BtConnectManager(localPort, this);
			System.out.println("call setBtManager() : connMgr: null, connMgr new" + connMgr);
		} else {
			if (connMgr.isAlive() && !connMgr.isInterrupted()) {
				connMgr.interrupt();
				System.out.println("call setBtManager() : connMgr interupt()");
			}
			connMgr = new BtConnectManager(localPort, this);
			System.out.println("call setBtManager() : connMgr new" + connMgr);
		}
	}

	public boolean isSocketReady() {
		if (connMgr == null) {
			return false;
		}
		return connMgr.isSocketReady();
	}

	public boolean isWorkingBtManagerThread() {
		if (connMgr == null) {
			return false;
		} else {
			if (connMgr.isAlive() && !connMgr.isInterrupted())
				return true;
			else
				return false;
		}
	}

	/**
	 * Sends a keep-alive request only to a live manager; the result is not used.
	 */
	public void checkKeepLive() {
		if (connMgr == null) {
			return;
		} else {
			if (connMgr.isAlive() && !connMgr.isInterrupted())
				connMgr.isRequestKeppLive();
			else
				return;
		}
	}

	/**
	 * Drops the old manager, pauses 100 ms and clears the state, then creates a new manager. It
	 * checks socket readiness up to three times, 100 ms apart, and starts the watcher on the first
	 * success. If none of the checks succeeds, it deletes the manager.
	 */
	public void restartBtManager() {
		System.out.println("call restartBtManager()!!!");
		if (connMgr != null) {
			connMgr.interrupt();
			connMgr = null;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
			}
		}

		isBtConnected = false;
		connected = false;
		gear = null;
		btName = null;
		btAddr = null;

		setBtManager();

		boolean isReady = false;
		int count = 0;
		while (!isReady && count < 3) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
			}

			if (isSocketReady()) {
				startThread();
				isReady = true;
				System.out.println("restartBtManager() :ready!!!");
			}

			System.out.println("restartBtManager() : try : " + count);
			count++;
		}

		if (!isReady) {
			System.out.println("restartBtManager() : deleteManager!!!");
			deleteBtManager();
		}

	}

	/**
	 * Clears the connection fields even when there is no manager; otherwise it also interrupts the
	 * manager and drops the reference.
	 */
	public void deleteBtManager() {
		isBtConnected = false;
		connected = false;
		gear = null;
		btName = null;
		btAddr = null;

		if (connMgr == null) {
			return;
		} else {
			connMgr.interrupt();
			connMgr = null;
		}
	}

}
