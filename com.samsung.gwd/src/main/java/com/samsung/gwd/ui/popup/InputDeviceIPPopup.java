/*
 * Shows a popup that asks for a device IPv4 address and, once the address is confirmed and valid,
 * connects to it behind a progress popup. open() sets the isConnectedPopup flag on whichever
 * RunOnDevice object was passed in, builds the shell, and runs the display loop until the shell is
 * disposed, then returns the stored result. The close paths (OK and Cancel buttons, Enter in the
 * combo, the custom title-bar close, the OSX dispose listener) set result and clear that flag. The
 * combo is prefilled from the last connected IP or the local subnet.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.preview.RunOnDevice;
import com.samsung.gwd.utils.RM;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class InputDeviceIPPopup implements DisposeListener
{
	private Shell parent;
	private Shell shell;
	public static final int POPUP_WIDTH = 280;
	/**
	 * Holds SWT.OK or SWT.CANCEL; every constructor starts it at CANCEL, so a popup closed any way
	 * other than a confirmed OK reports cancel.
	 */
	private int result;
	/**
	 * The constructor sets at most one of these two fields. The one that is set decides which flag
	 * is toggled and which processConnect runs.
	 */
	private RunOnDevice installBackground;
	private com.samsung.gwd.ui.dialog.uninstall.RunOnDevice uninstallBackground;
	WCombo comboIp;

	/**
	 * With neither background set, no flag is toggled and connect() falls back to the install-side
	 * RunOnDevice.processConnect.
	 */
	public InputDeviceIPPopup(Shell parent)
	{
		this.result = SWT.CANCEL;
		this.parent = parent;
	}

	public InputDeviceIPPopup(Shell parent, RunOnDevice currentBackground)
	{
		this.result = SWT.CANCEL;
		this.parent = parent;
		this.installBackground = currentBackground;
	}
	
	public InputDeviceIPPopup(Shell parent, com.samsung.gwd.ui.dialog.uninstall.RunOnDevice currentBackground)
	{
		this.result = SWT.CANCEL;
		this.parent = parent;
		this.uninstallBackground = currentBackground;
	}

	/**
	 * The shell's row layout is vertical, so this call order is the top-to-bottom order: title,
	 * contents, separator line, buttons.
	 */
	private void createPopupView()
	{
		this.shell = new Shell(this.parent, C.POPUP_SHELL_BACKGROUND);
		RowLayout shellLayout = PopupUtils.getRowLayout(SWT.VERTICAL);
		shellLayout.center = true;
        shellLayout.fill = true;
		this.shell.setLayout(shellLayout);
		createTitleBar();
		createContentsView();
		PopupUtils.createLine(this.shell, POPUP_WIDTH);
		createButtonBar();
	}

	private void createTitleBar()
	{
		String title = PropertyManager.getString("add_device");

		// Off OSX a custom title bar supplies its own close handler. On OSX the native title is
		// used, so a dispose listener clears the flag instead.
		if(!Application.OSX){
			CommonTitleBar titleBar = new CommonTitleBar(this.shell, SWT.CLOSE);
			titleBar.setSize(POPUP_WIDTH, 30);
			titleBar.setBackground(C.clr.POPUP_TITLE_BG_BG);
			titleBar.setForeground(C.clr.POPUP_TITLE_FG);
			titleBar.setCloseButtonImage(
					RM.getPluginImage("btn_certification_close_nor.png"),
					RM.getPluginImage("btn_certification_close_focus.png"),
					RM.getPluginImage("btn_certification_close_press.png"));
			titleBar.setCloseHandler(new AbstractHandler()
			{
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException
				{
					// Clears the owner's flag before disposal so the background object no longer
					// sees this popup as showing.
					if(installBackground != null){
						installBackground.isConnectedPopup = false;
					}else if(uninstallBackground != null) {
						uninstallBackground.isConnectedPopup = false;
					}
					InputDeviceIPPopup.this.result = SWT.CANCEL;
					InputDeviceIPPopup.this.shell.dispose();
					return null;
				}
			});
			titleBar.setLayoutData(new RowData(titleBar.getSize()));
			titleBar.setText(title);
		}else{
			shell.setText(title);
			shell.addDisposeListener(this);
		}

	}

	private void createContentsView()
	{
		Composite contentsView = new Composite(this.shell, SWT.NONE);
		contentsView.setLayout(PopupUtils.getRowLayout(SWT.VERTICAL, 10, 10, 20, 20, 20));
		contentsView.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
		contentsView.setBackgroundMode(SWT.INHERIT_FORCE);

		StyledText textView = new StyledText(contentsView, SWT.WRAP | SWT.READ_ONLY);
		textView.setEditable(false);
		textView.setEnabled(false);
		textView.setFont(C.font.DEFAULT_12_REGULAR);
		textView.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		RowData textRowData = new RowData();
		textRowData.width = 260;
		textView.setLayoutData(textRowData);
		textView.setAlignment(SWT.CENTER);
		textView.setText(PropertyManager.getString("input_device_ip_message"));

		Composite inputArea = new Composite(contentsView, SWT.NONE);
		inputArea.setLayout(PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 5));

		Label lblIp = new Label(inputArea, SWT.NONE);
		lblIp.setText(PropertyManager.getString("ip") + ":");
		lblIp.setAlignment(SWT.RIGHT);
		lblIp.setFont(C.font.DEFAULT_10_REGULAR);
		lblIp.setForeground(RM.getColor(178, 180, 180));
		lblIp.setLayoutData(new RowData(50, 19));

		comboIp = new WCombo(inputArea, SWT.DROP_DOWN);

		comboIp.addKeyListener(new KeyAdapter() {
			@Override
		    public void keyPressed(KeyEvent e) {
				// Enter acts like the OK button. close() still validates and may leave the popup
				// open.
				if(e.character == SWT.CR || e.character == '\n') {
		          result = SWT.OK;
		          close();
				}
		      }
		});


		comboIp.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
			}
		 });
		
		comboIp.setLeftMargin(5);
		comboIp.setForeground(RM.getColor(158, 158, 158));
		comboIp.setFont(C.font.DEFAULT_11_REGULAR);
		comboIp.setBackground(RM.getColor(0, 0, 0));
		if(!Application.OSX)
			comboIp.setLayoutData(new RowData(170, 19));

		comboIp.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
		    	// Checks one typed character at a time, so '7' or '.' passes and 'a' is rejected.
		    	// Navigation and editing keys are admitted through keyCode below.
		    	Pattern pattern = Pattern.compile("^[0-9.]$");
				Matcher matcher = pattern.matcher(event.character+"");

				// valid key: 0~9, . (period), left/right arrows, enter key, home, backspace, delete, escape
				event.doit = matcher.matches()
						|| event.keyCode == SWT.ARROW_LEFT
						|| event.keyCode == SWT.ARROW_RIGHT
						|| event.character == '\r' || event.character == '\n'
						|| event.keyCode == SWT.HOME
						|| event.keyCode == SWT.BS
						|| event.keyCode == SWT.DEL
						|| event.keyCode == SWT.ESC;
		      // A rejected key is blocked, and the tooltip shows for the 2 passed to it.
		      if(!event.doit) {
		    	  Tooltip.showTooltip(comboIp, "Invalid character.", 2);
		      }
		    }
		  });
		
		try
		{
			String check = Config.INSTANCE.getLastConnectedIP();
			String ipPattern = ".";
			if(check == null){
				// prefill with the first three octets of the local address
				String ip = Inet4Address.getLocalHost().getHostAddress();
				String[] ips = ip.split(Pattern.quote(ipPattern));
				comboIp.setText(ips[0]+ipPattern+ips[1]+ipPattern+ips[2]+ipPattern);
			}else{
				comboIp.setText(check);
			}
		}
		catch (UnknownHostException e1)
		{
			e1.printStackTrace();
		}
		
		// Moves the caret to the end of the prefilled text.
		comboIp.setSelection(comboIp.getText().length());
		
		// Recent IPs fill the drop-down only when at least one is stored.
		if(!Config.INSTANCE.getRecentIPs().isEmpty())
			comboIp.setItems(Config.INSTANCE.getRecentIPs());
	}

	private void createButtonBar()
	{
		Composite buttonBar = new Composite(this.shell, SWT.NONE);
		buttonBar.setSize(POPUP_WIDTH, 40);
		buttonBar.setBackground(C.clr.POPUP_BUTTON_BAR_BG);
		buttonBar.setBackgroundMode(SWT.INHERIT_DEFAULT);
		RowLayout buttonBarLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL);
		buttonBarLayout.justify = true;
		buttonBar.setLayout(buttonBarLayout);

		Composite buttonContainer = new Composite(buttonBar, SWT.NONE);
		RowLayout containerLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 11, 9, 10);
		buttonContainer.setLayout(containerLayout);

		// Both buttons come from addButton. Each handler stores its own style as the result, then
		// calls close().
		PopupButton buttonOK = addButton(buttonContainer, SWT.OK);
		PopupButton buttonCancel = addButton(buttonContainer, SWT.CANCEL);

		buttonOK.setLayoutData(new RowData(buttonOK.getSize()));
		buttonCancel.setLayoutData(new RowData(buttonCancel.getSize()));

		buttonBar.pack();
	}

	private PopupButton addButton(Composite container, final int buttonStyle)
	{
		PopupButton button = new PopupButton(container);
		button.setText(PopupUtils.getButtonString(buttonStyle));
		button.setHandler(new AbstractHandler()
		{
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException
			{
				// The result must be set before close(), because close() validates and connects
				// only when it sees SWT.OK.
				InputDeviceIPPopup.this.result = buttonStyle;
				InputDeviceIPPopup.this.close();
				return null;
			}
		});
		return button;
	}

	/**
	 * Blocks the caller until the shell is disposed. The flag is set here, before the view exists,
	 * and cleared on every close path.
	 */
	public int open()
	{
		if(installBackground != null){
			installBackground.isConnectedPopup = true;
		}else if(uninstallBackground != null) {
			uninstallBackground.isConnectedPopup = true;
		}
		createPopupView();
		this.shell.pack();
		this.shell.setLocation(PopupUtils.getInitialLocation(this.shell));
		this.shell.open();
		// A nested event loop keeps the UI responsive while the caller waits for the result.
		while (this.shell != null && !this.shell.isDisposed())
		{
			if (!Application.getDisplay().readAndDispatch())
				Application.getDisplay().sleep();
		}
		return this.result;
	}

	private void close()
	{
		// An empty or non-IPv4 entry returns early with a tooltip, leaving the shell open and the
		// flag still set. For example, "192.168.0." fails because its fourth octet is missing.
		// Only a valid address is added to recent IPs and connected to.
		if(result == SWT.OK){
			if(comboIp.getText().isEmpty()){
				Tooltip.showTooltip(comboIp, "IP address is required", 3);
				return;
			}

			if(!InetAddressUtils.isIPv4Address(comboIp.getText())){
				Tooltip.showTooltip(comboIp, "Please enter valid IP address", 3);
				return;
			}

			Config.INSTANCE.addRecentIP(comboIp.getText());
			// connect() runs before the shell is disposed, so this shell can still parent the
			// progress popup.
			connect(comboIp.getText());
		}
		// Reached for both OK and Cancel once validation passes, clearing the owner's flag before
		// disposal ends the loop in open().
		if(installBackground != null){
			installBackground.isConnectedPopup = false;
		}else if(uninstallBackground != null) {
			uninstallBackground.isConnectedPopup = false;
		}
		this.shell.dispose();
	}

	/**
	 * Picks the uninstall-side processConnect when uninstallBackground is set, and the
	 * install-side one otherwise. Both calls use the install class's WFB_SDB_PORT_NUM. An
	 * IOException is only printed, and the popup still closes.
	 */
	private void connect(final String ip)
	{
    	AbstractHandler handler = new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				try {
					if(uninstallBackground != null)
						com.samsung.gwd.ui.dialog.uninstall.RunOnDevice.processConnect(ip, RunOnDevice.WFB_SDB_PORT_NUM);
					else
						RunOnDevice.processConnect(ip, RunOnDevice.WFB_SDB_PORT_NUM);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		// The progress popup is owned by this shell and runs the handler under the "connecting_to"
		// message for this IP.
		SimpleProgressPopup popup = new SimpleProgressPopup(shell);
		popup.add(PropertyManager.getString("connecting_to", ip), handler);
		popup.open();
	}

	/**
	 * Valid only after open() has created the shell; before that the shell field is null.
	 */
	public boolean isDisposed()
	{
		return this.shell.isDisposed();
	}

	/**
	 * Registered only in the OSX branch of createTitleBar. The OSX check repeats that condition,
	 * so the flag is cleared only where no custom close handler exists.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		if(Application.OSX) {
			if(installBackground != null){
				installBackground.isConnectedPopup = false;
			}else if(uninstallBackground != null) {
				uninstallBackground.isConnectedPopup = false;
			}
		}

	}

}
