/*
 * Shows a popup panel that lists connectable watch devices and installs the current project onto
 * the one the user presses. Devices reach the shared static list `items` through the bridge
 * listener (`addDevice`/`removeDevice`), through a subnet scan started by the Scan button, through
 * `sdb connect` by IP, and through a helper process (DirectBT.exe) that reports Bluetooth devices
 * over a local socket. A device that returns no DUID is handled as an Android phone relaying a
 * watch: `AndroidOverBtInfo` links it to a later "localhost:" watch with the same device name.
 * Pressing an item runs `processRun` or `processOverBtRun`, which check the distributor
 * certificate, push device-profile.xml and start a `ThreadInstall`. `updateList` lays the items
 * out again after every list change.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;
import com.samsung.gwd.CommandOutputReceiver;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceProfile;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.OsWindows;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ThreadFindReachable;
import com.samsung.gwd.ThreadInstall;
import com.samsung.gwd.VersionControl;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.RunOnDeviceAction;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.Animation;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.MovableTitleBar;
import com.samsung.gwd.ui.customcontrols.ProgressPopup;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.dialog.certification.CSRGeneratorForTizen;
import com.samsung.gwd.ui.popup.CompositeSdbConnectPopup;
import com.samsung.gwd.ui.popup.CompositeSdbProgressPopup;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.ui.popup.PopupShell;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.IDeviceChangeListener;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.DuidReceiver;
import org.ixvanix.sdblib.util.IOUtil;

/**
 * Much of its state is static and shared by every instance, because the bridge listener and static
 * helpers such as `addDevice` work on `items` and the labels without an instance. A second
 * instance would overwrite those statics.
 */
public class RunOnDevice extends Composite implements PropertyChangeListener, DisposeListener {
	public static final int WIDTH = 220;
	public static final int HEIGHT = 315;
	public static final int WFB_SDB_PORT_NUM = 26101;
	public static final int WFB_DEVICE_PORT_NUM = 26103;
	public static final int WFB_HOST_PORT_NUM = 26104;
	
	/**
	 * Connection type codes; none of the shown code reads them.
	 */
	public static final int TYPE_WIFI = 0;
	public static final int TYPE_USB = 1;
	public static final int TYPE_BLUETOOTH = 2;
	
	/**
	 * Not referenced by the shown code; the DirectBT sdb port is picked at run time in
	 * `launchDirectBtExe` instead.
	 */
	public static final int SDB_SERVER_SOCKET_NUM = 26322;

	MovableTitleBar titleBar;
	/**
	 * Scrollable area that holds one `RunOnDeviceItem` per device, plus the scan label and
	 * animation. Its content height is recomputed by `updateList` and by the end of a scan.
	 */
	static ScrollableComposite compDeviceList;
	
	/**
	 * True while `findWifiDevices` is running. It is set inside the scan thread, read by the Scan
	 * button to refuse a second scan, and read by `updateList` to keep the animation below the
	 * last item.
	 */
	static boolean isScanning = false;
	/**
	 * Running y offset used only inside `updateList`; after a layout it holds the total height of
	 * the items.
	 */
	static int nextY = 0;
	
	/**
	 * Display order of the items: every non-Bluetooth item comes before the Bluetooth items that
	 * `addDevice` finds. It must be changed on the display thread, because items are SWT widgets
	 * that are disposed when removed.
	 */
	public static List<RunOnDeviceItem> items = new ArrayList<>();
	/**
	 * The device last chosen for install. `removeDevice` clears it when that same object is
	 * removed (the comparison is by reference).
	 */
	public static IDevice activeDevice;
	/**
	 * Install progress popup. While it exists and is not disposed, `processRun` ignores further
	 * presses, so only one install runs from this panel.
	 */
	public static CompositeSdbProgressPopup compInstall;
	/**
	 * The running installer thread. A new run stops the previous thread before it replaces it.
	 */
	static ThreadInstall threadInstall;
	/**
	 * Kept so that `createDeviceList` can unregister the old listener before it adds a new one;
	 * otherwise each call would add one more listener and every event would be handled twice.
	 */
	private static IDeviceChangeListener deviceChangeListener;
	public static DeviceProfile deviceProfile;
	/** Set by InputDeviceIPPopup while its manual connect popup is open. */
	public boolean isConnectedPopup = false;
	
	BufferedReader stdOut;
	Listener listener;
	
	static CLabel lblNoDeviceInfo;
	static CLabel lblScanScope;
	static Animation animation;
	static int scanningInfoY;
	
	/**
	 * Press state and the press point on the title bar; these handlers only record them.
	 */
	boolean mouseDown = false;
	int downX, downY;
	
	/**
	 * Hover and press flags for the Scan button. Its paint listener reads them to pick the border
	 * color.
	 */
	boolean btnMouseOver = false;
	boolean btnMouseDown = false;
	
	/**
	 * DirectBT helper process. `launchDirectBtExe` creates it, and the Bluetooth connect handler
	 * calls `isAlive()` on it, so it must exist before a Bluetooth item is pressed.
	 */
	Process directBtProcess;
	ServerSocket directBtServerSock;	// data receiver from directBTProcess
	/**
	 * Accepted from `directBtServerSock` by the accept thread. Connect commands are written to it
	 * and replies are read from it, so it is null until DirectBT has connected back.
	 */
	public static Socket directBtCommandSock; // socket for command exchange between java and directBT
	int directBtSdbSockNumber;
	Socket directBtSdbSock;
	
	ProgressPopup directBtProgress;
	/**
	 * Cleared when a Bluetooth connect starts. `processConnect` sets it after any connect attempt,
	 * and the COMMAND_ERROR handler sets it too; the 25-second wait loop exits as soon as it is
	 * true.
	 */
	static boolean directBtStopProgress;

	/**
	 * Open manual-IP popup, if any. While it is not disposed, outside clicks do not hide the panel
	 * (see `propertyChange`).
	 */
	CompositeSdbConnectPopup compManualConnect;

