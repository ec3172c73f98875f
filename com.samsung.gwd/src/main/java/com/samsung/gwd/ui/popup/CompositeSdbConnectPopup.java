/*
 * Builds the content of a dialog where the user types or picks a device IP address and starts a
 * connection to it. The constructor places labels and the IP combo in the inherited compContent
 * and the OK and Cancel buttons in compFooter. It prefills the combo from the last connected IP in
 * Config, or else from the local host address, and loads recent IPs into the drop-down. Both Enter
 * in the combo and the OK button go through okHandler, which records the IP and calls connect.
 * connect runs RunOnDevice.processConnect inside a ProgressPopup, after which okHandler closes the
 * shell.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ProgressPopup;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.preview.RunOnDevice;
import com.samsung.gwd.utils.RM;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Popup for connecting to a device by its IP address
 * 
 *
 */
public class CompositeSdbConnectPopup extends CompositeCommonPopup {
	/**
	 * Fixed popup size in pixels, applied in the constructor through setSize.
	 */
	public static final int WIDTH = 280;
	public static final int HEIGHT = 150;

	/**
	 * Read by okHandler on every submit, so it is created before any listener or button that can
	 * call okHandler.
	 */
	WCombo comboIp;

	/**
	 * Constructor
	 * 
	 * @param parent parent composite
	 * @param style SWT style
	 */
	public CompositeSdbConnectPopup(Composite parent, int style) {
		super(parent, style);
		this.setTitle("Add device"); //$NON-NLS-1$
		this.setSize(WIDTH, HEIGHT);

		
		// contents
		ShadowedLabel lbDesc = new ShadowedLabel(compContent, SWT.NONE);
		lbDesc.setBounds(30, 11, 250, 19);
		lbDesc.setText("Input device IP address to connect"); //$NON-NLS-1$
		lbDesc.setAlignment(SWT.LEFT);
		lbDesc.setFont(C.font.DEFAULT_11_REGULAR);
		lbDesc.setForeground(RM.getColor(255, 255, 255));
		lbDesc.setShadowLocation(0, 1);

		ShadowedLabel lblIp = new ShadowedLabel(compContent, SWT.NONE);
		lblIp.setBounds(0, 40, 50, 19);
		lblIp.setText("IP:"); //$NON-NLS-1$
		lblIp.setAlignment( SWT.RIGHT);
		lblIp.setFont(C.font.DEFAULT_10_REGULAR);
		lblIp.setForeground(RM.getColor(178, 180, 180));
		lblIp.setShadowLocation(0, 1);

		comboIp = new WCombo(compContent, SWT.DROP_DOWN);
		comboIp.setBounds(60, 40, 170, 19);
		comboIp.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the combo submits exactly as the OK button does.
				if(e.character == '\r' || e.character == '\n') okHandler();
			}
		});
		comboIp.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		comboIp.setLeftMargin(5);

		comboIp.setForeground(RM.getColor(158, 158, 158));
		comboIp.setFont(C.font.DEFAULT_11_REGULAR);
		comboIp.setBackground(RM.getColor(0, 0, 0));

		// only digits, dots and editing/navigation keys are accepted
		comboIp.addVerifyKeyListener(new VerifyKeyListener() {
			@Override
			public void verifyKey(VerifyEvent event) {
				
				Pattern pattern = Pattern.compile( "^[0-9.]$"); //$NON-NLS-1$
				Matcher matcher = pattern.matcher( event.character + ""); //$NON-NLS-1$
				// A key passes only if its character is a single digit or dot, or if it is one of
				// the listed navigation, editing, Enter or Escape keys. For example, typing 'a'
				// fails the pattern and matches none of the keys, so doit becomes false, the key
				// is dropped and the tooltip is shown.
				event.doit =
						matcher.matches() ||
						event.keyCode == SWT.ARROW_RIGHT || event.keyCode == SWT.ARROW_LEFT ||
						event.character == SWT.CR || event.character == SWT.LF ||
						event.keyCode == SWT.HOME ||
						event.keyCode == SWT.BS ||
						event.keyCode == SWT.DEL ||
						event.keyCode == SWT.ESC
						;
						
				if(!event.doit) Tooltip.showTooltip(comboIp, "Invalid character.", 2); //$NON-NLS-1$
			}
		});


		try {
			String lastip = Config.INSTANCE.getLastConnectedIP();
			if(lastip == null){
				// prefill with the first three octets of the local address
				String regex = "\\".concat("."); //$NON-NLS-1$ //$NON-NLS-2$
				String full_ip = Inet4Address.getLocalHost().getHostAddress();
				String[] fields = full_ip.split(regex);

				comboIp.setText( fields[0] + "."  + fields[1] + "." + fields[2] + "." ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}else{
				comboIp.setText(lastip);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		// Sets the selection to the text length, the end of the prefilled text, so typing
		// continues after it.
		comboIp.setSelection(comboIp.getText().length());

		// The drop-down items are replaced only when Config holds at least one recent IP.
		if(!Config.INSTANCE.getRecentIPs().isEmpty()){
			comboIp.setItems(Config.INSTANCE.getRecentIPs());
		}


		
		PopupButton btnCancel = new PopupButton(compFooter,  SWT.NONE);
		btnCancel.setLocation(145, 10);
		btnCancel.setText("Cancel"); //$NON-NLS-1$
		btnCancel.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {				
				CompositeSdbConnectPopup.this.getShell().close();
				return null;
			}
		});

		PopupButton btnOK = new PopupButton(compFooter, SWT.NONE);
		btnOK.setLocation(7, 10);
		btnOK.setText("OK"); //$NON-NLS-1$
		btnOK.setHandler( new AbstractHandler(){

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				
				okHandler();
				
				return null;
			}
		});
	}

	@Override
	protected void checkSubclass() {
		//allow subclass
	}
	
	/**
	 * The connection work is wrapped in a handler for ProgressPopup to run. Any IOException is
	 * caught and printed inside that handler, so it never reaches okHandler.
	 */
	void connect(String ip){
	
		AbstractHandler handler = new AbstractHandler(){
			@Override
			public Object execute(ExecutionEvent event)	throws ExecutionException 
			{
				try {
					RunOnDevice.processConnect(ip, RunOnDevice.WFB_SDB_PORT_NUM);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		};

		ProgressPopup popup = new ProgressPopup(this.getShell(), ProgressPopup.Type.SIMPLE);
		popup.setTitle("Progress"); //$NON-NLS-1$
		
		popup.add("Connecting to " + ip, handler); //$NON-NLS-1$
		popup.removeClose();
		popup.open();
	}
	
	void okHandler(){
		// Only an empty field is rejected here, because the verify listener has already limited
		// the characters that can be typed.
		if(comboIp.getText().isEmpty()){
			Tooltip.showTooltip(comboIp, "IP address is required", 3); //$NON-NLS-1$
			return;
		}

		// The IP is saved as recent before connect is called, so it is stored whatever the
		// connection outcome.
		Config.INSTANCE.addRecentIP(comboIp.getText());
		connect(comboIp.getText());
		
		// SWT throws when getShell is called on a disposed widget, so the close is skipped once
		// this composite is gone.
		if(!this.isDisposed())
			this.getShell().close();
	}
}
