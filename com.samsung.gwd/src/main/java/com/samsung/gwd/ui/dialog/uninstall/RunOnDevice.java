/*
 * Builds the SWT panel that lists devices seen by the sdb bridge. From it the user can scan the
 * local /24 subnet, add a device by IP, and pick a device to uninstall watch-face packages from.
 * The constructor starts a background thread that creates or reuses the bridge, registers a
 * device-change listener and feeds each known device to addDevice on the UI thread; later connects
 * and disconnects arrive through processConnected and removeDevice. The rows, the over-Bluetooth
 * bookkeeping lists, the list widget, the scan indicators and isScanning are all static, so
 * processConnect, updateList and removeDevice work without an instance. Android hosts are tracked
 * through AndroidOverBtInfo, and devices with localhost serials are matched to a host by Bluetooth
 * name.
 */
package com.samsung.gwd.ui.dialog.uninstall;

import com.samsung.gwd.Application;
import com.samsung.gwd.CommandOutputReceiver;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceProfile;
import com.samsung.gwd.OsWindows;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ThreadFindReachable;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.RunOnDeviceAction;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.Animation;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.MovableTitleBar;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.dialog.certification.CSRGeneratorForTizen;
import com.samsung.gwd.ui.popup.InputDeviceIPPopup;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.SimpleProgressPopup;
import com.samsung.gwd.ui.preview.AndroidOverBtInfo;
import com.samsung.gwd.ui.preview.CompositePresetItemListener;
import com.samsung.gwd.ui.preview.RunOnDeviceItem;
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
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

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
 * Composite that is also a listener on the shared event bus (project closed, main window changed,
 * mouse clicked) and its own dispose listener, which unregisters the bridge listener.
 */
public class RunOnDevice extends Composite implements PropertyChangeListener, DisposeListener {
	public static final int WIDTH		= 220;
	public static final int HEIGHT		= 315;
	/**
	 * Port that the scan button passes to processConnect when it reconnects the last stored IP.
	 */
	public static final int WFB_SDB_PORT_NUM = 26101;
	public static final int WFB_DEVICE_PORT_NUM = 26103;
	public static final int WFB_HOST_PORT_NUM = 26104;
	public static final int TYPE_WIFI = 0;
	public static final int TYPE_USB = 1;
	public static final int TYPE_BLUETOOTH = 2;
	public static final int SDB_SERVER_SOCKET_NUM = 26322;

	/**
	 * When true, both the add button and the context menu skip opening another IP-entry popup.
	 */
	public boolean isConnectedPopup = false;
	
	MovableTitleBar titleBar;

	/**
	 * Scrollable list whose content composite holds every row, the loading animation and the scan
	 * label, so all of them scroll together.
	 */
	static ScrollableComposite compDeviceList;

	/**
	 * Set true by the scan thread and false once all probe threads are joined; it blocks a new
	 * scan and makes updateList reposition the scan indicators below the rows.
	 */
	static boolean isScanning = false;
	/**
	 * Layout cursor rebuilt by each updateList call: each row is 48 px tall with a 1 px gap, so it
	 * advances 49 per row.
	 */
	static int nextY = 0;

	/**
	 * Rows in display order; addDevice inserts non-Bluetooth rows before the first Bluetooth row,
	 * and processConnect drops Bluetooth rows after a successful connect.
	 */
	public static List<RunOnDeviceItem> items = new ArrayList<>();
	/**
	 * Set by processRun when a row is pressed, and cleared by removeDevice when that same device
	 * object disconnects.
	 */
	public static IDevice activeDevice;
	public static DeviceProfile deviceProfile;
	private IDeviceChangeListener sdbListener;
	BufferedReader stdOut;
	Listener listener;
	
	static CLabel lblNoDeviceInfo,lblScanScope;
	static Animation animation;
	/**
	 * Y offset inside the list content where the scan label sits; the animation is drawn 30 px
	 * lower.
	 */
	static int scanningInfoY;
	
	/**
	 * Recorded on title-bar presses; downX and downY hold the press point relative to the title
	 * bar.
	 */
	boolean mouseDown = false;
	int downX, downY;

	/**
	 * Hover and pressed flags read by the scan button's paint listener to pick the border colour.
	 */
	boolean btnMouseOver = false;
	boolean btnMouseDown = false;
	Process directBtProcess;
	ServerSocket directBtServerSock;
	public static Socket directBtCommandSock;
	int directBtSdbSockNumber;
	Socket directBtSdbSock;
	SimpleProgressPopup directBtProgress;
	/**
	 * Set true by processConnect after each connect attempt, whatever the outcome.
	 */
	static boolean directBtStopProgress = false;
	/**
	 * Current IP-entry popup; while it is open, propertyChange does not hide the panel on outside
	 * clicks.
	 */
	InputDeviceIPPopup compManualConnect;


	public RunOnDevice(Composite parent, int style) {
		super(parent, style);

		// Subscribes to the three bus events handled in propertyChange.
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("MAIN_WINDOW_CHANGED", this);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);

		addDisposeListener(this);