	/**
	 * Nine-patch shadow painted along the top 5 pixels of the button strip.
	 */
	private static final NinePatch npShadow = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2));
	
	/**
	 * Builds the fixed-size layout (title bar at y 0–30, button strip at 30–70, separator at 70,
	 * list from 71), subscribes to the events handled in `propertyChange`, lists the devices the
	 * bridge already knows, and then starts a first scan.
	 */
	public RunOnDevice(Composite parent, int style) {
		super(parent, style);
		
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("MAIN_WINDOW_CHANGED", this);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);

		this.addDisposeListener(this);
		
		// Alt+F4 on this shell runs the same handler as the toolbar's Run on Device action,
		// instead of closing the window directly.
		OsWindows.INSTANCE.setAltF4Handler(getShell(), new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				EasyExecute.execute(new RunOnDeviceAction().getHandler());
				return null;
			}
		});
		
		setBackground(RM.getColor(230, 230, 230));
		
		titleBar = new MovableTitleBar(this, SWT.CENTER, false);
		titleBar.setFont(C.font.DEFAULT_11_REGULAR);
		titleBar.setText(PropertyManager.getString("connected_watch"));
		titleBar.setForeground(RM.getColor(255, 255, 255));
		titleBar.setBackground(RM.getColor(130, 130, 130));
		titleBar.setBounds(0, 0, WIDTH, 30);
		
		// Only records the press state and position; moving the window is left to
		// `MovableTitleBar`.
		titleBar.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				downX = e.x;
				downY = e.y;
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}
		});
		
		Composite compButtons = new Composite(this, SWT.NONE);
		compButtons.setBounds(0, 30, WIDTH, 40);
		compButtons.setBackground(RM.getColor(214, 214, 214));
		compButtons.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				npShadow.fill(e.gc, new Rectangle(0, 0, WIDTH, 5));
			}
		});

		CLabel btnScan = new CLabel(compButtons, SWT.NONE);
		btnScan.setBounds(10, 9, 148, 22);
		btnScan.setForeground(RM.getColor(67, 67, 67));
		btnScan.setBackground(RM.getColor(230, 230, 230));
		btnScan.setFont(C.font.DEFAULT_11_REGULAR);
		btnScan.setAlignment(SWT.CENTER);
		btnScan.setText("Scan devices");
		btnScan.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				// Pressed and idle share the grey border; only hover draws the highlight color.
				// The rectangle is 147×21, one pixel smaller than the 148×22 label, so that it
				// fits inside the bounds.
				if (btnMouseDown)
					e.gc.setForeground(RM.getColor(197, 197, 197));
				else if (btnMouseOver)
					e.gc.setForeground(RM.getColor(46, 180, 210));
				else
					e.gc.setForeground(RM.getColor(197, 197, 197));
					
				e.gc.drawRectangle(0, 0, 147, 21);
			}
		});
		// A left press starts a scan: it shows the loading animation under the last item, starts
		// the subnet probe on one thread and retries the last connected IP on another. Both
		// threads run off the display thread, so their UI updates go through the display
		// executors.
		btnScan.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				if (e.button != 1)
					return;

				btnScan.setBackground(RM.getColor(109, 186, 221));
				btnMouseDown = true;
				btnScan.redraw();
				
				// The visual press feedback above still runs, so the button reacts even when a
				// scan is already in progress and the click is ignored.
				if (isScanning) {
					System.out.println("scanning in progress now");
					return;
				}

				// The animation is built only once and reused while it is alive; the scan label is
				// then shown below it in z-order.
				if (animation == null || animation.isDisposed()) {
					// Places the scan label under the items: 30 + n×ITEM_HEIGHT + n − 1. With no
					// items this gives 30 + (0 − 1) = 29, the label goes at y 29 and the animation
					// at y 59.
					scanningInfoY = 30 + (items.size() * RunOnDeviceItem.ITEM_HEIGHT + items.size() - 1);
					
					animation = new Animation(compDeviceList.getContent(), SWT.NONE);
					animation.setBounds(75, scanningInfoY + 30, 70, 70);
					animation.addImage(RM.getPluginImage("img_loading_01.png"));
					animation.addImage(RM.getPluginImage("img_loading_02.png"));
					animation.addImage(RM.getPluginImage("img_loading_03.png"));
					animation.addImage(RM.getPluginImage("img_loading_04.png"));
					animation.addImage(RM.getPluginImage("img_loading_05.png"));
					animation.addImage(RM.getPluginImage("img_loading_06.png"));
					animation.addImage(RM.getPluginImage("img_loading_07.png"));
					animation.addImage(RM.getPluginImage("img_loading_08.png"));
					animation.addImage(RM.getPluginImage("img_loading_09.png"));
					animation.addImage(RM.getPluginImage("img_loading_10.png"));
					animation.addImage(RM.getPluginImage("img_loading_11.png"));
					animation.addImage(RM.getPluginImage("img_loading_12.png"));
					
					lblNoDeviceInfo.setVisible(false);
				}
					
				// Brings the animation to the top of the content z-order so that items do not
				// cover it, and plays it (the argument is passed straight to `play`).
				animation.moveAbove(null);
				animation.setVisible(true);
				lblScanScope.setVisible(true);
				lblScanScope.moveBelow(animation);
				animation.play(15);

				// scan WiFi devices
				compDeviceList.setContentHeight(scanningInfoY + 90);
				
				// On an `IOException` the scan flag is cleared and the animation is hidden here.
				// On `InterruptedException` neither happens, so `isScanning` stays true.
				Thread threadFindWifiDevice = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							isScanning = true;
							findWifiDevices();
						} catch (IOException e1) {
							e1.printStackTrace();
							isScanning = false;
							Application.getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									animation.setVisible(false);
									animation.stop();
									lblScanScope.setVisible(false);
								}
							});
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				});
				threadFindWifiDevice.start();
				
				// try to connect to last connected watch with same IP address
				Thread connectToLastSuccessed = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs in parallel with the subnet scan. A successful connect makes the
						// bridge report the device, which reaches `addDevice` through the device
						// listener.
						String lastConnected = Config.INSTANCE.getLastConnectedIP();
						if (lastConnected != null) {
							try {
								processConnect(lastConnected, WFB_SDB_PORT_NUM);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				});
				connectToLastSuccessed.start();

			}
			@Override
			public void mouseUp(MouseEvent e) {
				if (e.button != 1)
					return;
				
				btnScan.setBackground(RM.getColor(230, 230, 230));
				btnMouseDown = false;
				btnScan.redraw();
			}
		});
		btnScan.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				btnMouseOver = false;
				btnScan.redraw();
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				btnMouseOver = true;
				btnScan.redraw();
			}
		});
		
		// The "+" button opens the manual IP popup and keeps a reference in `compManualConnect`,
		// so that outside clicks do not hide the panel while that popup is open.
		ImageButton btnAdd = new ImageButton(compButtons, SWT.TRANSPARENT | SWT.NO_BACKGROUND, RM.getPluginImage("btn_build_add_nor.png"), RM.getPluginImage("btn_build_add_over.png"), RM.getPluginImage("btn_build_add_press.png"));
		btnAdd.setBounds(162, 9, 22, 22);
		btnAdd.setToolTipText("Enter IP address");
		btnAdd.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				compManualConnect = new CompositeSdbConnectPopup(PopupShell.getNewShell(RunOnDevice.this.getShell()), SWT.NONE);
				compManualConnect.setLocation(0, 0);
				PopupShell.open(compManualConnect.getBounds());
				return null;
			}
		});
		
		ImageButton btnHelp = new ImageButton(compButtons, SWT.TRANSPARENT | SWT.NO_BACKGROUND, RM.getPluginImage("btn_build_help_nor.png"), RM.getPluginImage("btn_build_help_over.png"), RM.getPluginImage("btn_build_help_press.png"));
		btnHelp.setBounds(188, 9, 22, 22);
		btnHelp.setToolTipText("How to connect");
		btnHelp.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				Program.launch(Path.RESOURCES_ROOT + "[GWD]Guidelines on Connecting a Watch device to GWD.pdf");
				return null;
			}
		});
		
		Label lblSeparator = new Label(this, SWT.NONE);
		lblSeparator.setBounds(0, 70, WIDTH, 1);
		lblSeparator.setBackground(RM.getColor(194, 197, 197));
		
		// Right-clicks on the list, its content and the empty-state label all open the same
		// context menu; each one converts its own local coordinates with `toDisplay`, because the
		// menu is positioned in display coordinates.
		compDeviceList = new ScrollableComposite(this, SWT.V_SCROLL);
		compDeviceList.setBounds(0, 71, WIDTH, HEIGHT - 70);
		compDeviceList.setBackground(RM.getColor(194, 196, 196));
		compDeviceList.setContentHeight(HEIGHT - 70);
		compDeviceList.getContent().setBackground(RM.getColor(194, 196, 196));
		
		compDeviceList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button != 3)
					return;
				
				Point pt = compDeviceList.toDisplay(e.x, e.y);
				processContextMenu(pt.x, pt.y);
			}
		});
		
		compDeviceList.getContent().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button != 3)
					return;
				
				Point pt = compDeviceList.getContent().toDisplay(e.x, e.y);
				processContextMenu(pt.x, pt.y);
			}
		});
		
		// Created as a child of this composite rather than of the scroll content, so it stays at a
		// fixed position whatever the list scroll offset.
		lblNoDeviceInfo = new CLabel(this, SWT.NONE);
		lblNoDeviceInfo.setBackground(RM.getColor(194, 196, 196));
		lblNoDeviceInfo.setFont(C.font.DEFAULT_11_REGULAR);
		lblNoDeviceInfo.setText("No connected device.");
		lblNoDeviceInfo.setAlignment(SWT.CENTER);
		lblNoDeviceInfo.setBounds(10, 179, 200, 16);
		lblNoDeviceInfo.moveAbove(null);
		
		lblNoDeviceInfo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button != 3)
					return;
				
				Point pt = lblNoDeviceInfo.toDisplay(e.x, e.y);
				processContextMenu(pt.x, pt.y);
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		
		// Child of the scroll content so that it scrolls with the items. Its bounds and text are
		// set during a scan by `findWifiDevices` and `updateList`.
		lblScanScope = new CLabel(compDeviceList.getContent(), SWT.NONE);
		lblScanScope.setAlignment(SWT.CENTER);
		lblScanScope.setForeground(RM.getColor(44, 46, 46));
		lblScanScope.setBackground(RM.getColor(194, 196, 196));
		lblScanScope.setFont(C.font.DEFAULT_12_REGULAR);
		
		// Must run before the simulated click, so the devices the bridge already has are in
		// `items` when the scan computes where to put its label.
		createDeviceList();
		
		// start an initial scan by simulating a click on the scan button
		Event event = new Event();
		// The Scan button's mouse handlers return early unless `button` is 1, so the synthetic
		// press and release must carry button 1 to start the scan and to reset the pressed look.
		event.button = 1;
		btnScan.notifyListeners(SWT.MouseDown, event);
		btnScan.notifyListeners(SWT.MouseUp, event);
	}
	
	/**
	 * Kills the sdb server, waits 100 ms, then runs `sdb devices`, which starts a new server, and
	 * reads its output until the start message or end of stream. Failures are ignored.
	 */
	void restartSdb() {
		String cmd_path;
		if ((System.getProperty("os.name")).contains("Windows"))
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator
					+ "sdb.exe";
		else
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator
					+ "sdb";

		Process oProcess = null;
		ProcessBuilder launch = new ProcessBuilder(cmd_path, "kill-server");

		try {
			oProcess = launch.start();
			
			// The pause gives kill-server time to finish before the next sdb command starts a new
			// server.
			Thread.sleep(100);
			
			launch = new ProcessBuilder(cmd_path, "devices");
			
			oProcess = launch.start();

			DataInputStream instream = new DataInputStream(oProcess.getInputStream());
			BufferedReader br = new BufferedReader(new InputStreamReader(instream));
			String msg;

			// Reading blocks this thread until sdb prints the start message or closes stdout, so
			// the method returns only after the new server is up or sdb has exited.
			while ((msg = br.readLine()) != null) {
				if (msg.contains("server started successfully"))
					break;
			}
			
		} catch (IOException | InterruptedException e1) {
		}
	}
	
	/**
	 * Runs on a background thread. It probes every host on the local /24 in parallel, then hides
	 * the scan UI and shows the empty state or resizes the list. Probing does not add items; items
	 * still arrive through `addDevice`.
	 */
	void findWifiDevices() throws IOException, InterruptedException {
		String strIp = Inet4Address.getLocalHost().getHostAddress();
		// The address is split on literal dots. For a local address a.b.c.d the scan range is
		// a.b.c.1 to a.b.c.254, and the label reads "Scanning a.b.c.*".
		String tokens[] = strIp.split(java.util.regex.Pattern.quote("."));
		
		// broadcast address
		String host = tokens[0] + "." + tokens[1] + "." + tokens[2] + ".255";

		System.out.println("broad = " + host);
		
		// `syncExec` makes sure the label is placed before the probe threads start, so
		// `updateList` calls that arrive during the scan find it already positioned.
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			
			@Override
			public void run() {
				lblScanScope.setText("Scanning\r\n" + tokens[0] + "." + tokens[1] + "." + tokens[2] + ".*");
				lblScanScope.setBounds(0, scanningInfoY, WIDTH, 34);
			}
		});
		
		// One thread per host suffix 1–254; the slot index is the suffix minus one. Suffixes 0 and
		// 255 are not probed.
		ThreadFindReachable [] threadFindReachable = new ThreadFindReachable[254];
		for(int i = 1; i < 255; i++) {
			threadFindReachable[i - 1] = new ThreadFindReachable(tokens[0] + "." + tokens[1] + "." + tokens[2] + "." + i);
			threadFindReachable[i-1].start();
		}
		
		// Joins the threads in order, so the loop ends only when every probe has finished;
		// reachable hosts are only logged.
		for(int i = 1; i < 255; i++) {
			threadFindReachable[i-1].join();
			if(threadFindReachable[i-1].isReachable) {
				System.out.println("Reachable : " + threadFindReachable[i-1].ip);
			}
		}
		
		// Cleared before the UI update so that the `updateList` calls made afterwards no longer
		// reserve space for the scan label.
		isScanning = false;
		System.out.println("Scan done");
		
		// `syncExec` blocks this thread until the scan UI is torn down on the display thread.
		Application.getDisplay().syncExec(new Runnable() {
			
			@Override
			public void run() {
				// remove scan animation
				animation.setVisible(false);
				animation.stop();		
				lblScanScope.setVisible(false);

				// The "no device" notice is shown only when the panel shell is visible; it hides
				// the panel first so that the notice is not hidden under it. During a TestBot run
				// no notice is shown.
				if (items.size() == 0) {
					lblNoDeviceInfo.setVisible(true);
					
					if( ! TestBot.INSTANCE.isPlaying()) {
						if (RunOnDeviceAction.shell.isVisible()) {
							RunOnDeviceAction.shell.setVisible(false);
							Popup.open(Application.getMainShell(), Popup.NOT_SHOW_AGAIN | Popup.OK, "No connected device", 
											Popup.OK, "Notice", PropertyManager.getString("no_device_found_message"));
						}
						else {
							Application.LOGGER.error("skip 'No device found' popup");
						}
					}
					
					// With items, the height is n×ITEM_HEIGHT + n − 1, which leaves a 1-pixel gap
					// between items.
					RunOnDevice.compDeviceList.setContentHeight(0);
				}
				else {
					RunOnDevice.compDeviceList.setContentHeight(RunOnDevice.items.size() * RunOnDeviceItem.ITEM_HEIGHT + RunOnDevice.items.size() - 1);
				}
			}
		});
	}
	
	/**
	 * One entry per phone found without a DUID. `addDevice` and `insertBtToAndroidItem` use it to
	 * pair the "localhost:" watch that shares its Bluetooth name.
	 */
	static List<AndroidOverBtInfo> androidInfoList = new ArrayList<AndroidOverBtInfo>();
	/**
	 * "localhost:" watches seen before their phone's name is known. `insertBtToAndroidItem` pairs
	 * them later, and `removeDevice` drops them.
	 */
	static List<IDevice> delayOverBt = new ArrayList<IDevice>();
	
	/**
	 * Adds a list item for a bridge device unless one with the same serial is already listed. A
	 * device without a DUID becomes an Android relay item. A "localhost:" watch is paired with a
	 * relay item or parked in `delayOverBt`, with no new item. Any other device gets an item whose
	 * icon shows whether its DUID is in the distributor keystore. Must run on the display thread,
	 * because it creates widgets.
	 */
	public static void addDevice(IDevice device) {
		
		lblNoDeviceInfo.setVisible(false);

		// check if already added
		for (int i = 0; i < items.size(); i++) {
			// Items without a device are Bluetooth entries from `addBtDevice` and are skipped, so
			// a bridge device never counts as a duplicate of one of them.
			if (items.get(i).getDevice() == null)
				continue;
			
			if (items.get(i).getDevice().getSerialNumber().equals(device.getSerialNumber())) {
				Application.LOGGER.info(String.format("addDevice : just return because it is already added (%s)", device.getSerialNumber()));
				return;
			}
		}
		
		RunOnDeviceItem item = null;
		String name = null;
		boolean isAndroid = false;
		AndroidOverBtInfo info = null;
		
		// check Android Device over BT
		String duid = null;
		
		// The DUID comes from a shell command on the device. A null result (command failed or no
		// output) is the only test used here to treat the device as a phone relaying a watch.
		duid = RunOnDevice.getDuid(device);
		// This branch builds the relay item and starts the Bluetooth relay for it (`is_noti`
		// false, so no popup). The code then goes on to attach the press listener and insert the
		// item like any other.
		if (duid == null) {
			name = null;
				
				info = new AndroidOverBtInfo(device);
				androidInfoList.add(info);
				isAndroid = true;

				item = new RunOnDeviceItem(compDeviceList.getContent(), SWT.NONE);
				item.setOverBt(true);
				item.setOverBtText(device.getDeviceName());
				info.setItem(item);
				info.getItem().redraw();
				item.setIconImage(RM.getPluginImage("android_icon.png"));
				item.setDevice(device);
				// The device name was already used as the item text, so a later `setBtName` on the
				// info can be matched against the watch's platform device name.
				RunOnDevice.connectDeviceOverBt(device, info, false);
		}
		
		if (isAndroid) {
			// do nothing
		}
		else {
		
			String serialNum = device.getSerialNumber();
	
			// Serials containing "localhost:" are watches reached through a phone's port forward.
			// They are never given their own item on this path: they either mark a relay item as
			// connected or wait in `delayOverBt`.
			if (serialNum.contains("localhost:")) {
				
				try {
					// The first relay entry whose Bluetooth name equals this watch's device name
					// takes the watch, shows "(overBT)" and returns, so the watch does not also
					// enter `delayOverBt`.
					name = device.getPlatformCapability().getDeviceName();

					if (name != null && androidInfoList.size() > 0) {
						for (int i = 0; i < androidInfoList.size(); i++) {
							info = androidInfoList.get(i);
							
							if (info.getBtName() != null && info.getBtName().equals(name)) {
								info.setGear(device);
								info.setConnected(true);
								info.getItem().setOverBtText(info.getBtName() + " (overBT)");
								info.getItem().redraw();
								return;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			
				// not matched yet, keep it until the android device is known
				if ( ! delayOverBt.contains(device)) {
					delayOverBt.add(device);
				}

				return;
			}
			
			// Normal watch: the item is created before the certificate check, so the exception
			// handlers below can still set an icon or dispose the item.
			item = new RunOnDeviceItem(compDeviceList.getContent(), SWT.NONE);
			item.setDevice(device);
	
			boolean bFound = false;
			
			try {	
				// `getDuid` is called a second time here; the icon reflects whether the keystore
				// lists that DUID.
				if(RunOnDevice.getCert(getDuid(device))) {
					bFound = true;
				}
				
				PlatformCapability cap = device.getPlatformCapability();

				// Name checks pick the rectangular or circular icon; registered devices get the
				// plain icon and others get the error icon. A name matching neither check falls
				// back to the circle icon when registered and to the generic error icon otherwise.
				if (bFound) {
					if (cap.getDeviceName().contains("Gear Fit2")){
						item.setIconImage(RM.getPluginImage("icn_rectangle.png"));
					} else if ( cap.getDeviceName().contains("Gear S2") ) {
						item.setIconImage(RM.getPluginImage("icn_circle.png"));
					}else {
						item.setIconImage(RM.getPluginImage("icn_circle.png"));
					}
				}
				else {
					if (cap.getDeviceName().contains("Gear Fit2")){
						item.setIconImage(RM.getPluginImage("icn_gearerror.png"));
					} else if ( cap.getDeviceName().contains("Gear S2") ) {
						item.setIconImage(RM.getPluginImage("icn_circle_error.png"));
					}else {
						item.setIconImage(RM.getPluginImage("icn_gearerror.png"));
					}
				}
				
			} catch (TimeoutException e) {
				e.printStackTrace();
				
			} catch (SdbCommandRejectedException e) {
				// An "offline" rejection drops the half-built item and restarts the bridge instead
				// of listing a device that cannot be used. The device is expected to be reported
				// again after the restart.
				if (e.getMessage().contains("offline")) {
					System.out.println(String.format("Device offline"));
					item.dispose();
					
					SmartDevelopmentBridge.getBridge().restart();
					
					return;
				} 
				
				// Without platform capability, the icon is chosen from the item's `DeviceSpec`;
				// `bFound` keeps the value set before the exception was thrown.
				if (bFound) {
					if (item.getDeviceSpec() == DeviceSpec.GEAR_S) {
						item.setIconImage(RM.getPluginImage("icn_rectangle.png"));
					} else {
						item.setIconImage(RM.getPluginImage("icn_circle.png"));
					}
				} else {
					if (item.getDeviceSpec() == DeviceSpec.GEAR_S) {
						item.setIconImage(RM.getPluginImage("icn_gearerror.png"));
					} else {
						item.setIconImage(RM.getPluginImage("icn_circle_error.png"));
					}
				}
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Every item inserted here installs on press. Without an open project it only warns.
		item.setListener(new CompositePresetItemListener() {
			@Override
			public void onItemPressed(Control obj) throws IOException {
				if (Project.getCurrent() != null)
					processRun((RunOnDeviceItem)obj);
				else
					Popup.openWarning("No project.");	
			}
		});
		
		// sort: non-bluetooth items before bluetooth items
		int index = -1;
		
		// Keeps non-Bluetooth items ahead of Bluetooth ones. For items [W, B1, B2] a new watch
		// finds B1 at index 1, giving [W, new, B1, B2]; a new Bluetooth item gets index −1 and is
		// appended.
		if (item.isBluetooth() == false) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isBluetooth()) {
					index = i;
					break;
				}
			}
		}
		
		if (index != -1)
			items.add(index, item);
		else
			items.add(item);
		
		updateList();
		System.out.println("addDevice : done");
	}
	
	/**
	 * Runs `sdb connect ip:port` and decides success from the text it prints. On success it stores
	 * the IP for the next scan and removes every Bluetooth item on the display thread. The device
	 * itself is added later, through the bridge listener. Blocks until sdb exits.
	 */
	public static boolean processConnect(String ip, int port) throws IOException {
		System.out.println("connect to " + ip + ":" + port);
		String cmd_path = null;
		if ((System.getProperty("os.name")).contains("Windows"))
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb.exe";
		else
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb";
		
		// The sdb path is built the same way as in `restartSdb` and `createDeviceList`, with an
		// ".exe" suffix only on Windows.
		ProcessBuilder launch = new ProcessBuilder(cmd_path, "connect", ip + ":" + port);
		
		Process oProcess = null;
		oProcess = launch.start();
		
		BufferedReader stdOut = new BufferedReader(new InputStreamReader(oProcess.getInputStream()));
		BufferedReader stdError = new BufferedReader(new InputStreamReader(oProcess.getErrorStream()));
		
		String s = "";
		String totalStr = "";
		
		try {
			// Stdout is read to its end before stderr is read at all.
			while ((s = stdOut.readLine()) != null) {
				totalStr += s + "\n";
			}
			
			while ((s = stdError.readLine()) != null) {
				totalStr += s + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("Total : \n" + totalStr);
		
		try {
			stdOut.close();
			stdError.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Set before the success check, so a pending Bluetooth progress wait ends on failure as
		// well as on success.
		directBtStopProgress = true;

		// Fails when the output contains "failed to connect", or when it is non-empty and contains
		// none of "already", "connect to" and "connected to". Empty output counts as success. For
		// example, "connected to a.b.c.d:26101" succeeds and "unable to connect" fails.
		if (
				(!totalStr.isEmpty() && !totalStr.contains("already") && !totalStr.contains("connect to") && !totalStr.contains("connected to")) || totalStr.contains("failed to connect"))
				return false;
		
		Application.LOGGER.info("connect success to " + ip + ":" + port);
		
		if (!ip.equals("127.0.0.1")) {
			Config.INSTANCE.setLastConnectedIP(ip);
		}
		
		// Once a device connects by sdb, the discovered Bluetooth entries are dropped from the
		// list. Disposal and removal happen together through the iterator, so `items` never holds
		// a disposed item.
		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				// check for remove bt device
				Iterator<RunOnDeviceItem> itr = items.iterator();
				while (itr.hasNext()) {
					final RunOnDeviceItem item = itr.next();
					
					if (item.isBluetooth()) {
						item.dispose();
						itr.remove();
					}
				}
				
				updateList();
			}
		});
		
		return true;
	}
	
	/**
	 * Starts the Bluetooth relay for a phone. If the relay thread runs, it optionally warns that
	 * the watch is not yet connected and starts keep-alive checks. Otherwise it tries a port
	 * forward and warns when that fails. Returns true in both branches.
	 */
	static boolean connectDeviceOverBt(IDevice device, AndroidOverBtInfo info, boolean is_noti) {
		
		info.installAndLaunchSdbOverBt(device);
		
		// `is_noti` is true only when the user pressed the item (from `processOverBtRun`), so the
		// "connect the watch" popup is never shown during `addDevice`.
		if (info.isWorkingBtManagerThread()) {
			
			if ( ! info.isBtConnected() && is_noti == true) {
				Popup.open(Popup.OK, "BT Status sdboverbt", "Please connect Gear Device with sdboverbt over Bluetooth");
			}
			
			info.checkKeepLive();
			return true;
		}
		else {
			// do port forward
			if (info.executePortForward(device) == false) {
				Popup.openWarning("fail to forward and connect");
			}
		}
		return true;
	}


	/**
	 * Pairs a relay entry with a watch from `delayOverBt` whose platform device name equals
	 * `name`. It marks the entry connected, removes that watch from the queue and stops at the
	 * first match. With no match it still marks the entry connected when it already has a watch.
	 */
	static void insertBtToAndroidItem(String name, final AndroidOverBtInfo info) {
		boolean isFound = false;

		// check delayOverBt
		for (int i = 0; i < delayOverBt.size(); i++) {
			// Watches whose capability lookup fails or returns no name are skipped and stay
			// queued.
			String btName = null;
			try {
				btName = delayOverBt.get(i).getPlatformCapability().getDeviceName();
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			
			if (btName == null)
				continue;
			
			if (btName.equals(name)) {
				info.setGear(delayOverBt.get(i));
				info.setConnected(true);
				info.getItem().setOverBtText(info.getBtName() + " (overBT)");
				delayOverBt.remove(delayOverBt.get(i));
				isFound = true;
				
				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						info.getItem().redraw();
					}
				});
				
				break;
			}
		}
		
		// With no queued match and no watch attached, the item is left unchanged.
		if (isFound == false) {
			if (info.getGearDevice() == null)
				return;
			
			info.setConnected(true);
			info.getItem().setOverBtText(info.getBtName() + " (overBT)");

			UI.getInstance().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					info.getItem().redraw();
				}
			});
		}
	}
	
	/**
	 * Install path for a pressed Android relay item. It finds the relay entry for this phone and,
	 * if a watch is attached, checks the watch's DUID against the keystore, compares versions,
	 * pushes device-profile.xml and starts the install. If no watch is attached, it retries the
	 * relay with a user notice.
	 */
	static void processOverBtRun(IDevice device) {
		
		if (androidInfoList.size() == 0)
			return;
		
		for (int i = 0; i < androidInfoList.size(); i++) {
			// Entries are matched on the phone's serial. The loop runs only as far as the first
			// matching entry, because both branches leave the loop.
			if (androidInfoList.get(i).getAndroidDevice().getSerialNumber().equals(device.getSerialNumber()) == false)
				continue;
			
			// The DUID checked here is the watch's, while the version, install path and push
			// commands go to `device`, the phone.
			if (androidInfoList.get(i).isConnected() == true) {
				
				// check if is registered
				try {
					
					// get duid of gear
					String deviceDUID = getDuid(androidInfoList.get(i).getGearDevice());
					
					// A watch DUID missing from the keystore (including a null DUID) opens the
					// certificate prompt and ends without installing.
					List<String> duids = CSRGeneratorForTizen.getDUIDsFromP12(Path.KEY_STORE + "distributor.p12", "passwd");
					
					// if isn't registered yet
					if ( ! duids.contains(deviceDUID)) {
						switch (Popup.open(Popup.YES | Popup.LATER, "Distributor certificate",
								"This device has not yet registered. To test your watchface on this device, you need to have Distributor certificate. Do you want to request it?")) {
						case Popup.YES:
							Action.DISTRIBUTE_CERTIFICATE.execute();
							break;
						case Popup.LATER:
							Popup.open(Popup.OK, "Distributor certificate", 
									"You can request for the Distributor certification later by selecting\r\n[Project > Distributor certification]");
						}
						return;
					}
					
					// When `compareVersion(project API version, device version, 4)` returns 1 and
					// the project is not `GEAR_S`, the install stops with a popup; `GEAR_S`
					// projects skip this check.
					String devicePlatformVersion = device.getPlatformInfo().getPlatformVersion();
					
					Application.LOGGER.info("Tizen version : " + devicePlatformVersion);
					
					// compare version
					if (VersionControl.compareVersion(Project.getCurrent().getManifest().getApiVersion(), devicePlatformVersion, 4) == 1) {
						if (Project.getCurrent().getDeviceSpec() != DeviceSpec.GEAR_S) {
							Popup.open(Popup.OK, "Install stop", String.format(
									"This device doesn't support some features which current watch face contains. Remove that features and rebuild, or upgrade your device.\r\n\r\n- Current watch face version : %s\r\n- Device platform version : %s"
									, Project.getCurrent().getManifest().getApiVersion(), devicePlatformVersion)
									);
							
							Application.LOGGER.info(String.format("Install stop : platform version mismatch : Tpk version=%s, Device version=%s",
									Project.getCurrent().getManifest().getApiVersion(), devicePlatformVersion));
							
							return;
						}
					}
				
					// push device-profile.xml to say that SDK version
					String keyPath = device.getAppInstallPath() + "/";
					
					// adapter code for 2.3 series devices
					if (VersionControl.compareVersion(devicePlatformVersion, "3", 1) == -1) {
						keyPath = "/home/developer";
					}
					
					System.out.println("addDevice : push device-profile.xml");
					CommandOutputReceiver receiver = new CommandOutputReceiver();
					String [] command = new String [3];
					command[0] = "push";
					command[1] = Path.KEY_STORE + "device-profile.xml";
					command[2] = keyPath;
					device.executeHostCommand(command, receiver);
					System.out.println("push result : " + receiver.getCommandOutput());
				} catch (TimeoutException e) {
					e.printStackTrace();
				} catch (SdbCommandRejectedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// install
				compInstall = new CompositeSdbProgressPopup(PopupShell.getNewShell(), SWT.NONE, "Install && Launch package");
				compInstall.setLocation(0, 0);
				PopupShell.openWithoutHolding(compInstall.getBounds());

				// `activeDevice` is the watch, but the installer thread is given the phone device.
				activeDevice = androidInfoList.get(i).getGearDevice();
				if (threadInstall != null)
					threadInstall.stop();
				// The previous installer thread is stopped first, so two installs do not run at
				// once.
				threadInstall = new ThreadInstall(device);
				threadInstall.start();
				
				return;
			}
			else {
				// connect with checkKeepLive
				RunOnDevice.connectDeviceOverBt(device, androidInfoList.get(i), true);
				break;
			}
		}
	}
	
	/**
	 * Install path for a pressed bridge item. The order is: refuse while an install popup is open,
	 * check registration (falling back to the relay path), offer to save, push device-profile.xml,
	 * then start `ThreadInstall` behind a progress popup.
	 */
	static void processRun(RunOnDeviceItem item) {
		IDevice device = item.getDevice();

		// Re-entry guard: a second press while the install popup is open does nothing, and
		// `activeDevice` is not changed.
		if (compInstall != null && compInstall.isDisposed() == false)
			return;

		activeDevice = device;

		// check if registered
		System.out.println("addDevice : Checking if registered device");
		// `isRegisterdDevice` also shows the certificate prompt when the DUID is not listed.
		// `processOverBtRun` then does nothing unless the device is a known relay phone.
		if (isRegisterdDevice(device) == false) {
			// Android over BT
			RunOnDevice.processOverBtRun(device);
			
			return;
		}
		
		// Choosing No cancels the install. Any other popup result falls through and installs the
		// last saved state without saving.
		if (Project.getCurrent().isDirty()) {
			switch (Popup.open(SWT.YES | SWT.NO, "Save", "Save project?")) {
			case SWT.YES:
				Action.SAVE.execute();
				break;
			case SWT.NO:
				return;
			}
		}
			
		// A failed version read or push is only logged; the install below still starts.
		try {
			String devicePlatformVersion = device.getPlatformInfo().getPlatformVersion();
			Application.LOGGER.info("Tizen version : " + devicePlatformVersion);
	
			// push device-profile.xml to say that SDK version
			String keyPath = device.getAppInstallPath() + "/";
			
			// adapter code for 2.3 series devices
			if (VersionControl.compareVersion(devicePlatformVersion, "3", 1) == -1) {
				keyPath = "/home/developer";
			}
			
			System.out.println("addDevice : push device-profile.xml at "  + keyPath);
			CommandOutputReceiver receiver = new CommandOutputReceiver();
			String [] command = new String [3];
			
			command[0] = "push";
			command[1] = Path.KEY_STORE + "device-profile.xml";
			command[2] = keyPath;
			device.executeHostCommand(command, receiver);
			System.out.println("push result : " + receiver.getCommandOutput());
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Opened without holding, so the install can proceed while the popup is shown.
		compInstall = new CompositeSdbProgressPopup(PopupShell.getNewShell(), SWT.NONE, "Install && Launch package");
		compInstall.setLocation(0, 0);
		PopupShell.openWithoutHolding(compInstall.getBounds());
		if (threadInstall != null)
			threadInstall.stop();
		threadInstall = new ThreadInstall(device);
		threadInstall.start();
	}
	
	/**
	 * Stacks all items from y 0 at a 49-pixel pitch in list order and sizes the content to fit.
	 * During a scan it moves the label and animation below the items. For 3 items: y 0, 49, 98,
	 * nextY 147, label at 157, animation at 187, content height 247.
	 */
	static void updateList() {
		nextY = 0;
		
		ListIterator<RunOnDeviceItem> listitr = items.listIterator();
		while (listitr.hasNext()) {
			RunOnDeviceItem item = listitr.next();
			item.setBounds(0, nextY, WIDTH, RunOnDeviceItem.ITEM_HEIGHT);

			// The pitch is a fixed 49 pixels rather than ITEM_HEIGHT + 1, so the two spacings
			// agree only when ITEM_HEIGHT is 48.
			nextY += 49;
		}
		
		compDeviceList.setContentHeight(nextY);

		// Without this, a device added mid-scan would be drawn over the scan label.
		if (isScanning) {
			scanningInfoY = nextY + 10;
			lblScanScope.setBounds(0, scanningInfoY, WIDTH, 34);
			animation.setBounds(75, scanningInfoY + 30, 70, 70);
			lblScanScope.moveAbove(null);
			animation.moveAbove(null);
			compDeviceList.setContentHeight(scanningInfoY + 90);
		}
	}
	
	/**
	 * Handles a bridge disconnect. A "localhost:" watch is dropped from the pairing queue, or its
	 * relay item is reset so the phone waits for a watch again; no item is removed for it. For
	 * other devices, a matching phone's relay is deleted, and then the list item with the same
	 * serial is removed and disposed.
	 */
	public static void removeDevice(IDevice device) {
		System.out.println("removeDevice : " +device.getSerialNumber() + ", " + items.size());
		
		String duid = null;
		
		// check if gear for android over BT
		duid = getDuid(device);
		
		String serialNum = device.getSerialNumber();

		boolean isLocalHost = false;
		// A disconnecting watch is looked up in `delayOverBt` by DUID. The first match is removed,
		// and only when this watch returned a DUID.
		if (serialNum.contains("localhost:") == true) {
			isLocalHost = true;
			if (duid != null) {
				for ( int i = 0; i < delayOverBt.size(); i++) {
					String btduid = null;
					btduid = RunOnDevice.getDuid(delayOverBt.get(i));
					
					if (btduid == null)
						continue;
					else if (btduid.equals(duid)) {
						delayOverBt.remove(delayOverBt.get(i));
						break;
					}
				}
			}
		}
		
		// For localhost watches it compares DUIDs with the watch attached to each relay entry. For
		// other devices it compares the phone serial, and a match removes that entry from
		// `androidInfoList`.
		for (int i = 0; i < androidInfoList.size(); i++) {
			AndroidOverBtInfo info = androidInfoList.get(i);

			// `getDuid` here runs a shell command on a watch that is disconnecting. If that yields
			// null, the entry is skipped and the relay item keeps its "(overBT)" text.
			if (serialNum.contains("localhost:") == true) {
				
				String btduid = null;
				if (info.getGearDevice() != null) {
					btduid = RunOnDevice.getDuid(info.getGearDevice());
				}
				
				if (btduid == null || duid == null)
					continue;
				
				if (btduid.equals(duid)) {
	
					// restart ThreadDirectBt
					info.restartBtManager();
					info.getItem().setOverBtText(info.getAndroidDevice().getDeviceName());
					info.getItem().redraw();
					info.getItem().setIconImage(RM.getPluginImage("android_icon.png"));
					
					if (items.size() == 0 && !isScanning) {
						lblNoDeviceInfo.moveAbove(null);
						lblNoDeviceInfo.setVisible(true);
						lblNoDeviceInfo.redraw();
					}
					return;
				}
			}
			else if (info.getAndroidDevice() != null && 
					info.getAndroidDevice().getSerialNumber().equals(device.getSerialNumber())) {
				// Only the relay state is dropped here; the phone's list item is removed by the
				// serial loop below, because `isLocalHost` is false.
				info.deleteBtManager();
				androidInfoList.remove(i);
				break;
			}
		}
		
		// Localhost watches have no item of their own on the normal `addDevice` path, so the item
		// loop is skipped.
		if (isLocalHost) {
			return;
		}
		
		// Items without a device (Bluetooth entries) are skipped. Only the first serial match is
		// removed, and `updateList` closes the gap it leaves.
		for (int i = 0; i < items.size(); i++) {
			System.out.println("removeDevice : iter" + items.get(i).getText());
			if (items.get(i).getDevice() == null)
				continue;
			else {
				if (items.get(i).getDevice().getSerialNumber().equals(device.getSerialNumber())) {
					System.out.println("removeDevice : match");
					
					RunOnDeviceItem item = items.remove(i);
					item.dispose();
					
					updateList();
					
					break;
				}
			}
		}
		
		// The empty-state label is not shown while a scan is running; the scan's end shows it when
		// needed.
		if (items.size() == 0 && !isScanning) {
			lblNoDeviceInfo.moveAbove(null);
			lblNoDeviceInfo.setVisible(true);
			lblNoDeviceInfo.redraw();
		}
		
		// Compared by reference, so a different `IDevice` object for the same serial does not
		// clear it.
		if (activeDevice == device) {
			activeDevice = null;
		}

		System.out.println("removeDevice : done");
	}
	
	/**
	 * The bridge is created and started only if none exists yet. Outside OS X, adb.exe is killed
	 * first. The listener from any earlier call is replaced.
	 */
	static void createDeviceList() {
		String sdbLocation = null;
		
		if ((System.getProperty("os.name")).contains("Windows"))
			sdbLocation = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator
					+ "sdb.exe";
		else
			sdbLocation = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator
					+ "sdb";
			
		if (SmartDevelopmentBridge.getBridge() == null) {
			
			if ( ! Application.OSX) {
				try {
					System.out.println("taskkill /f /im adb.exe");
					Process tmpProcess = Runtime.getRuntime().exec("taskkill /f /im adb.exe");
					
					tmpProcess.waitFor();
				} catch (IOException | InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			SmartDevelopmentBridge.createBridge(sdbLocation)
			.startBridge(true);
		}
		
		if (deviceChangeListener != null)
			SmartDevelopmentBridge.removeDeviceChangeListener(deviceChangeListener);
		// Bridge callbacks arrive off the display thread, so both are posted with `asyncExec`
		// before they touch widgets. Changes to an existing device are ignored.
		deviceChangeListener = new IDeviceChangeListener() {
			@Override
			public void deviceDisconnected(final IDevice device) {
				Application.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						removeDevice(device);
					}
				});
			}
			
			@Override
			public void deviceConnected(final IDevice device) {
				Application.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						processConnected(device);
					}
				});
			}
			
			@Override
			public void deviceChanged(IDevice device, int changeMask) {
			}
		};
		SmartDevelopmentBridge.addDeviceChangeListener(deviceChangeListener);
		// Devices already connected before the listener was added are not reported as connected
		// events, so they are added here directly.
		IDevice devices[] = SmartDevelopmentBridge.getBridge()
				.getDevices();	

		for (IDevice device : devices) {
			addDevice(device);
		}
	}
		
	/**
	 * Returns true only when the device's DUID is listed in the distributor keystore. If no DUID
	 * is returned, it answers false silently. If the DUID is not listed, it shows the certificate
	 * prompt first and then answers false.
	 */
	static boolean isRegisterdDevice(IDevice device) {
		// check if registered
		String deviceDUID = getDuid(device);
		Application.LOGGER.info(String.format("isRegisterdDevice : DUID = %s", deviceDUID));
		
		// No prompt is shown for a null DUID; `processRun` treats such a device as a possible
		// relay phone.
		if (deviceDUID == null)
			return false;
		
		List<String> duids = CSRGeneratorForTizen.getDUIDsFromP12(Path.KEY_STORE + "distributor.p12", "passwd");
	
		// check if certificate contains deviceDUID
		if(! duids.contains(deviceDUID)) {
			switch (Popup.open(Popup.YES | Popup.LATER, "Distributor certificate", "This device has not yet registered. To test your watchface on this device, you need to have Distributor certificate. Do you want to request it?")) {
			case Popup.YES:
				Action.DISTRIBUTE_CERTIFICATE.execute();
				break;
			case Popup.LATER:
				Popup.open(Popup.OK, "Distributor certificate", 
						"You can request for the Distributor certification later by selecting\r\n[Project > Distributor certification]");
			}
			return false;
		}
			
		return true;
	}
	
	/**
	 * The context menu has a single entry that opens the manual IP popup. Unlike the "+" button,
	 * that popup is not stored in `compManualConnect`, so outside clicks can still hide the panel
	 * while it is open.
	 */
	void processContextMenu(int x, int y) {
		Menu popupMenu = new Menu(getShell(), SWT.POP_UP);
		
		addMenuItem(popupMenu, "Add device by IP address", new Listener() {
			public void handleEvent(Event event) {
				CompositeSdbConnectPopup compProxy = new CompositeSdbConnectPopup(PopupShell.getNewShell(), SWT.NONE);
				compProxy.setLocation(0, 0);
				PopupShell.open(compProxy.getBounds());
			}
		});
		
		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);
	}
	
	private void addMenuItem(Menu parent, String name, Listener listener) {
		MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
		menuItem.setText(name);
		menuItem.addListener(SWT.Selection, listener);
	}

	/**
	 * Reacts to events from the application's `EventManager`: on project close it hides the panel
	 * shell, on main-window change it repositions that shell, and on a click elsewhere it hides
	 * the shell as described below.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Names are compared with `==`, so an event fires a branch only when its name is the
		// identical `String` instance, such as a shared literal.
		if (event.getPropertyName() == "project.closed") {
			if (RunOnDeviceAction.shell != null && !RunOnDeviceAction.shell.isDisposed() && RunOnDeviceAction.shell.isVisible()) {
				RunOnDeviceAction.shell.setVisible(false);
			}
		}
		else if (event.getPropertyName() == "MAIN_WINDOW_CHANGED") {
			RunOnDeviceAction.setBounds();
		}
		else if (event.getPropertyName() == "MOUSE_CLICKED") {
			if (RunOnDeviceAction.shell == null)
				return;
			
			if (RunOnDeviceAction.shell.isVisible() == false)
				return;
			
			if (compManualConnect != null && compManualConnect.isDisposed() == false)
				return;
			
			// The old value carries the clicked widget. Anything that is not a `Control` is
			// ignored.
			Widget widget = (Widget) event.getOldValue();
			
			if (widget instanceof Control == false)
				return;
			
			Control control = (Control) widget;
			if (control == TestBot.INSTANCE.getControl("control.toolbar.run.on.device"))
				return;
			
			// Walks up the parents until it reaches the main UI shell; a click anywhere inside the
			// panel's shell returns before the hide. The loop relies on the clicked control lying
			// under the main UI shell.
			while (control != UI.instance.getShell()) {
				if (control == RunOnDeviceAction.shell)
					return;
				
				control = control.getParent();
			}
			
			// A click while a "Popup" shell is active does not close the panel, so dialogs opened
			// from it keep it open.
			Shell shell = Application.getDisplay().getActiveShell();
			
			if (shell != null && shell.getData() instanceof String && shell.getData().equals("Popup"))
				return;
			
			RunOnDeviceAction.shell.setVisible(false);
		}
	}
	
	/**
	 * Adds an item for a device reported by DirectBT unless a Bluetooth item with the same text
	 * exists. Bluetooth items are appended after all others. Pressing one asks DirectBT to connect
	 * to it and waits up to 25 seconds for `processConnect` or an error.
	 */
	public void addBtDevice(String name, byte[] address) {
		lblNoDeviceInfo.setVisible(false);
		
		// Duplicates are detected by the displayed name, so two devices with the same name but
		// different addresses share one item.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isBluetooth() == false)
				continue;
			
			if (items.get(i).getText().equals(name)) {
				System.out.println(String.format("addDevice : just return because it is already added (%s)", name));
				return;
			}
		}
		
		RunOnDeviceItem item = new RunOnDeviceItem(compDeviceList.getContent(), SWT.NONE);
		item.setIconImage(RM.getPluginImage("bt_icon.png"));
		item.setBtDevice(name, address);
		
		// The handler runs under a progress popup with its close control removed. It relaunches
		// DirectBT if the process has exited, sends the connect command, then polls once a second.
		item.setListener(new CompositePresetItemListener() {
			@Override
			public void onItemPressed(Control obj) throws IOException {
				
				// Refuses a new connect while the progress popup shell is still visible.
				if (directBtProgress != null && ProgressPopup.getShell() != null &&
						ProgressPopup.getShell().isDisposed() == false &&
						ProgressPopup.getShell().isVisible() == true) {
					Application.LOGGER.warn("connection is ongoing");
					return;
				}
				
				AbstractHandler handler = new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						
						// A dead helper is relaunched first; the relaunch also replaces the
						// command socket used by `processBtRun`.
						if (directBtProcess.isAlive() == false)
							launchDirectBtExe();
						
						directBtStopProgress = false;
						processBtRun((RunOnDeviceItem)obj);
						
						// Polls 25 times, one second apart. The wait ends early when a connect or
						// error sets `directBtStopProgress`, or when the helper process exits.
						for (int i = 0; i < 25; i++) {
							try {
								Thread.sleep(1000);
								if (directBtStopProgress) {
									break;
								}
								else if (directBtProcess.isAlive() == false) {
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						// Still false here means 25 seconds passed, or the helper died, without a
						// result; the timeout advice is shown over the progress shell.
						if (directBtStopProgress == false) {
							// 25 sec
							UI.getInstance().getDisplay().asyncExec(new Runnable() {
								
								@Override
								public void run() {
									Popup.openWarning(ProgressPopup.getShell(), "Connect timeout, Please try again.\r\n\r\n1. Check if 'Debugging' is ON in the Gear device setting menu.\r\n2. Wake your Gear device up before start scan and retry.\r\n3. Reboot the Gear device and retry\r\n4. Check whether Bluetooth pairing is completed successfully.");
								}
							});
							
						}
						return null;
					}
				};
						
				// The field is cleared after `open` returns, so the guard above and the error
				// handler see it as non-null only during that call.
				directBtProgress = new ProgressPopup(RunOnDevice.this.getShell(), ProgressPopup.Type.SIMPLE);
				directBtProgress.setTitle("Progress");
				directBtProgress.add("Connecting to " + ((RunOnDeviceItem)obj).getText(), handler);
				directBtProgress.removeClose();
				directBtProgress.open();
				directBtProgress = null;
			}
		});
		
		items.add(item);
		updateList();
		System.out.println("addBtDevice : done");
	}
	
	/**
	 * Sends COMMAND_CONNECT with the item's Bluetooth address on the command socket. The reply
	 * comes back asynchronously to the reader thread in `launchDirectBtExe`.
	 */
	void processBtRun(RunOnDeviceItem item) {
		
		OutputStream os = null;
		
		try {
			os = directBtCommandSock.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Application.LOGGER.info("Sending connect command");
		
		// If the output stream could not be obtained, `os` is still null when the command is
		// built.
		DirectBtCommand writeCommand = new DirectBtCommand(os);
		writeCommand.setCommand(DirectBtCommand.COMMAND_CONNECT);
		writeCommand.addData(item.getBtAddress());
		writeCommand.write();
	}
	 
	/**
	 * Restarts the DirectBT helper. It kills any running copy, closes the old sockets, opens a new
	 * command server socket and picks a free sdb port. It starts threads that accept the helper's
	 * connection and dispatch its commands, launches the helper with both port numbers, and echoes
	 * its stdout.
	 */
	void launchDirectBtExe() {
			
		try {
			System.out.println("taskkill /f /im DirectBT.exe");
			Process tmpProcess = Runtime.getRuntime().exec("taskkill /f /im DirectBT.exe");
			
			tmpProcess.waitFor();
		} catch (IOException | InterruptedException e1) {
			e1.printStackTrace();
		}

		// launch server socket
		try {
			// Old sockets are closed before new ones are made, so a stale reader thread ends when
			// its stream fails.
			if (directBtServerSock != null)
				directBtServerSock.close();
			if (directBtCommandSock != null)
				directBtCommandSock.close();
		} catch (IOException e4) {
			e4.printStackTrace();
		}
		directBtServerSock = null;
		try {
			// Port 0 lets the OS choose a free port. `getLocalPort()` then reports that port to
			// DirectBT as its first argument.
			directBtServerSock = new ServerSocket(0);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		// select available socket for RunOnDevice_SDB
		try {
			// Binds and closes a socket only to learn a free port number. DirectBT receives that
			// number as its second argument and serves sdb there, and `processConnect` later
			// connects to it.
			ServerSocket tmpSocket = new ServerSocket(0);
			directBtSdbSockNumber = tmpSocket.getLocalPort();
			tmpSocket.close();	// socket deletion
		} catch (IOException e3) {
			e3.printStackTrace();
		}
			
		// Started before the helper is launched, so `accept` is already waiting when DirectBT
		// connects back on the command port.
		Thread directbtServer = new Thread(new Runnable() {
			@Override
			public void run() {
				
				try {
					directBtCommandSock = directBtServerSock.accept();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				System.out.println(String.format("client %s connected", directBtCommandSock.getInetAddress()));
				
				Thread directbtRead = new Thread(new Runnable() {
					@Override
					public void run() {
						
						try {
							InputStream is = directBtCommandSock.getInputStream();
							byte[] buf = new byte[4096];
							int len;
							
							try {
								// Each chunk read is parsed on its own by `DirectBtCommandPool`.
								// Reading ends at end of stream, on an I/O error, or after
								// NOT_SUPPORT.
								while ((len = is.read(buf)) > 0) {
									
									DirectBtCommandPool pool = new DirectBtCommandPool(buf, len);
									DirectBtCommand command;
									
									while ((command = pool.getNextCommand()) != null) {
										
										command.dump();
										
										// Returning ends this reader thread, so no further
										// commands from the helper are handled.
										if (command.getCommand() == DirectBtCommand.COMMAND_NOT_SUPPORT) {
											Application.LOGGER.warn("This PC not supports Bluetooth");
											return;
										} else if (command.getCommand() == DirectBtCommand.COMMAND_READY) {
											// Scanning starts only after the helper reports ready,
											// so the SCAN command is not sent before it can act on
											// it.
											OutputStream os = directBtCommandSock.getOutputStream();
											
											DirectBtCommand writeCommand = new DirectBtCommand(os);
											writeCommand.setCommand(DirectBtCommand.COMMAND_SCAN);
											writeCommand.write();
										} else if (command.getCommand() == DirectBtCommand.COMMAND_DISCOVER) {
											// The device name is decoded with the platform's
											// default charset, unlike the error text, which is
											// decoded as UTF-8.
											List<byte[]> data = command.getData();
											
											// check device
											final String deviceName = new String(data.get(0), 0, data.get(0).length);
											final byte[] deviceAddr = data.get(1);
											
											Application.LOGGER.info(String.format("name=%s, addr=%s", deviceName, String.format("%X:%X:%X:%X:%X:%X", deviceAddr[0], deviceAddr[1], deviceAddr[2],
													deviceAddr[3], deviceAddr[4], deviceAddr[5])));
											
											UI.getInstance().getDisplay().asyncExec(new Runnable() {
												
												@Override
												public void run() {
													addBtDevice(deviceName, deviceAddr);
												}
											});
										} else if (command.getCommand() == DirectBtCommand.COMMAND_CONNECTED) {
											// Runs `sdb connect` on this reader thread. Its
											// success removes the Bluetooth items, and it sets
											// `directBtStopProgress`, which ends the connect wait.
											processConnect("127.0.0.1", directBtSdbSockNumber);
										} else if (command.getCommand() == DirectBtCommand.COMMAND_ERROR) {
											// `directBtStopProgress` is set before the warning is
											// posted, so the wait loop stops and does not also
											// show its timeout warning.
											List<byte[]> data = command.getData();
											
											final String errTxt = new String(data.get(0), "UTF-8");
											directBtStopProgress = true;
											
											UI.getInstance().getDisplay().asyncExec(new Runnable() {
												
												@Override
												public void run() {
													if (directBtProgress != null) {
														Popup.openWarning(ProgressPopup.getShell(), "Bluetooth error occured. Please try again.\r\n\r\nError detail :\r\n" + errTxt);
													} else {
														Popup.openWarning("Bluetooth error occured. Please try again.\r\n\r\nError detail :\r\n" + errTxt);
													}
												}
											});
										
										} 
									}
								}
								
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				directbtRead.start();
			}
		});
		directbtServer.start();
		
		try {
			System.out.println(String.format("server socket %d is created", directBtServerSock.getLocalPort()));
			// The helper is started with the command server port and the sdb port as its two
			// arguments, in that order.
			directBtProcess = Runtime.getRuntime().exec(new String[] { Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "DirectBT.exe",
					String.valueOf(directBtServerSock.getLocalPort()), String.valueOf(directBtSdbSockNumber) });
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Drains the helper's stdout to the console, line breaks included, until the process
		// closes it.
		Thread directbtLog = new Thread(new Runnable() {
			@Override
			public void run() {

				InputStream is = directBtProcess.getInputStream();
				byte[] buf = new byte[1024];
				int len;
				
				try {
					while ((len = is.read(buf)) > 0) {
						System.out.println("DirectBT : " + new String(buf, 0, len));
					}
					
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		directbtLog.start();
		
		System.out.println(String.format("%sDirectBT.exe %d %d", Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator, directBtServerSock.getLocalPort(), directBtSdbSockNumber));
	}

	/**
	 * Stops the shared bridge when this panel is disposed. A later panel finds `getBridge()`
	 * non-null and does not create a new one.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		try {
			SmartDevelopmentBridge bridge = SmartDevelopmentBridge.getBridge();
			if (bridge != null) {
				bridge.stopBridge();
			}
		}
		catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds the device, then warns about battery drain for serials with four dot-separated parts
	 * (for example "a.b.c.d:26101"), that is, devices connected by IP. No warning is shown while a
	 * "Popup" or "ProgressPopup" shell is open or while TestBot is playing.
	 */
	static void processConnected(IDevice device) {
		addDevice(device);
		
		if( TestBot.INSTANCE.isPlaying() )
			return;
		
		// warn only for devices connected by IP address
		if (device.getSerialNumber().split(java.util.regex.Pattern.quote(".")).length == 4) {
			// Any open shell tagged "Popup" or "ProgressPopup" suppresses the warning, so it is
			// not stacked on top of another dialog.
			Shell[] shells = Application.getDisplay().getShells();
			
			for (Shell shell : shells) {
				if (shell != null && shell.getData() instanceof String && shell.getData().equals("Popup")) {
					return;
				}
				
				if (shell != null && shell.getData() instanceof String && shell.getData().equals("ProgressPopup")) {
					return;
				}
			}
			
			Popup.open(Application.getMainShell(), Popup.NOT_SHOW_AGAIN | Popup.OK, "battery drain warning", 
					Popup.OK, "Warning", 
					PropertyManager.getString("battery_drain_warning",
					PropertyManager.getString("gear_devise_s"),
					C.str.APPLICATION_TITLE)
					);
		}
	}
	
	/**
	 * Reads the device DUID with a shell command on the device. Returns null if the command throws
	 * `IOException` or the receiver collects no DUID. The receiver is closed in every case.
	 */
	static String getDuid(IDevice device) {
		// Command errors are sent to /dev/null, so only the DUID output reaches the receiver.
		String CMD_DUID = "/opt/etc/duid-gadget 2.0 2> /dev/null";
		DuidReceiver duidReceiver = new DuidReceiver();

		String duid = null;

		try {
			device.executeShellCommand(CMD_DUID, duidReceiver);
			duid = duidReceiver.getDuid();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.tryClose(duidReceiver);
		}
		
		return duid;
	}
	
	/**
	 * Same keystore lookup as `isRegisterdDevice` but without any popup; `addDevice` uses it only
	 * to choose the item icon.
	 */
	private static boolean getCert(String duid) {
		
		List<String> duids = CSRGeneratorForTizen.getDUIDsFromP12(Path.KEY_STORE + "distributor.p12", "passwd");
		
		// check if certificate contains deviceDUID
		if(! duids.contains(duid)) {
			return false;
		}

		return true;
	}
}
