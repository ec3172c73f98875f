/*
 * Draws one connected device as a clickable row laid out for 220 by 48 pixels: an optional icon, a
 * text label and, for devices whose serial number has four dot-separated parts, a delete button at
 * the right. The label and flags come from setDevice, or from setText or setBtDevice for plain or
 * address-only entries. paintControl draws from those fields and from the mouseDown and mouseOver
 * flags that the mouse handlers maintain. A left click released on the delete button disconnects
 * the device; a click elsewhere passes the item to the registered listener. The right-click menu
 * offers disconnect, copying the device ID, and a submenu of installed watchfaces, which is listed
 * from the device each time the menu opens.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;
import com.samsung.gwd.CommandOutputReceiver;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.RM;

import java.io.IOException;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.DuidReceiver;
import org.ixvanix.sdblib.util.IOUtil;

public class RunOnDeviceItem extends Canvas implements PaintListener, MouseListener, MouseTrackListener, MenuDetectListener {
	
	/** The Constant ITEM_WIDTH. */
	public static final int ITEM_WIDTH  = 220;	
	/** The Constant ITEM_HEIGHT. */
	public static final int ITEM_HEIGHT = 48;
	
	public static final Color COLOR_TEXT_NORMAL = RM.getColor(0x2C, 0x2E, 0x2E);
	public static final Color COLOR_TEXT_PRESSED = RM.getColor(0xFF, 0xFF, 0xFF);
	public static final Color COLOR_BG_PRESSED = RM.getColor(0x64, 0xAD, 0xCC);
	public static final Color COLOR_BG_NORMAL = RM.getColor(0xC2, 0xC4, 0xC4);
	
	final Image imgDelNor = RM.getPluginImage("icn_device_del_nor.png");
	final Image imgDelOver = RM.getPluginImage("icn_device_del_over.png");
	final Image imgDelPress = RM.getPluginImage("icn_device_del_pre.png");
	
	/**
	 * Hit area of the delete button in item coordinates, used both to draw the button and to test
	 * hover and click positions.
	 */
	private Rectangle rectBtnDelete;

	private CompositePresetItemListener listener;
	
	/**
	 * Tooltip saved when hovering the delete button replaces it with a warning; put back on mouse
	 * exit.
	 */
	private String backupTooltip;	

	/**
	 * Must be set before setDevice, which reads it to skip the name lookup and use the serial
	 * number as the label.
	 */
	private boolean isAndroid = false;
	private boolean isBluetooth = false;
	/**
	 * Set only by setDevice; gates drawing, hovering and clicking of the delete button.
	 */
	private boolean isWifi = false;
	private String addstr = null;
	
	/** The icon. */
	Image icon;
	
	/** The address. */
	String address;
	
	/** The Device */
	IDevice device;
	
	/**
	 * Picked from the device model string in setDevice and set to null for Android items; it
	 * selects the listing and uninstall commands in the context menu.
	 */
	DeviceSpec deviceSpec;
	
	private byte[] btAddress;
	
	/** The index. */
	int index;
	
	/** The mouse down. */
	boolean mouseDown = false;

	/** The mouse over. */
	boolean mouseOver = false;

	/**
	 * Instantiates a new run on device item.
	 *
	 * @param parent the parent
	 * @param style the style
	 */
	public RunOnDeviceItem(Composite parent, int style) {
		super(parent, style);
		
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
		addMenuDetectListener(this);
		
		setBackground(RM.getColor(0xE6, 0xE6, 0xE6));
		
		// Places the delete button 11 px from the right edge, centred vertically. Position uses
		// the pressed image and size uses the normal one, so all three images must be the same
		// size. For a 24 px icon: x = 220-24-11 = 185, y = (48-24)/2 = 12.
		rectBtnDelete = new Rectangle(ITEM_WIDTH - imgDelPress.getBounds().width - 11, 
				(ITEM_HEIGHT - imgDelPress.getBounds().height)/2,
				imgDelNor.getBounds().width,
				imgDelNor.getBounds().height);
	}

	/* (non-Javadoc)
	 *  * @see * org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent
	 * )  
	 */
	@Override
	public void paintControl(PaintEvent e) {

		if (icon != null)
			e.gc.drawImage(icon, 10, 6);

		e.gc.setFont(C.font.DEFAULT_11_REGULAR);
		
		// The pressed state takes priority over hover. On hover the text is white, because
		// mouseEnter sets a blue background.
		if (mouseDown) {
			e.gc.setForeground(RM.getColor(0x2c, 0x2e , 0x2e));
			// The delete button is drawn only for Wi-Fi items, in the image for the current mouse
			// state.
			if(isWifi)
				e.gc.drawImage(imgDelPress, rectBtnDelete.x, rectBtnDelete.y);
		} else if (mouseOver) {
			e.gc.setForeground(RM.getColor(0xFF, 0xFF, 0xFF));
			if(isWifi)
				e.gc.drawImage(imgDelOver, rectBtnDelete.x, rectBtnDelete.y);
		} else {
			e.gc.setForeground(RM.getColor(0x2c, 0x2e , 0x2e));
			if(isWifi)
				e.gc.drawImage(imgDelNor, rectBtnDelete.x, rectBtnDelete.y);
		}
		
		if (address != null) {
			// Non-Android items always show address; Android items show addstr when it is set,
			// else address.
			if(isAndroid == false) {
				// Vertical centring: for text 14 px tall, y = (48-14)/2 = 17. All three branches
				// measure the height of address.
				e.gc.drawText(address, 61, (ITEM_HEIGHT-e.gc.stringExtent(address).y) / 2 , true);
			} else if (addstr==null)
				e.gc.drawText(address, 61, (ITEM_HEIGHT-e.gc.stringExtent(address).y) / 2 , true);
			else
				e.gc.drawText(addstr, 61, (ITEM_HEIGHT-e.gc.stringExtent(address).y) / 2 , true);
		}

	}

	/**
	 * Sets the icon image.
	 *
	 * @param image the new icon image
	 */
	public void setIconImage(Image image) {
		icon = image;

		redraw();
	}
	/**
	 * Sets whether the item is shown as an Android device.
	 *
	 * @param is_bt true for an Android device
	 */
	public void setOverBt(boolean is_bt) {
		// Only stores the flag, with no redraw, and takes effect only for a later setDevice and
		// paint.
		isAndroid = is_bt;
	}
	
	public void setOverBtText(String str) {
		addstr = str;
	}
	
	/**
	 * Sets the address.
	 *
	 * @param _address the new address
	 */
	public void setText(String _address) {
		// The label also becomes the tooltip; no redraw is requested.
		this.address = _address;
		setToolTipText(address);
	}
	
	public void setBtDevice(String _name, byte[] _address) {
		this.address = _name;
		btAddress = _address;
		isBluetooth = true;
		// Needs at least six bytes. Each byte is printed in hex without zero padding, and a
		// negative byte as its unsigned value: 0x0A prints as A and (byte)0xF0 as F0.
		String tooltip = String.format("%X:%X:%X:%X:%X:%X", _address[0], _address[1], _address[2], _address[3], _address[4], _address[5]);
		
		setToolTipText(tooltip);
	}
	
	public void setDevice(IDevice device) {
		this.device = device;
		
		// The model strings are checked in order; any other model falls back to the last spec.
		if(device.getDeviceName().contains("SM-R750")) {
			this.deviceSpec = DeviceSpec.GEAR_S;
		} else if (device.getDeviceName().contains("SM-R360")) {
			this.deviceSpec = DeviceSpec.GEAR_FIT2;
		} else {
			this.deviceSpec = DeviceSpec.GEAR_S3;
		}
		
		
		// Android items take the serial number as label and skip the Wi-Fi check, tooltip and
		// redraw.
		if(isAndroid == true) {
			this.deviceSpec = null;
			this.address = device.getSerialNumber();
		}
		else {		
			Application.LOGGER.error(device.getSerialNumber() + ", " + "len = " + device.getSerialNumber().split(Pattern.quote(".")).length);
			// An IPv4 serial number means the device is connected over Wi-Fi
			if(device.getSerialNumber().split(Pattern.quote(".")).length == 4) {
				isWifi = true;
			}
			// Prefers the name the device reports. A rejected command falls back to the serial
			// number; a timeout or I/O failure leaves address as it was.
			try {
				address = device.getPlatformCapability().getDeviceName();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (SdbCommandRejectedException e) {
				address = device.getSerialNumber();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A reported name of "unknown" is replaced with the model name.
			if(address.equals("unknown"))
			{
				address = device.getDeviceName();
			}
			setToolTipText(device.getSerialNumber() + ", " + device.getDeviceName());
			redraw();
		}
	}
	
	public IDevice getDevice() {
		return device;
	}
	
	/**
	 * Sets the listener.
	 *
	 * @param listener the new listener
	 */
	public void setListener(CompositePresetItemListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Gets the address.
	 *
	 * @return the address
	 */
	public String getText() {
		return address;
	}
	
	/**
	 * Sets the index.
	 *
	 * @param index the new index
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Gets the index.
	 *
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Adds a push item whose selection event runs the given listener.
	 */
	private void addMenuItem(Menu parent, String name, Listener listener){
		MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
		menuItem.setText(name);
		
		menuItem.addListener(SWT.Selection, listener);
	}
	
	/* (non-Javadoc)
	 *  * @see * org.eclipse.swt.events.MouseTrackListener#mouseEnter(org.eclipse.swt.events.MouseEvent
	 * )  
	 */
	@Override
	public void mouseEnter(MouseEvent e) {
		mouseOver = true;
		setBackground(RM.getColor(0x65, 0xad, 0xcc));
		redraw();
	}

	/* (non-Javadoc)
	 *  * @see * org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseExit(MouseEvent e) {
		mouseOver = false;
		setBackground(RM.getColor(0xE6, 0xE6, 0xE6));
		redraw();
		// backupTooltip is not cleared, so each later exit sets the same saved text again.
		if (backupTooltip != null) {
			setToolTipText(backupTooltip);
		}
	}

	/* (non-Javadoc)
	 * * @see * org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent
	 * )
	 */ 
	@Override
	public void mouseHover(MouseEvent e) {
		// Only Wi-Fi items show the warning, and only while the pointer is inside the delete
		// button's area.
		if(isWifi &&rectBtnDelete.contains(e.x,  e.y)){
			backupTooltip = getToolTipText();
			setToolTipText(PropertyManager.getString("battery_drain_warning", PropertyManager.getString("gear_devise_s"), C.str.APPLICATION_TITLE));
		}
	}

	/* (non-Javadoc)
	 * * @see * org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent
	 * )
	 */ 
	@Override
	public void mouseDoubleClick(MouseEvent e) {}


	/* (non-Javadoc)
	 * * @see * org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		// Only the primary button changes the pressed state.
		if (e.button != 1)
			return;

		mouseDown = true;
		
		redraw();
	}

	/* (non-Javadoc)
	 *  * @see * org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseUp(MouseEvent e) {
		if (e.button != 1)
			return;

		// Cleared before the hit test so the redraw shows the released state. A release on the
		// delete area disconnects and does not notify the listener. With no listener, a click
		// elsewhere does nothing. Listener IOExceptions are printed and swallowed.
		mouseDown = false;
		
		redraw(); // FIXME : should redraw comonent only
		
		if (isWifi && rectBtnDelete.contains(e.x, e.y)) {
			disconnect();
		} else if (listener != null) {
			try {
				listener.onItemPressed(this);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public void menuDetected(MenuDetectEvent e) {
		
		// No menu is shown while RunOnDevice.compInstall exists and is not disposed.
		if (RunOnDevice.compInstall != null && !RunOnDevice.compInstall.isDisposed())
			return;
		
		Menu popupMenu = new Menu(getShell(), SWT.POP_UP);

		
		addMenuItem(popupMenu, "Disconnect", new Listener() {
			@Override
			public void handleEvent(Event event) {
				disconnect();
			}
		});
		
		addMenuItem(popupMenu, "Copy Device ID to clipboard", new Listener() {
			@Override
			public void handleEvent(Event event) {
				String plainText;
				try {
					plainText = getDuid(device);
					// No ID when the device-ID command failed: nothing is copied.
					if (plainText == null)
						return;
					// The same ID is offered both as plain text and as bold RTF, so a target can
					// take whichever format it accepts.
					String rtfText = "{\\rtf1\\b " + plainText + "}";

				    Clipboard clipboard = new Clipboard(Application.getMainShell().getDisplay());
					clipboard.setContents(new String[] { plainText, rtfText }, new Transfer[] { TextTransfer.getInstance(), RTFTransfer.getInstance() });
					// Disposing frees the Clipboard's platform resources once the contents are
					// set.
					clipboard.dispose();
					// The log calls device.getDUID(), which is a separate call from the getDuid
					// used for the copy.
					System.out.println(String.format("copy \"%s\" to clipboard", device.getDUID()));
				} catch (TimeoutException e) {
					e.printStackTrace();
				} catch (SdbCommandRejectedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		
		// Submenu listing the installed watchfaces to uninstall
		MenuItem uninstall = new MenuItem(popupMenu, SWT.CASCADE);
		uninstall.setText("Uninstall watchface");
		final Menu menu = new Menu(popupMenu);
		uninstall.setMenu(menu);
		String cmd = null;
		// The first command lists names that contain no dot, and grep "" passes every line
		// through; the other command keeps only names containing com.watchface.
		if(deviceSpec == DeviceSpec.GEAR_S) {
			cmd = "ls -I \"*.*\" /opt/usr/apps | grep \"\"";
		} else {
			cmd = "ls /opt/usr/apps | grep com.watchface";
		}
		
		CommandOutputReceiver receiver = new CommandOutputReceiver();
		String[] tokens = {};
		try {
			device.executeShellCommand(cmd, receiver);
			
			// The line separator depends on the host OS. If the command throws, tokens stays empty
			// and the submenu lists no watchface.
			tokens = receiver.getCommandOutput().split(Application.OSX ? "\n": "\r\n");
		} catch (IOException ee) {
			ee.printStackTrace();
		} finally { 
			IOUtil.tryClose(receiver);
		}
		
		for(final String pkgid : tokens) {
			
			if(deviceSpec == DeviceSpec.GEAR_S) {
				// For this spec, a line is kept only if it contains a run of ten letters or
				// digits.
				Pattern pattern = Pattern.compile("[a-zA-Z0-9]{10,10}");
				if(pattern.matcher(pkgid).find() == false)
					continue;
			}
			Application.LOGGER.info(pkgid);
			// Each item captures its own pkgid, so selecting it uninstalls exactly that entry.
			addMenuItem(menu, pkgid, new Listener() {
				@Override
				public void handleEvent(Event event) {

					String cmd = null;
					// The package type follows the same spec split that chose the listing command.
					if(deviceSpec == DeviceSpec.GEAR_S) {
						cmd = String.format("pkgcmd -u -t %s -n \"%s\"", "wgt", pkgid); 
					} else {
						cmd = String.format("pkgcmd -u -t %s -n \"%s\"", "tpk", pkgid); 
					}
					
					CommandOutputReceiver receiver = new CommandOutputReceiver();
					
					try {
						device.executeShellCommand(cmd, receiver);
						String result;
						
						result = receiver.getCommandOutput();
							
						Application.LOGGER.info(result);
						// Any output without ARGUMENT_INVALID is reported as a successful
						// uninstall.
						if (result.contains("ARGUMENT_INVALID")) {
							MessagePopup.open(SWT.OK, C.str.WARNING, PropertyManager.getString("uninstall_fail", pkgid));
						} else {
							MessagePopup.open(SWT.OK, PropertyManager.getString("done"), PropertyManager.getString("uninstalled", pkgid));
						}
						
					} catch (IOException ee) {
						ee.printStackTrace();
					} finally {
						IOUtil.tryClose(receiver);
					}
				}
			});
		}
		
		
		// The menu opens at the position carried by the menu-detect event.
		popupMenu.setLocation(e.x, e.y);
		popupMenu.setVisible(true);
	}
	
	public DeviceSpec getDeviceSpec() {
		return deviceSpec;
	}
	
	public boolean isBluetooth() {
		return isBluetooth;
	}
	
	public byte[] getBtAddress() {
		return btAddress;
	}
	
	/**
	 * Sent as a host command naming this device's serial, so the host side drops the connection.
	 * The output is only logged, failures are printed, and the item itself is not removed here.
	 */
	private void disconnect() {
		System.out.println(String.format("disconnect : %s", device.getSerialNumber()));
		try {
			CommandOutputReceiver receiver = new CommandOutputReceiver();
			String command = String.format("disconnect %s", device.getSerialNumber());
			device.executeHostCommand(command, receiver);
			System.out.println("disconnect result : " + receiver.getCommandOutput());
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the DUID.
	 *
	 * @param device the device
	 * @return the DUID
	 */
	private static String getDuid(IDevice device) {
		// Error output is discarded. Returns null when the command throws, else whatever the
		// receiver parsed.
		final String CMD_DUID = "/opt/etc/duid-gadget 2.0 2> /dev/null";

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
}