		// Routes Alt+F4 on this shell to RunOnDeviceAction's handler, the same action that toggles
		// the panel, instead of the default close.
		OsWindows.INSTANCE.setAltF4Handler(getShell(), new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				EasyExecute.execute(new RunOnDeviceAction().getHandler());
				return null;
			}
		});
		
		setBackground(RM.getColor(230, 230, 230));

		titleBar = new MovableTitleBar(this, 0x01000000,false);
		titleBar.setFont(C.font.DEFAULT_11_REGULAR);
		titleBar.setText(PropertyManager.getString("connected_watch"));
		titleBar.setForeground(RM.getColor(255, 255, 255));
		titleBar.setBackground(RM.getColor(130, 130, 130));
		titleBar.setBounds(0, 0, WIDTH, 30);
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
				// Draws a 5 px shadow along the top edge of the button strip; npShadow is a static
				// field, so it is built at class load, before any paint.
				npShadow.fill(e.gc, new Rectangle(0, 0, WIDTH, 5));
			}
		});

		final CLabel btnScan = new CLabel(compButtons, SWT.NONE);
		btnScan.setBounds(10, 9, 148, 22);
		btnScan.setForeground(RM.getColor(67, 67, 67));
		btnScan.setBackground(RM.getColor(230, 230, 230));
		btnScan.setFont(C.font.DEFAULT_11_REGULAR);
		btnScan.setAlignment(SWT.CENTER);
		btnScan.setText("Scan devices");
		btnScan.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// The pressed and idle states use the same grey border and only hover turns it
				// blue; a 147x21 rectangle stays inside the 148x22 label because the GC draws the
				// right and bottom edges one pixel past the given size.
				if(btnMouseDown){
					e.gc.setForeground(RM.getColor(197, 197, 197));
				}else if(btnMouseOver){
					e.gc.setForeground(RM.getColor(46, 180, 210));
				}else{
					e.gc.setForeground(RM.getColor(197, 197, 197));
				}
				e.gc.drawRectangle(0, 0, 147, 21);

			}
		});
		
		btnScan.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Reacts only to the primary button; the pressed look is set before the isScanning
				// check, so a click during a scan still flashes.
				if(e.button == 1){
					btnScan.setBackground(RM.getColor(109, 186, 221));
					btnMouseDown = true;
					btnScan.redraw();
					if(isScanning){
						System.out.println("scanning in progress now");						
						return;
					}
					
					// The animation is created only once per list content and reused by later
					// scans. Its y comes from the current rows: with 3 rows, 30 + (3*48 + 2) =
					// 176, so the animation sits at 206.
					if(animation==null || animation.isDisposed()){						
						scanningInfoY = 30+ (items.size() * 48 + items.size() - 1);
						animation = new Animation(compDeviceList.getContent(), SWT.NONE);
						animation.setBounds(75, scanningInfoY+30, 70, 70);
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
					// Raising to the top of the z-order keeps rows created earlier from covering
					// the spinner; the scan label is placed just below it.
					animation.moveAbove(null);
					animation.setVisible(true);
					lblScanScope.setVisible(true);
					lblScanScope.moveBelow(animation);
					animation.play(15);
					
					// Extends the scroll range 90 px past the label so the spinner can be scrolled
					// into view, e.g. 176 + 90 = 266.
					compDeviceList.setContentHeight(scanningInfoY + 90);
					// The scan runs off the UI thread because findWifiDevices blocks until 254
					// probe threads finish; it reaches the widgets only through syncExec.
					Thread threadFindWifiDevice = new Thread(new Runnable(){									
						public void run() {
							try {
								isScanning = true;
								findWifiDevices();	
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});		
					threadFindWifiDevice.start();	
					
					// In parallel, reconnects the last stored IP on port WFB_SDB_PORT_NUM.
					Thread connectToLastSuccessed = new Thread(new Runnable(){									
						public void run() {
							// A null IP means nothing was stored yet; processConnect stores an IP
							// only after a successful, non-loopback connect.
							String lastConnected = Config.INSTANCE.getLastConnectedIP();
							if(lastConnected != null){
								try {
									processConnect(lastConnected, WFB_SDB_PORT_NUM);
								} catch (IOException e) {
									e.printStackTrace();
								} 	
							}
						}
					});		
					connectToLastSuccessed.start();	
				}
			}
			

			@Override
			public void mouseUp(MouseEvent e) {
				// Restores the idle colour; mouse-up events arrive here even if the scan was
				// refused.
				if(e.button == 1){
					btnScan.setBackground(RM.getColor(230, 230, 230));
					btnMouseDown = false;
					btnScan.redraw();
				}
			}
		});

		btnScan.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				btnMouseOver = false;
				btnScan.redraw();
			}
			public void mouseEnter(MouseEvent e) {
				btnMouseOver = true;
				btnScan.redraw();
			}
		});

		// Opens the IP-entry popup with this panel as its owner, unless isConnectedPopup is set.
		ImageButton btnAdd = new ImageButton(compButtons, SWT.TRANSPARENT | SWT.NO_BACKGROUND,
				RM.getPluginImage("btn_build_add_nor.png"),
				RM.getPluginImage("btn_build_add_over.png"),
				RM.getPluginImage("btn_build_add_press.png"));
		btnAdd.setBounds(162, 9, 22, 22);
		btnAdd.setToolTipText("Enter IP address");
		btnAdd.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				if(isConnectedPopup == false){
					compManualConnect = new InputDeviceIPPopup(getShell() ,RunOnDevice.this);
					compManualConnect.open();
				}
				return null;
			}
		});

		ImageButton btnHelp = new ImageButton(compButtons, SWT.TRANSPARENT | SWT.NO_BACKGROUND,
				RM.getPluginImage("btn_build_help_nor.png"),
				RM.getPluginImage("btn_build_help_over.png"),
				RM.getPluginImage("btn_build_help_press.png"));
		btnHelp.setBounds(188, 9, 22, 22);
		btnHelp.setToolTipText("How to connect");
		btnHelp.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Opens the connection guide from the resources folder with the OS default
				// program.
				Program.launch(Path.RESOURCES_ROOT + "[GWD]Guidelines on Connecting a Watch device to GWD.pdf");
				return null;
			}
		});
		
		Label lblSeparator = new Label(this, SWT.NONE);
		lblSeparator.setBounds(0, 70, WIDTH, 1);
		lblSeparator.setBackground(RM.getColor(194, 197, 197));

		// The list occupies y 71 to 316 under the 1 px separator, with an initial content height
		// equal to its visible height.
		compDeviceList = new ScrollableComposite(this, SWT.V_SCROLL);
		compDeviceList.setBounds(0, 71, WIDTH, 245);
		compDeviceList.setBackground(RM.getColor(194, 196, 196));
		compDeviceList.setContentHeight(245);
		compDeviceList.getContent().setBackground(RM.getColor(194, 196, 196));

		// Right-clicks are handled on both the scroll container and its content because SWT sends
		// mouse events only to the control under the pointer; both convert to display coordinates
		// for the menu.
		compDeviceList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(e.button == 3){
					Point pt = compDeviceList.toDisplay(e.x, e.y);
					processContextMenu(pt.x, pt.y);
				}
			}
		});
		compDeviceList.getContent().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(e.button == 3){
					Point pt = compDeviceList.getContent().toDisplay(e.x, e.y);
					processContextMenu(pt.x, pt.y);
				}
			}
		});
		
		//when no device
		 lblNoDeviceInfo = new CLabel(this, SWT.NONE);
		lblNoDeviceInfo.setBackground(RM.getColor(194, 196, 196));
		lblNoDeviceInfo.setFont(C.font.DEFAULT_11_REGULAR);
		lblNoDeviceInfo.setText("No compatible device.");
		lblNoDeviceInfo.setAlignment(SWT.CENTER);
		lblNoDeviceInfo.setBounds(10, 179, 200, 16);
		lblNoDeviceInfo.moveAbove(null);
		lblNoDeviceInfo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(e.button == 3){
					Point pt = lblNoDeviceInfo.toDisplay(e.x, e.y);
					processContextMenu(pt.x, pt.y);
				}
			}
			
			@Override
			public void mouseUp(MouseEvent e) {

			}
		});

		
		
		// Lives inside the list content so it scrolls with the rows; its text and bounds are set
		// by findWifiDevices and updateList.
		lblScanScope = new CLabel(compDeviceList.getContent(), SWT.NONE);
		lblScanScope.setAlignment(SWT.CENTER);
		lblScanScope.setForeground(RM.getColor(44, 46, 46));
		lblScanScope.setBackground(RM.getColor(194, 196, 196));
		lblScanScope.setFont(C.font.DEFAULT_12_REGULAR);
		
		// Bridge start-up and device enumeration can block, so they run on a worker thread that
		// marshals each addDevice call back with syncExec.
		Thread deviceListCreate = new Thread(new Runnable(){									
			public void run() {
				createDeviceList();
			}
		});		
		deviceListCreate.start();
	}

	/**
	 * Stops the sdb server, waits 100 ms, then runs "sdb devices", which starts the server again,
	 * and reads its output until the start message or EOF; errors are swallowed.
	 */
	void restartSdb(){
		String cmd_path;
		// Picks sdb.exe on Windows and the bare sdb binary elsewhere; the same choice is repeated
		// in processConnect and createDeviceList.
		if(System.getProperty("os.name").contains("Windows") == true){
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb.exe";
		}else{
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb";
		}

		Process oProcess = null;
		ProcessBuilder launch = new ProcessBuilder(cmd_path, "kill-server");
		try {
			oProcess = launch.start();
			Thread.sleep(100);
			launch = new ProcessBuilder(cmd_path, "devices");
			oProcess = launch.start();


			DataInputStream instream = new DataInputStream(oProcess.getInputStream());

			BufferedReader br = new BufferedReader(new InputStreamReader(instream));

			String msg;
			// The empty loop only drains output, so the method returns once the server reports
			// that it started or the process closes its stream.
			while(((msg = br.readLine()) != null) && !msg.contains("server started successfully")){
			}

		} catch (IOException | InterruptedException e1) {
		}
	}

	/**
	 * Probes every host of the local /24 network in parallel, then updates the scan UI on the
	 * display thread.
	 */
	void findWifiDevices() throws IOException, InterruptedException{
		String strIp;

		strIp = Inet4Address.getLocalHost().getHostAddress();
		final String[] tokens = strIp.split(Pattern.quote("."));
		final String host = tokens[0] + "." + tokens[1] + "." + tokens[2] + ".255";
				
		System.out.println("broad = " + host);
		UI.getInstance().getDisplay().syncExec(new Runnable(){
			public void run() {					
				lblScanScope.setText("Scanning\r\n" + tokens[0] + "." + tokens[1] + "." + tokens[2] + ".*");
				lblScanScope.setBounds(0, scanningInfoY, WIDTH, 34);
			}
		});
		// One probe thread per host .1 to .254, stored at index i-1.
		ThreadFindReachable[] threadFindReachable = new ThreadFindReachable[254];

		for(int i = 1; i < 255; i++){
			threadFindReachable[i-1] = new ThreadFindReachable(tokens[0] + "." + tokens[1] + "." + tokens[2] + "." + i);
			threadFindReachable[i-1].start();
		}
		// Joining in order makes the method wait for the slowest probe; here the reachable flag is
		// only printed, and this loop adds no row.
		for(int i = 1; i < 255; i++){
			threadFindReachable[i-1].join();
			if(threadFindReachable[i-1].isReachable){
				System.out.println("Reachable : " + threadFindReachable[i-1].ip);				
			}
		}
		// Cleared before the UI update, so updateList and removeDevice stop treating the scan as
		// active.
		isScanning = false;
		System.out.println("Scan done");			
		// Hides the spinner and label. With no rows it shows the empty label and, unless the test
		// bot is replaying, hides the visible panel shell and shows a notice. Otherwise it sizes
		// the content to the rows, e.g. 3 rows give 3*48 + 2 = 146.
		Application.getDisplay().syncExec(new Runnable(){
			public void run() {					
				animation.setVisible(false);
				animation.stop();
				
				lblScanScope.setVisible(false);
				if(items.size() == 0){
					lblNoDeviceInfo.setVisible(true);
					if (!TestBot.INSTANCE.isPlaying() ){
						if(RunOnDeviceAction.shell != null && RunOnDeviceAction.shell.isVisible()){
							RunOnDeviceAction.shell.setVisible(false);
							MessagePopup.open(Application.getMainShell(), 4128, "No connected device", 32,C.str.NOTICE,PropertyManager.getString("no_device_found_message"));
						}else{
							Application.LOGGER.error("skip 'No device found' popup");						
						}
					}
					compDeviceList.setContentHeight(0);
				}
				else
					compDeviceList.setContentHeight(items.size() * 48 + items.size() - 1);
			}
		});
	}

	/**
	 * Devices with localhost serials not yet matched to an Android host; removeDevice drops them
	 * by DUID.
	 */
	static List<IDevice> delayOverBt = new ArrayList<IDevice>();
	/**
	 * One entry per Android device added, read when matching localhost devices and in
	 * processOverBtRun.
	 */
	static List<AndroidOverBtInfo> androidInfoList = new ArrayList<AndroidOverBtInfo>();



	/**
	 * Creates widgets, so it must run on the UI thread; both callers reach it through syncExec or
	 * asyncExec. A device whose serial already has a row is ignored, which also absorbs duplicate
	 * bridge events.
	 */
	public void addDevice(final IDevice device){
		lblNoDeviceInfo.setVisible(false);
		
		for(int i = 0; i < items.size(); i++){
			if((items.get(i).getDevice() != null) && items.get(i).getDevice().getSerialNumber().equals(device.getSerialNumber())){
				Application.LOGGER.info(String.format("addDevice : just return because it is already added (%s)",device.getSerialNumber()));
				if(items.size() == 0)
					lblNoDeviceInfo.setVisible(true);
				return;
			}
		}

		// A null DUID is taken to mean an Android device, not an sdb target, and drives every
		// branch below.
		String duid = getDuid(device);

		boolean isAndroid = false;

		if (duid != null)
		{
			Application.LOGGER.debug("Tizen Device");
			try {
				String platformVersion = device.getPlatformCapability().getPlatformVersion();
				Application.LOGGER.info(String.format("Platform Version (%s)",platformVersion));
				// Devices whose platform version starts with '2' get no row; if the version query
				// throws, the device is still processed.
				if (platformVersion != null && !platformVersion.isEmpty() && platformVersion.charAt(0) == '2') {
					if(items.size() == 0)
						lblNoDeviceInfo.setVisible(true);
					return;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String deviceName = device.getPlatformCapability().getDeviceName();
				Application.LOGGER.info(String.format("Connected device name (%s)",deviceName));
				// Devices whose names contain any of these model strings are skipped without a
				// row.
				if (device.getDeviceName().contains("SM-R750") || device.getDeviceName().contains("SM-R360") || deviceName.contains("Gear Fit2")
						||deviceName.contains("Gear S2") || deviceName.contains("Gear S ")) {
					return;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
		else
		{
			Application.LOGGER.debug("Android Device");
		}

		String name = null;
		AndroidOverBtInfo info = null;
		RunOnDeviceItem item = null;

		// Android rows are marked over-Bluetooth and shown with the Android icon; info links the
		// device to its row before the Bluetooth bridge is set up.
		if (duid == null) //Android
		{
			name = null;
			isAndroid = true;
			info = new AndroidOverBtInfo(device);
			androidInfoList.add(info);
			item = new RunOnDeviceItem(compDeviceList.getContent(), SWT.NONE);
			item.setOverBt(true);
			item.setOverBtText(device.getDeviceName());
			info.setItem(item);
			info.getItem().redraw();
			item.setIconImage(RM.getPluginImage("android_icon.png"));
			item.setDevice(device);
			connectDeviceOverBt(device, info, false);
		}

		if (!isAndroid)
		{
			String serialNum = device.getSerialNumber();
			// A localhost serial is a device forwarded over Bluetooth. If its platform device name
			// equals a known host's Bluetooth name, that host's row is relabelled "(overBT)" and
			// no new row is made; otherwise the device waits in delayOverBt.
			if (serialNum.contains("localhost:"))
			{
				try {
					name = device.getPlatformCapability().getDeviceName();
					if (name != null)
					{
						if (androidInfoList.size() > 0)
						{
							for (int i = 0; i < androidInfoList.size(); i++) {
								info = androidInfoList.get(i);
								if (info.getBtName() != null) {
									// the Android host this gear is paired with
									if (info.getBtName().equals(name))
									{
										info.setGear(device);
										info.setConnected(true);
										info.getItem().setOverBtText(info.getBtName() + " (overBT)");
										info.getItem().redraw();
										return;
									}
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (!delayOverBt.contains(device))
					delayOverBt.add(device);
				return;
			}

			item = new RunOnDeviceItem(compDeviceList.getContent(), SWT.NONE);
			item.setDevice(device);
			boolean bFound = false;

			// The icon shows whether the DUID is in the distributor certificate: normal icons when
			// it is, error icons when not, with the shape chosen from the platform device name.
			try {
				if (getCert(getDuid(device)))
					bFound = true;
				PlatformCapability cap = device.getPlatformCapability();
				if (bFound) {
					if (cap.getDeviceName().contains("Gear Fit2"))
						item.setIconImage(RM.getPluginImage("icn_rectangle.png"));
					else if (cap.getDeviceName().contains("Gear S2"))
						item.setIconImage(RM.getPluginImage("icn_circle.png"));
					else
						item.setIconImage(RM.getPluginImage("icn_circle.png"));
				} else {
					if (cap.getDeviceName().contains("Gear Fit2"))
						item.setIconImage(RM.getPluginImage("icn_gearerror.png"));
					else if (cap.getDeviceName().contains("Gear S2"))
						item.setIconImage(RM.getPluginImage("icn_circle_error.png"));
					else
						item.setIconImage(RM.getPluginImage("icn_gearerror.png"));
				}
			} catch (TimeoutException e) {
				e.printStackTrace();
			}catch (SdbCommandRejectedException e) {
				if (e.getMessage().contains("offline"))
				{
					System.out.println(String.format("Device offline"));
					SmartDevelopmentBridge.getBridge().restart();
					return;
				}
				if(bFound)
					item.setIconImage(RM.getPluginImage("icn_circle.png"));
				else
					item.setIconImage(RM.getPluginImage("icn_circle_error.png"));
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Pressing a row runs processRun only while a project is open.
		item.setListener(new CompositePresetItemListener(){
			@Override
			public void onItemPressed(Control obj) throws IOException {
				if(Project.getCurrent()!=null){
					processRun((RunOnDeviceItem)obj);
				}else{
					MessagePopup.openWarning("No project.");
				}						
			}
		});

		// Wired rows go before the first Bluetooth row: with rows [W, B1, B2], a new wired row
		// lands at index 1, giving [W, W2, B1, B2]; Bluetooth rows and lists with none are
		// appended.
		int index = -1;

		if(item.isBluetooth() == false)		 {
			for(int i = 0; i < items.size(); i++){
				if(items.get(i).isBluetooth()){
					index = i;
					break;
				}
			}
		}

		if(index != -1){
			items.add(index, item);
		}else{
			items.add(item);
		}

		// Repositions every row; the empty label is shown again only if the list is still empty.
		updateList();
		System.out.println("addDevice : done");
		if(items.size() == 0)
			lblNoDeviceInfo.setVisible(true);

		
		
	}

	/**
	 * Static, so it can run from worker threads and the IP popup. It runs "sdb connect ip:port"
	 * and reads all of stdout, then all of stderr, before deciding.
	 */
	public static boolean processConnect(String ip, int port) throws IOException{
		System.out.println("connect to "+ ip + ":" + port);
		String cmd_path = null;
		Process oProcess = null;
		if(System.getProperty("os.name").contains("Windows") == true){
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb.exe";

		}else{
			cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb";
		}

		ProcessBuilder launch = new ProcessBuilder(cmd_path, "connect", ip + ":" + port);
		oProcess = launch.start();

		BufferedReader stdOut = new BufferedReader(new InputStreamReader(oProcess.getInputStream()));
		BufferedReader stdError = new BufferedReader(new InputStreamReader(oProcess.getErrorStream()));
		String s = new String();
		String totalStr = new String();
		try {
			while((s = stdOut.readLine())!=null){
				totalStr += s + '\n';
			}

			while((s = stdError.readLine())!=null){
				totalStr += s + '\n';
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("Total : \n" + totalStr);
		try {
			stdOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}


		// Set after every attempt, success or not.
		directBtStopProgress = true;

		// Empty output, or any of the listed success phrases without "failed to connect", counts
		// as success. On success the IP is saved unless it is loopback, and every Bluetooth row is
		// removed.
		if((totalStr.isEmpty() || totalStr.contains("already") || totalStr.contains("connect to") || totalStr.contains("connected to")) && !totalStr.contains("failed to connect")){
			Application.LOGGER.info("connect success to "+ ip + ":" + port);
			if( !ip.equals("127.0.0.1")){
				Config.INSTANCE.setLastConnectedIP(ip);			
			}
			Iterator<RunOnDeviceItem> itr = items.iterator();
			while(itr.hasNext()){
				final RunOnDeviceItem item = itr.next();
				if(item.isBluetooth()){
					// Rows leave the list at once through the iterator, but disposal and relayout
					// are posted to the UI thread, because this may run on a worker thread.
					UI.getInstance().getDisplay().asyncExec(new Runnable(){
						public void run() {
							item.dispose();
						}
					});
					itr.remove();
				}
			}
			UI.getInstance().getDisplay().asyncExec(new Runnable(){
				public void run() {
					updateList();
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Installs and starts the Bluetooth sdb bridge on the Android device. If its manager thread
	 * runs, it optionally notifies when Bluetooth is not connected and starts the keep-alive;
	 * otherwise it falls back to port forwarding. It always returns true.
	 */
	static boolean connectDeviceOverBt(IDevice device, AndroidOverBtInfo info, boolean is_noti)
	{
		info.installAndLaunchSdbOverBt(device);
		if (info.isWorkingBtManagerThread())
		{
			// The empty branch means nothing is needed when Bluetooth is already connected.
			if (info.isBtConnected());
			else
			{
				if (is_noti)
					MessagePopup.open(32, PropertyManager.getString("bt_status_sdboverbt"), PropertyManager.getString("request_connect_sdboverbt"));
			}

			info.checkKeepLive();
		}
		else
		{
			if (!info.executePortForward(device))
			{
				MessagePopup.openWarning(PropertyManager.getString("connection_fail"));
			}
		}
		return true;
	}

	/**
	 * Entry point when a row is pressed. Unregistered devices go to the over-Bluetooth path;
	 * registered ones list installed watch faces, let the user pick some and uninstall each one
	 * through a progress popup.
	 */
	void processRun(RunOnDeviceItem item){
		final IDevice device = item.getDevice();

		activeDevice = device;

		System.out.println("addDevice : Checking if registered device");
		if(isRegisterdDevice(device) == false)
		{
			processOverBtRun(device);
			return;
		}

		String cmd = null;

		// list installed watch faces
			cmd= "ls /opt/usr/apps | grep com.watchface";
		CommandOutputReceiver receiver = new CommandOutputReceiver();

		String[] tokens = null;

		List<String> apps = new ArrayList<>();
		try {
			device.executeShellCommand(cmd, receiver);
			// Device output lines are split on "\n" on macOS and "\r\n" elsewhere.
			tokens = receiver.getCommandOutput().split(Application.OSX ? "\n" : "\r\n");
		} catch (IOException ee) {
			ee.printStackTrace();
		}finally{
			IOUtil.tryClose(receiver);
		}

		// Blank entries from trailing line breaks are dropped, so an empty listing leads to the
		// no-watch-face warning.
		for(String pkgid : tokens){
			if(!pkgid.isEmpty()){
				Application.LOGGER.info(pkgid);
				apps.add(pkgid);
			}
		}
		if (apps.isEmpty()) {
			MessagePopup.open(32, C.str.WARNING, PropertyManager.getString("no_watch_face"));
			return;
		}

		DeviceAppListDialog dialog = new DeviceAppListDialog(getShell());
		String[] arrayApps = new String[apps.size()];
		apps.toArray(arrayApps);
		dialog.setApps(arrayApps);
		dialog.open();
		if (dialog.ret) {
			List<String> ret = dialog.getResult();
			// Each selected package gets its own handler and progress popup, which runs the
			// handler.
			for (final String app : ret) {
				AbstractHandler handler = new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						//uninstall
						String cmd = null;

						cmd= String.format("pkgcmd -u -t %s -n \"%s\"", "tpk", app);

						try {
							device.executeShellCommand(cmd, receiver);
							String result = receiver.getCommandOutput();
							Application.LOGGER.info(result);
							// Only ARGUMENT_INVALID in the command output is reported as a failed
							// uninstall; other output is just logged.
							if (result.contains("ARGUMENT_INVALID")) 
								MessagePopup.open(32, C.str.WARNING, PropertyManager.getString("uninstall_fail", app));
						}catch (IOException ee) {
							ee.printStackTrace();
							return null;
						}finally{
							IOUtil.tryClose(receiver);
						}
						return null;
					}
				};

				final SimpleProgressPopup popup = new SimpleProgressPopup(getShell());
				popup.add(PropertyManager.getString("uninstall_progress_message", ret), handler);
				popup.open();
			}
		}
		// The panel shell closes after the dialog whether or not anything was picked.
		getShell().close();
	}
	
	/**
	 * Finds the Android entry with the same serial and, unless it is already connected, reconnects
	 * with a notification; a device with no matching entry is ignored.
	 */
	static void processOverBtRun(IDevice device)
	{
		if (androidInfoList.size() == 0)
			return;
		for (int i = 0; i < androidInfoList.size(); i++) {
			if (androidInfoList.get(i).getAndroidDevice().getSerialNumber().equals(device.getSerialNumber()))
			{
				if (androidInfoList.get(i).isConnected());
				else
				{
					connectDeviceOverBt(device, androidInfoList.get(i), true);
				}

				break;
			}
		}
	}


	/**
	 * Static relayout: row i goes at y = 49*i, so 3 rows need 147 px of content. During a scan the
	 * label is placed 10 px below the last row and raised with the spinner, and the content grows
	 * by 90 px.
	 */
	static void updateList(){		
		
		
		nextY = 0;	
		ListIterator<RunOnDeviceItem> listitr = items.listIterator();
		while(listitr.hasNext()){
			RunOnDeviceItem item = listitr.next();	
			item.setBounds(0, nextY, WIDTH, 48);
			nextY += 49;	
		}
		compDeviceList.setContentHeight(nextY);		
		
		if(isScanning){
			scanningInfoY = nextY + 10;
			lblScanScope.setBounds(0, scanningInfoY, WIDTH, 34);
			animation.setBounds(75, scanningInfoY+30, 70, 70);
			lblScanScope.moveAbove(null);
			animation.moveAbove(null);
			compDeviceList.setContentHeight(scanningInfoY + 90);
		}
	}

	/**
	 * Called on the UI thread. A localhost serial only drops its delayOverBt entry with a matching
	 * DUID and returns, because such devices have no row. Other devices lose their row, matched by
	 * serial.
	 */
	public static void removeDevice(IDevice device){
		System.out.println("removeDevice : " + device.getSerialNumber() + ", " + items.size());
		int i;

		String duid = null;

		duid = getDuid(device);

		String serialNum = device.getSerialNumber();
		boolean isLocalHost = false;
		if (serialNum.contains("localhost:"))
		{
			isLocalHost = true;

			if (duid != null)
			{
				for (i = 0; i < delayOverBt.size(); i++) {
					String btduid = null;

					btduid = getDuid(delayOverBt.get(i));

					if (btduid != null && btduid.equals(duid))
					{
						// Removes by object and then breaks, so the index shift after removal
						// never matters.
						delayOverBt.remove(delayOverBt.get(i));
						break;
					}
				}
			}
		}

		if (isLocalHost)
			return;

		for(i = 0; i < items.size(); i++){
			System.out.println("removeDevice : iter" + items.get(i).getText());
			if((items.get(i).getDevice() != null) && items.get(i).getDevice().getSerialNumber().equals(device.getSerialNumber())){
				System.out.println("removeDevice : match");
				RunOnDeviceItem item = items.remove(i);
				item.dispose();
				updateList();
				break;
			}
		}
		// The empty label is held back during a scan so it does not overlap the spinner.
		if(items.size() == 0 && !isScanning){
			lblNoDeviceInfo.moveAbove(null);
			lblNoDeviceInfo.setVisible(true);
			lblNoDeviceInfo.redraw();
		}
		
		// Compared by identity, so only the same device object clears the active device.
		if(activeDevice == device)
			activeDevice = null;

		System.out.println("removeDevice : done");
	}


	/**
	 * Runs on the worker thread started by the constructor. If no bridge exists, it kills adb.exe
	 * on non-macOS hosts and starts a new bridge.
	 */
	void createDeviceList(){
		String sdbLocation = null;
		if(System.getProperty("os.name").contains("Windows") == true){
			sdbLocation = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb.exe";

		}else{
			sdbLocation = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb";
		}
		
		if(SmartDevelopmentBridge.getBridge() == null){
			if(!Application.OSX)
			{
				Process tmpProcess;
				try {
					System.out.println("taskkill /f /im adb.exe");
					tmpProcess = Runtime.getRuntime().exec("taskkill /f /im adb.exe");
					tmpProcess.waitFor();
				} catch (IOException | InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			
			SmartDevelopmentBridge.createBridge(sdbLocation).startBridge(true);
		}
		
		// Connect and change events both go through processConnected asynchronously, while
		// disconnects use syncExec so the row is gone before the callback returns.
		sdbListener = new IDeviceChangeListener(){
			@Override
			public void onChanged(final IDevice device, int changeMask) {
				Application.LOGGER.info("device changed : " + device.getSerialNumber() + " : " + getDuid(device)+ " : "+ device.getDeviceName());				
				UI.getInstance().getDisplay().asyncExec(new Runnable(){
					public void run() {
						processConnected(device);
					}
				});
			}

			@Override
			public void onConnected(final IDevice device) {
				Application.LOGGER.info("device connected : " + device.getSerialNumber() + " : " + getDuid(device) + " : "+ device.getDeviceName());
				UI.getInstance().getDisplay().asyncExec(new Runnable(){
					public void run() {
						processConnected(device);
					}
				});
			}

			@Override
			public void onDisconnected(final IDevice device) {				
				UI.getInstance().getDisplay().syncExec(new Runnable(){
					public void run() {
						removeDevice(device);
					}					
				});
			}
		};
		// The listener is registered before the existing devices are listed, so a device that
		// connects in between is still seen; any duplicate is dropped by addDevice's serial check.
		SmartDevelopmentBridge.addDeviceChangeListener(sdbListener);

		for(final IDevice device : SmartDevelopmentBridge.getBridge().getDevices()){
			UI.getInstance().getDisplay().syncExec(new Runnable(){
				public void run() {					
					addDevice(device);
				}					
			});
		}

	}

	/**
	 * True only if the device has a DUID listed in the distributor certificate. A listed-free DUID
	 * prompts the user to distribute a certificate or postpone, and returns false either way; a
	 * null DUID returns false without a prompt.
	 */
	static boolean isRegisterdDevice(IDevice device)
	{
		String deviceDUID = getDuid(device);
		Application.LOGGER.info(String.format("isRegisterdDevice : DUID = %s",deviceDUID));
		if(deviceDUID == null)
		{
			return false;
		}
		List<String> duids = CSRGeneratorForTizen.getDUIDsFromP12(Path.KEY_STORE + "distributor.p12", "passwd");

		if(!duids.contains(deviceDUID)){
			// popup
			int result = MessagePopup.open(SWT.YES | SWT.ABORT, PropertyManager.getString("distributor_certificate") ,
					PropertyManager.getString("requset_dist_cert"));
			switch(result){
			case SWT.YES:
				//distribute certification.
				Action.DISTRIBUTE_CERTIFICATE.execute();				
				break;
			case SWT.ABORT:
				MessagePopup.open(SWT.OK, PropertyManager.getString("distributor_certificate") ,
						PropertyManager.getString("request_dist_cert_later"));
				break;
			}
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Shows a one-item popup menu at display coordinates; its item opens the IP-entry popup under
	 * the same guard as the add button.
	 */
	void processContextMenu(int x, int y){
		final Menu popupMenu = new Menu(getShell(), SWT.POP_UP);

		addMenuItem(popupMenu, "Add device by IP address", new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(isConnectedPopup == false){
					compManualConnect = new InputDeviceIPPopup(getShell() ,RunOnDevice.this);

					compManualConnect.open();
				}
			}
		});

		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);
	}

	private void addMenuItem(Menu parent, String name, Listener listener){
		MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
		menuItem.setText(name);
		menuItem.addListener(SWT.Selection, listener);
	}

	/**
	 * Project close hides the panel shell, a main-window change repositions it, and a mouse click
	 * hides it unless the IP popup is open, the click was on the toolbar toggle or inside the
	 * panel, or the active shell is tagged "Popup".
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "project.closed"){
			if (RunOnDeviceAction.shell != null && ! RunOnDeviceAction.shell.isDisposed() && RunOnDeviceAction.shell.isVisible())
				RunOnDeviceAction.shell.setVisible(false);
		}else if(evt.getPropertyName() == "MAIN_WINDOW_CHANGED"){
			RunOnDeviceAction.setBounds();
		}else if(evt.getPropertyName() == "MOUSE_CLICKED"){
			// let popup to be closed if user click outside run on device popup
			if(RunOnDeviceAction.shell != null && RunOnDeviceAction.shell.isVisible()){
				if(compManualConnect != null && !compManualConnect.isDisposed())
					return;
				
				Widget widget = (Widget)evt.getOldValue();
				if(widget instanceof Control){
					// ignore clicks on the toolbar button that toggles this popup
					Control control = (Control) widget;
					if(control == TestBot.INSTANCE.getControl("control.toolbar.run.on.device"))
						return;
					
					 boolean inside = false;
					// Walks up the parent chain until the main shell, checking along the way
					// whether the clicked control belongs to the panel's shell.
					while(control !=UI.instance.getShell()){
						if(control == RunOnDeviceAction.shell){
							inside = true;
							break;
						}
						control = control.getParent();						
					}
					
					if(inside)
						return;
					else{
						Shell shell = Application.getDisplay().getActiveShell();
						if(shell!=null 
								&& shell.getData() instanceof String 
								&& shell.getData().equals("Popup"))
							return;												
					}
							
					RunOnDeviceAction.shell.setVisible(false);
				}
			}
		}
	}

	/**
	 * Unregisters the bridge listener and clears the static row list, so a later panel starts
	 * empty.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		try{
			SmartDevelopmentBridge.removeDeviceChangeListener(sdbListener);
		}catch(IllegalStateException ex){
			ex.printStackTrace();
		}
		items.clear();
	}

	/**
	 * Static nine-patch with 2 px fixed borders on every side, loaded at class initialisation.
	 */
	private static final NinePatch npShadow = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2,2,2,2));

	private void processConnected(IDevice device) {
		this.addDevice(device);
		// serial numbers of Wi-Fi devices are IP addresses
		if (!TestBot.INSTANCE.isPlaying() && device.getSerialNumber().split(Pattern.quote("."))
				.length == 4) {
			for (Shell shell : Application.getDisplay()
					.getShells())
				if (shell != null && shell.getData() instanceof String && shell.getData()
						.equals("Popup")) {
					return;
				}

				else if (shell != null && shell.getData() instanceof String && shell.getData()
						.equals("ProgressPopup")) {
					return;
				}

			MessagePopup.open(Application.getMainShell(), 4128
					, "battery drain warning"
					, 32, C.str.NOTICE, PropertyManager
							.getString("battery_drain_warning",
									PropertyManager.getString("gear_devise_s"),
									C.str.APPLICATION_TITLE));

		}
	}

	/**
	 * Runs the DUID tool on the device with stderr discarded and returns what DuidReceiver parsed;
	 * an IOException returns null, which addDevice reads as an Android device.
	 */
	private static String getDuid(IDevice device)
	{
		final String CMD_DUID = "/opt/etc/duid-gadget 2.0 2> /dev/null";
		DuidReceiver duidReceiver = new DuidReceiver();
		String duid = null;
		try {
			device.executeShellCommand(CMD_DUID, duidReceiver);
			duid = duidReceiver.getDuid();
		}
		catch (IOException e) {
			e.printStackTrace();
			return duid;
		}
		finally {
			IOUtil.tryClose(duidReceiver);
		}
		return duid;
	}
	
	
	/**
	 * The same certificate DUID lookup as isRegisterdDevice but without prompting; addDevice uses
	 * it only to pick the row icon.
	 */
	private static boolean getCert(String duid)
	{
		List<String> duids;
		
		duids = CSRGeneratorForTizen.getDUIDsFromP12(Path.KEY_STORE + "distributor.p12",
		"passwd");
		
		return duids.contains(duid);
	}
	
}
