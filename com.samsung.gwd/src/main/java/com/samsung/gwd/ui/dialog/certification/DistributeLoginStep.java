/*
 * Shows a sign-in page in an embedded browser, keeps a combo box filled with the ID of an attached
 * watch device, and after a successful sign-in turns that ID into a distributor certificate
 * package. Device IDs come from a shell command run on each device through the debug bridge. A
 * device change listener keeps the combo current, and it posts every widget update to the display
 * thread. After sign-in, the page text is scanned for the token, user and server fields, and the
 * two server hosts are checked against fixed lists. Then CSR generation, a multipart upload and
 * PKCS#12 packaging run in that order, each reading files the previous stage left in the key store
 * folder. generateCsr sets isDuid2, which picks the API version, the response file name and the
 * conversion steps, so it must run before getDistributeCert and generateP12.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.Activator;
import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.action.project.RunOnDeviceAction;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.CompositeLinkText;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.dialog.CompositePopupHelp;
import com.samsung.gwd.ui.dialog.build.ProfileCrypto;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupShell;
import com.samsung.gwd.ui.popup.ProxySettingPopup;
import com.samsung.gwd.ui.preview.RunOnDevice;
import com.samsung.gwd.utils.RM;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.IDeviceChangeListener;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.DuidReceiver;
import org.ixvanix.sdblib.util.IOUtil;

/**
 * Wizard step whose Next and Prev buttons are hidden; it advances itself through goNextStep once
 * the certificate package has been written.
 */
public class DistributeLoginStep extends Step {
	
	public final static String SERVICE_ID = "YOUR_SERVICE_ID";
	private final static String APP_ALIAS = "TDC";
	
	/**
	 * Start page of the sign-in flow, loaded by preOpenStep and loaded again whenever the flow
	 * must restart: when the account page closes, or when no device ID is present at sign-in.
	 */
	private final static String INITIAL_URL = CertificationDialog.ACCOUNT_SERVER + "/accounts/"+ APP_ALIAS +"/signInGate?serviceID="+ SERVICE_ID +"&actionID=StartOAuth2&languageCode=en&tokenType=TOKEN";
	
	public final static String PASSWORD_PREFIX = "YOUR_PASSWORD_PREFIX";
	/**
	 * Used both as the key store password for CSR generation and as the key and store password of
	 * the generated distributor.p12; getMergedDuid also uses it to open the existing package.
	 */
	public final static String DIST_PASSWORD = Config.DIST_PASSWORD;

	private Browser browser;
	private WCombo comboDeviceId;
	
	/**
	 * Written by the constructor loop and by each listener callback, on the bridge's thread, and
	 * then read inside the runnables they post to the display thread.
	 */
	private String duid = null;
	
	/**
	 * Placeholder combo texts; parseLoginSuccessfulResponse treats either of them, or an empty
	 * text, as having no device ID.
	 */
	public final static String NO_DEVICE_CONNECTED = "No device connected";
	public final static String NO_NETWORK_CONNECTED = "No network connected";
	
	/**
	 * Kept in a field so closePopup can unregister it; otherwise the bridge would keep calling
	 * into this step after its shell closes.
	 */
	private IDeviceChangeListener sdbListener;

	// for merged DUID
	private List<String> lstDuid;
	/**
	 * True unless some merged ID starts with "1.0#"; selects the v2 endpoint, writes the server
	 * reply as distributor.crt and skips the profile-to-certificate conversion.
	 */
	private boolean isDuid2;
	
	public DistributeLoginStep(Composite parent, final CertificationDialog dialog) {
		super(parent, dialog);
		setTitle("Log in");
		setBackground(C.clr.CERTIFICATION_COMMON_BG);
		
		final CLabel desc1 = new CLabel(this, SWT.NONE);
		desc1.setBounds(150, 38, 620, 28);
		desc1.setFont(C.font.DEFAULT_18_REGULAR);
		desc1.setForeground(RM.getColor(1, 1, 1));
		desc1.setText("Request Device profile");
		
		final CLabel desc2 = new CLabel(this, SWT.NONE);
		desc2.setBounds(150, 74, 620, 16);
		desc2.setFont(C.font.DEFAULT_11_REGULAR);
		desc2.setForeground(RM.getColor(1, 1, 1));
		desc2.setText("Fill in the required fields below to request a device profile");
		
		final ImageButton btnHelp = new ImageButton(this, SWT.NONE, RM.getPluginImage("btn_q_02_nor.png"), RM.getPluginImage("btn_q_02_over.png"), RM.getPluginImage("btn_q_02_press.png"));
		btnHelp.setBounds(722, 38, 28, 28);
		btnHelp.moveAbove(null);
		btnHelp.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				CompositePopupHelp compHelp = new CompositePopupHelp(PopupShell.getNewShell(DistributeLoginStep.this.getShell()), SWT.NONE);
				compHelp.setBounds(0, 0, 510, 414);
				PopupShell.open(compHelp.getBounds());
				return null;
			}
		});
		
		CLabel lblDeviceId = new CLabel(this, SWT.NONE);
		lblDeviceId.setAlignment(SWT.RIGHT);
		lblDeviceId.setRightMargin(0);
		lblDeviceId.setBounds(new Rectangle(130, 116, 135, 24));
		lblDeviceId.setFont(C.font.DEFAULT_11_REGULAR);
		lblDeviceId.setForeground(RM.getColor(80, 80, 80));
		lblDeviceId.setText("Connected Device ID:");

        CompositeLinkText linkHowToConnect = new CompositeLinkText(this, SWT.NONE);
        linkHowToConnect.setBounds(780, 116, 110, 24);
        linkHowToConnect.setText("How to connect");
        linkHowToConnect.setToolTipText("[GWD]Guidelines on Connecting a Watch device to GWD.pdf");
        linkHowToConnect.setHandler(new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                Program.launch(Path.RESOURCES_ROOT + "[GWD]Guidelines on Connecting a Watch device to GWD.pdf");
                return null;
            }
        });
        forceInheritBgColor();
		
		comboDeviceId = new WCombo(this, SWT.BORDER | SWT.FLAT);
		comboDeviceId.setBounds(275, 116, 495, 24);
		comboDeviceId.setForeground(RM.getColor(90, 90, 90));
		comboDeviceId.setBackground(RM.getColor(255, 255, 255));
		// Combo items are device names, or serial numbers for devices that reject the capability
		// query, but the combo text holds the ID. Picking an item finds the matching device again
		// and puts its ID back into the text.
		comboDeviceId.addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String str) {
				IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
				for (IDevice idev : devices) {
					try {
						String deviceName = idev.getPlatformCapability().getDeviceName();
						if (deviceName.equals(str)) {
							comboDeviceId.setText(getDuid(idev));
							break;
						}
					} catch (TimeoutException e) {
						e.printStackTrace();
					} catch (SdbCommandRejectedException e) {
						e.printStackTrace();
						String serialNumber = idev.getSerialNumber();
						if (serialNumber.equals(str)) {
							comboDeviceId.setText(getDuid(idev));
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// The placeholder depends on whether any IPv4 address is up; if the interfaces cannot be
		// listed, the combo is left without items.
		try {
			if (this.isNetworkAvailable())
				comboDeviceId.setItems(new String[] { NO_DEVICE_CONNECTED });
			else
				comboDeviceId.setItems(new String[] { NO_NETWORK_CONNECTED });
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		
		String sdbLocation = null;		
		// The bridge executable has the ".exe" suffix only on Windows; both paths sit under the
		// same tools folder.
		if(System.getProperty("os.name").contains("Windows")) {
			sdbLocation = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb.exe";
		} else {
			sdbLocation = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb";
		}
		// A bridge is started only when none exists; it has found the attached devices when
		// startBridge returns. They are shown through later UI-thread calls, because onConnected
		// will not fire for them.
		if (SmartDevelopmentBridge.getBridge() == null)
			SmartDevelopmentBridge.createBridge(sdbLocation).startBridge(true);
		IDevice[] dlist = SmartDevelopmentBridge.getBridge().getDevices();
		// Devices whose ID cannot be read (null) are not listed. For each device that has an ID,
		// the combo update is queued on the display thread.
		for (final IDevice device : dlist) {
			duid = getDuid(device);
			if (duid != null) {
				Application.LOGGER.info("device connected : " + device.getSerialNumber() + " : " + duid + " : " + device.getDeviceName());
				UI.getInstance().getDisplay().asyncExec(new Runnable() {
					public void run() {
						deviceChangedHandler(device, duid);
					}
				});
			}
		}

		// Change, connect and disconnect events arrive off the UI thread, so each one reads the ID
		// first and then posts the widget work through asyncExec.
		sdbListener = new IDeviceChangeListener() {
			@Override
			public void onChanged(IDevice device, int changeMask) {
				Application.LOGGER.info("device changed");
				duid = getDuid(device);
				Application.LOGGER.info("device connected : " + device.getSerialNumber() + " : " + duid + " : " + device.getDeviceName());

				UI.getInstance().getDisplay().asyncExec(new Runnable() {
					public void run() {
						deviceChangedHandler(device, duid);
					}
				});
			}

			@Override
			public void onConnected(IDevice device) {
				duid = getDuid(device);
				Application.LOGGER.info("device connected : " + device.getSerialNumber() + " : " + duid + " : " + device.getDeviceName());
				UI.getInstance().getDisplay().asyncExec(new Runnable() {
					public void run() {
						deviceChangedHandler(device, duid);
					}
				});
			}

			@Override
			public void onDisconnected(IDevice device) {
				duid = getDuid(device);
				System.out.println("device disconnected : " + device.getSerialNumber() + " : " + duid + " : " + device.getDeviceName());
				UI.getInstance().getDisplay().asyncExec(new Runnable() {
					public void run() {
						// The runnable may run after the step has been disposed, so the combo is
						// checked first. The placeholder returns only once no device at all
						// remains attached.
						if (comboDeviceId.isDisposed() != true) {
							IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
							if (devices.length == 0)
								comboDeviceId.setItems(new String[] { NO_DEVICE_CONNECTED });
						}
					}
				});
			}

		};
		// Registered last in device setup, after the initial device scan, so that devices already
		// attached are handled by that scan.
		SmartDevelopmentBridge.addDeviceChangeListener(sdbListener);

		setupBrowser();
	}

	/**
	 * Builds the browser below the header and shows a loading message until preOpenStep sets the
	 * real URL. If the browser cannot be created, a warning is shown and the field stays null.
	 */
	private void setupBrowser()
	{
		try {
			browser = new Browser(this, SWT.NONE);
			browser.setText("<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>Loading ...</CENTER></body></html>");
		} catch (SWTError e) {
			MessagePopup.openWarning("Browser cannot be initialized"); 
			return;
		}
		
		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent locationevent) {
				System.out.println("URL changing to : " + locationevent.location);

				// Restart the sign-in flow when the account page is closed
				if (locationevent.location.startsWith(CertificationDialog.ACCOUNT_SERVER + "/mobile/account/deviceInterfaceCloseOAuth2.do?")) {
					browser.setUrl(INITIAL_URL);
				}
			}

			@Override
			public void changed(LocationEvent locationevent) {
				System.out.println("URL changed to : " + locationevent.location);

				// Navigation to the token authorization address is explicitly allowed to proceed.
				if (locationevent.location.startsWith("https://api.samsungosp.com/v2/license/security/authorizeToken?authToken=")) {
					locationevent.doit = true;
				}

				// On the success page the browser is hidden while its text is captured. The text
				// is read before setText replaces it with the progress message; reversing the
				// order would hand the parser the progress page instead.
				if (locationevent.location.contains("signInSuccessOAuth2.do")) {
					browser.setVisible(false);
					Application.getDisplay().asyncExec(() -> {
						String pageContent = browser.getText();

						browser.setText("<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>Generating Distribution Certificate...</CENTER></body></html>");
						browser.setVisible(true);
						parseLoginSuccessfulResponse(pageContent);
					});
				}
			}
		});
	}
	
	/**
	 * Runs the certificate pipeline 500 ms later on the display thread. Each stage returns early
	 * on failure, most of them after closing the dialog, so goNextStep is reached only when the
	 * CSR, upload and packaging all succeed.
	 */
	private void parseLoginSuccessfulResponse(final String  pageContent) {
		Application.getDisplay().timerExec(500, new Runnable() {

			@Override
			public void run() {
				String accessToken;
				final String userId;
				final String phoneNumberId;
				final String emailId;
				final String api_server_url;
				final String auth_server_url;
				
				// This local value shadows the duid field; the ID used here is whatever the combo
				// text holds, whether typed in or filled from a device.
				String duid = comboDeviceId.getText();
				if (duid.isEmpty() || duid.equals(NO_DEVICE_CONNECTED) || duid.equals(NO_NETWORK_CONNECTED)) {
					MessagePopup.openWarning("Connect the device or enter Device ID");
					browser.setUrl(INITIAL_URL);
					return;
				}
				
				// Values are cut from the raw page text by getValue, not parsed as JSON; a key
				// that is missing gives null.
				accessToken = getValue(pageContent, "access_token");

				userId = getValue(pageContent, "userId");
				Application.LOGGER.info("userId = " + userId);
				
				phoneNumberId = getValue(pageContent, "inputPhoneID");
				Application.LOGGER.info("inputPhoneID = " + phoneNumberId);
				
				emailId = getValue(pageContent, "inputEmailID");
				Application.LOGGER.info("inputEmailID = " + emailId);

				api_server_url = getValue(pageContent, "api_server_url");
				Application.LOGGER.info("api_server_url = " + api_server_url);

				auth_server_url = getValue(pageContent, "auth_server_url");
				Application.LOGGER.info("auth_server_url = " + auth_server_url);

				// An account with a phone ID but no email is asked to register an email first.
				// Both answers refresh the step, so the sign-in starts again.
				if(phoneNumberId != null && emailId == null) {
					int result = MessagePopup.open(getShell(), SWT.YES | SWT.NO,
							PropertyManager.getString("request"), PropertyManager.getString("request_register_email_addr_insteadof_phone_num"));
					switch(result) {
					case SWT.YES:
						Program.launch(CertificationDialog.ACCOUNT_SERVER + "/membership/profileAuth.do");
						getDialog().refreshCurrentStep();
						return;
					default :
						getDialog().refreshCurrentStep();
						return;
					}
				}

				// Both server hosts must be on the fixed lists before the access token is sent
				// anywhere; a null host also fails.
				if (!checkWhiteList(api_server_url, auth_server_url)) {
					closePopup();
					MessagePopup.openWarning("api_server_url or auth_server_url is not correct\r\napi_server_url="
							+ (api_server_url==null?"null":api_server_url) + "\r\nauth_server_url="
							+ (auth_server_url==null?"null":auth_server_url));
					return;
				}

				if (!generateCsr(emailId)) {
					MessagePopup.openWarning("Generating CSR fail");
					closePopup();
					return;
				}

				if (!getDistributeCert(accessToken, userId)) {
					closePopup();
					return;
				}

				if (!generateP12()) {
					closePopup();
					return;
				}

				// After success, the device whose ID matches the combo is removed and added again
				// in the run-on-device list, but only while that shell is open.
				IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
				for (IDevice device : devices) {
					String deviceDuid = getDuid(device);
					if (deviceDuid == null) {
						continue;
					}
					if (deviceDuid.equals(comboDeviceId.getText())) {
						if (RunOnDeviceAction.shell != null) {
							RunOnDevice.removeDevice(device);
							RunOnDevice.addDevice(device);
						}
						break;
					}
				}

				getDialog().goNextStep();
			}
		});
	}
	

	/**
	 * Returns false both when the generator reports failure and when it throws; the exception is
	 * only printed.
	 */
	public boolean generateCsr(String email){
		boolean ret = false;
		
		String[] strList = {
		    "GearWatchDesigner", "", "",
		    "",
		    "", ""
		};		
		// Merges the combo ID with the IDs inside any existing distributor.p12, so the new
		// certificate keeps covering earlier devices.
		lstDuid = getMergedDuid(this.comboDeviceId.getText());
		
		// For example, the IDs ["2.0#A", "1.0#B"] set the flag to false because one of them
		// carries the "1.0#" prefix; a single "2.0#C" leaves it true.
		isDuid2 = true;
		for (String duid : lstDuid) {
			if (duid.startsWith("1.0#")) {
				isDuid2 = false;
				break;
			}
		}
		
		String[] strDuid = new String[lstDuid.size()];
		lstDuid.toArray(strDuid);
		
		try {
			// The upload later reads distributor.csr from this folder, and packaging reads
			// distributor.pri from it.
			ret = CSRGeneratorForTizen.generateCSRDistribute(strList, "distributor", DIST_PASSWORD
			        , Path.KEY_STORE, strDuid, email);
			if(!ret) {
				System.out.println("distributor CSR generation failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Builds distributor.p12 from the server's reply and the CA certificate shipped in the plugin
	 * bundle. Returns false if the CA cannot be located, a conversion fails, or any exception is
	 * thrown.
	 */
	public boolean generateP12(){
		boolean ret = false;
		URL distributeCaUrl;
		
		// Locate the distribution CA certificate.
		try {
			IPath CA_RESOURCE_FOLDER = new org.eclipse.core.runtime.Path("ca");
			IPath DISTRIBUTE_CA = CA_RESOURCE_FOLDER.append("samsung_tizen_dev_public2.crt");
			URL entry = Activator.getDefault().getBundle().getEntry(DISTRIBUTE_CA.toString());
			// FileLocator.toFileURL gives a file URL for the bundle entry, so its path can be
			// handed to the crypto helpers as a plain file name.
			distributeCaUrl = FileLocator.toFileURL(entry);
		} catch (Exception e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Get Distribute CA fail\r\n%s", e.getMessage()));
			return false;
		}
		
		try {
			// With v1 IDs the server replied with device-profile.xml, which must be turned into
			// distributor.crt before packaging; with v2 the reply already is distributor.crt.
			if(!isDuid2) {
				ret = ProfileCrypto.getPkcs12Certificate(Path.KEY_STORE + "device-profile.xml",
						new File(distributeCaUrl.getPath()).getAbsolutePath(), Path.KEY_STORE + "distributor.crt");
				if(!ret) {
					Application.LOGGER.error("distributor.crt false");
					return false;
				} else {
					Application.LOGGER.info("distributor.crt success");
				}
			}
			
			ret = ProfileCrypto.generatePkcs12Certificate(Path.KEY_STORE + "distributor.crt",
						new File(distributeCaUrl.getPath()).getAbsolutePath(), Path.KEY_STORE + "distributor.pri",
						DIST_PASSWORD, DIST_PASSWORD, Path.KEY_STORE + "distributor.p12");
			// After packaging, the CSR, private key and certificate files are deleted, so only
			// distributor.p12 is left for getMergedDuid to read on the next request.
			if(ret) {
				Application.LOGGER.info("distributor.p12 success");
				
				File file = new File(Path.KEY_STORE + "distributor.csr");
				if(file.exists()) {
					file.delete();
				}
				file = new File(Path.KEY_STORE + "distributor.pri");
				if(file.exists()) {
					file.delete();
				}
				file = new File(Path.KEY_STORE + "distributor.crt");
				if(file.exists()) {
					file.delete();
				}
				if(isDuid2) {
					file = new File(Path.KEY_STORE + "device-profile.xml");
					if(file.exists()) {
						file.delete();
					}
				}
			} else {
				System.out.println("distributor.p12 false");
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * For example, with "2.0#ABC" chosen and "1.0#ABC" in the existing package, the raw ID "ABC"
	 * matches and "1.0" sorts before "2.0", so the old entry is removed and the new one is added.
	 * The list then keeps at most ten entries by dropping the first one when it holds eleven.
	 */
	private List<String> getMergedDuid(String duid) {
		
		List<String> lstDuid = CSRGeneratorForTizen.getDUIDsFromP12(Path.KEY_STORE + "distributor.p12", DIST_PASSWORD);
		boolean exist = false;
		
		for (String sDuid : lstDuid) {
			// Both version prefixes are stripped, so the same device is matched whatever ID
			// version each side uses.
			String sRawId = duid.replace("1.0#", "").replace("2.0#", "");
			if (sDuid.contains(sRawId) ) {
				if (sDuid.substring(0, 3).compareTo(duid.substring(0, 3)) < 0) {
					exist = false;
					lstDuid.remove(sDuid);
					break;
				}
			}
		}
		
		if (!exist) {
			lstDuid.add(duid);
		}
		// Only one entry is removed, which is enough because at most one ID is added per call.
		if (lstDuid.size() > 10) {
			lstDuid.remove(0);
		}
		
		return lstDuid;
	}
	
	/**
	 * Returns true at the first IPv4 address on an interface that is up and not loopback; a
	 * machine with only IPv6 addresses counts as offline.
	 */
	public boolean isNetworkAvailable() throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface interf = interfaces.nextElement();
			if (interf.isUp() && !interf.isLoopback()) {
				List<InterfaceAddress> adrs = interf.getInterfaceAddresses();
				for (InterfaceAddress adr : adrs) {
					InetAddress inadr = adr.getAddress();
					if (inadr instanceof Inet4Address) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The listener is removed before the shell closes, so no later device event posts work to
	 * disposed widgets.
	 */
	void closePopup() {
		SmartDevelopmentBridge.removeDeviceChangeListener(sdbListener);
		getShell().close();
	}
	
	// multipart upload
	boolean getDistributeCert(String accessToken, String userId) {
		// Posts four text parts (access_token, user_id, privilege_level, developer_type) and the
		// CSR file to the cert server, then writes the reply body to a file chosen by isDuid2. The
		// proxy comes from Config when enabled, and the port is parsed from its text.
		URL urlObject = null;
		HttpURLConnection con = null;
		DataOutputStream wr = null;
		FileInputStream in = null;
		BufferedReader responseReader = null;
		Writer res = null;

		String boundary =  "*****";
		String twoHyphens = "--";
		String lineEnd = "\r\n";
		String url;
		
		try
		{
			if(isDuid2) {
				url = CertificationDialog.CERT_SERVER + "/apis/v2/distributors";
			} else {
				url = CertificationDialog.CERT_SERVER + "/apis/v1/distributors";
			}
			urlObject = new URL(url);
			
			if(Config.INSTANCE.isEnabledProxy()) {
			    SocketAddress sa = new InetSocketAddress(Config.INSTANCE.getProxyAddress(), 
			    		Integer.parseInt(Config.INSTANCE.getProxyPort()));
			    Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				con = (HttpURLConnection) urlObject.openConnection(mProxy);
			}
			else {
				con = (HttpURLConnection) urlObject.openConnection();
			}
			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");

			
			// The boundary is quoted in the header but written bare after "--" in the body, so
			// each part starts with "--*****".
			con.setRequestProperty("content-type", "multipart/form-data; boundary=\"" + boundary + "\"");

			// TLS context with the default trust managers
			SSLContext context = SSLContext.getInstance("TLS");
			
			// Passing null key managers, trust managers and random source picks the platform
			// defaults; the factory is applied only when the URL is HTTPS.
			context.init(null, null, null);
			if (con instanceof HttpsURLConnection)
				((HttpsURLConnection) con).setSSLSocketFactory(context.getSocketFactory());
			
			StringBuffer postDataBuilder = new StringBuffer();
			String data = "";
			
			data = twoHyphens + boundary + lineEnd;
			postDataBuilder.append(data);
			
			data = "Content-Type: text/plain; charset=utf-8" + lineEnd;
			postDataBuilder.append(data);
			
			
			data = "Content-Disposition: form-data; name=access_token" + lineEnd;
			postDataBuilder.append(data);
			
			data = lineEnd;
			postDataBuilder.append(data);
			
			data = accessToken + lineEnd;
			postDataBuilder.append(data);			
			
			
			data = twoHyphens + boundary + lineEnd;
			postDataBuilder.append(data);
			
			data = "Content-Type: text/plain; charset=utf-8" + lineEnd;
			postDataBuilder.append(data);
						
			data = "Content-Disposition: form-data; name=user_id" + lineEnd;
			postDataBuilder.append(data);
			
			data = lineEnd;
			postDataBuilder.append(data);
			
			data = userId + lineEnd;
			postDataBuilder.append(data);			
			
			
			data = twoHyphens + boundary + lineEnd;
			postDataBuilder.append(data);
			
			data = "Content-Type: text/plain; charset=utf-8" + lineEnd;
			postDataBuilder.append(data);
			
			data = "Content-Disposition: form-data; name=privilege_level" + lineEnd;
			postDataBuilder.append(data);
			
			data = lineEnd;
			postDataBuilder.append(data);
			
			data = "Public" + lineEnd;
			postDataBuilder.append(data);			
			
			
			data = twoHyphens + boundary + lineEnd;
			postDataBuilder.append(data);
			
			data = "Content-Type: text/plain; charset=utf-8" + lineEnd;
			postDataBuilder.append(data);
			
			data = "Content-Disposition: form-data; name=developer_type" + lineEnd;
			postDataBuilder.append(data);
			
			data = lineEnd;
			postDataBuilder.append(data);
			
			data = "Individual" + lineEnd;
			postDataBuilder.append(data);

			
			data = twoHyphens + boundary + lineEnd;
			postDataBuilder.append(data);
			
			data = "Content-Disposition: form-data; name=csr; filename=Distributor.csr; filename*=utf-8''Distributor.csr" + lineEnd + lineEnd;
			postDataBuilder.append(data);
			
			// writeBytes keeps only the low byte of each char, so the token and user ID reach the
			// server intact only when they are ASCII.
			wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(postDataBuilder.toString());
			
			in = new FileInputStream(Path.KEY_STORE + "distributor.csr");
			int maxBufferSize = 1024;
			// Copies the CSR in chunks of at most 1024 bytes, sized from available(); each chunk
			// writes only the bytes that were read.
			int bufferSize = Math.min(in.available(), maxBufferSize);
			byte[] byteBuffer = new byte[bufferSize];
			// read file and write it into form...
			int byteRead = in.read(byteBuffer, 0, bufferSize);

			// When available() reports 0, the read length is 0 and read returns 0, which ends the
			// loop; an empty CSR file sends no bytes.
			while (byteRead > 0)
			{
				wr.write(byteBuffer, 0, byteRead);
				bufferSize = Math.min(in.available(), maxBufferSize);
				byteRead = in.read(byteBuffer, 0, bufferSize);
			}

			in.close();
			
			postDataBuilder.setLength(0);
			data = lineEnd;
			postDataBuilder.append(data);
			
			// The closing delimiter "--*****--" ends the multipart body.
			data = twoHyphens + boundary + twoHyphens + lineEnd;
			postDataBuilder.append(data);
			
			wr.writeBytes(postDataBuilder.toString());
			
			wr.flush();
			wr.close();
			
			int responseCode = 0;
			// Reading the response code sends the request. For error statuses HttpURLConnection
			// throws when getInputStream is called, so those replies reach the IOException
			// handler.
			responseCode = con.getResponseCode();
			
			System.out.println("Sending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			
			responseReader = new BufferedReader(
			        new InputStreamReader(con.getInputStream()));
			
			// Remove any previous certificate before writing the response
			File file = new File(Path.KEY_STORE + "distributor.crt");
			if(file.exists()) {
				file.delete();
			}
			
			// A v2 reply is the certificate itself; a v1 reply is a device profile that
			// generateP12 converts afterwards.
			if (isDuid2) {
				res = new OutputStreamWriter(new FileOutputStream(Path.KEY_STORE + "distributor.crt"), "UTF8");
			} else {
				res = new OutputStreamWriter(new FileOutputStream(Path.KEY_STORE + "device-profile.xml"), "UTF8");
			}
			char[] charBuffer = new char[512];
			int readcount = 0;
			while ((readcount = responseReader.read(charBuffer)) != -1) {
				res.write(charBuffer, 0, readcount);
			}
			
			System.out.println(res.toString());
			responseReader.close();
			res.close();

			// processErrorJson returns false on every path, so a non-200 reply makes this method
			// return false after showing the server's error.
			if (responseCode != 200) {
				if (processErrorJson(con) == false)
					return false;
			}
			else {
				return true;
			}
		}
		catch(IOException e) {
			Application.LOGGER.error(String.format("Error : %s", e.getMessage()));
			if(e.getMessage().contains("recv failed") || e.getMessage().contains("Connection timed out")) {
				MessagePopup.openWarning(getShell(), PropertyManager.getString("proxy_check_warning", e.getMessage()));
				int result = MessagePopup.open(getShell(), SWT.YES | SWT.ABORT,
						C.str.NOTICE, PropertyManager.getString("request_setting_proxy_message"));
				switch(result) {
				case SWT.YES:
					ProxySettingPopup.open(getShell());
					MessagePopup.open(getShell(), SWT.OK, C.str.NOTICE, PropertyManager.getString("request_cert_process_retry"));
				}
				return false;
			}
			else if(e.getMessage().equals("Connection reset")) {
				MessagePopup.openWarning(PropertyManager.getString("connection_reset"));
				return false;
			}
			else {
				e.printStackTrace();
				if (processErrorJson(con) == false)
					return false;
			}
		}
		catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
			Application.LOGGER.error(String.format("Error : %s", e.getMessage()));
		}
		catch(KeyManagementException e) {
			e.printStackTrace();
			Application.LOGGER.error(String.format("Error : %s", e.getMessage()));
		}
		finally {
			IOUtil.tryClose(wr);
			IOUtil.tryClose(in);
			IOUtil.tryClose(responseReader);
			IOUtil.tryClose(res);
		}

		// Reached only after a NoSuchAlgorithmException or KeyManagementException, since every
		// other path returns inside the try or in the IOException handler.
		return true;
	}
	
	/**
	 * Reads the error stream one byte at a time and casts each byte to a char, so multi-byte UTF-8
	 * text is split. If the stream is null or reading fails, the text read so far (possibly empty)
	 * is still passed to processErrorResponse.
	 */
	public boolean processErrorJson(HttpURLConnection con) {
		String jsonInfo = "";
		
		InputStream error = con.getErrorStream();
		try	{
			int dataErr = error.read();
			while (dataErr != -1) {
				jsonInfo += (char) dataErr;
				dataErr = error.read();
			} 
			
			error.close();
			
			if (processErrorResponse(jsonInfo) == false) {
				return false;
			}
		}
		catch (Exception ex) {
			try {
				if (error != null)
					error.close();
			} catch (Exception e) {

			}
			if (processErrorResponse(jsonInfo) == false) {
				return false;
			}
		}

		return false;
	}
	
	/**
	 * Returns false when the text is not valid JSON. It returns true after logging when the text
	 * has no "error" object, and true after showing a popup when it does.
	 */
	public boolean processErrorResponse(String jsonInfo)
    {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null; 
		try {
			jsonObject = (JSONObject) jsonParser.parse(jsonInfo);
		}
		catch(ParseException e) {
			Application.LOGGER.error(e.getMessage());
			e.printStackTrace();
			return false;
		}
		JSONObject jsonObject_Error = (JSONObject) jsonObject.get("error");
		if (jsonObject_Error == null) {
			Application.LOGGER.error(jsonInfo);
			return true;
		}

		String str = String.format("name : %s\r\nstatus : %s\r\ncode : %s\r\ndescription : %s", 
				jsonObject_Error.get("name"),
				jsonObject_Error.get("status"),
				jsonObject_Error.get("code"),
				jsonObject_Error.get("description"));
		
		// Status and code arrive as text and are parsed to int; a missing field becomes 0 and
		// falls to the generic warning. For example, status "401" with code "303" asks the user to
		// add an email address.
		switch (jsonObject_Error.get("status") == null ? 0 : Integer.parseInt(jsonObject_Error.get("status").toString())) {
			case 401:
				switch (jsonObject_Error.get("code") == null ? 0 : Integer.parseInt(jsonObject_Error.get("code").toString())) {
					case 303:
						int result = MessagePopup.open(SWT.YES | SWT.NO,
								PropertyManager.getString("request"), PropertyManager.getString("request_email_address"));
						switch(result) {
						case SWT.YES:
							Program.launch(CertificationDialog.ACCOUNT_SERVER + "/membership/profileAuth.do");
							break;
						}
						break;
					default :
						MessagePopup.openWarning(str);
						break;
				}
				break;
			default:
				MessagePopup.openWarning(str);
				break;
		}
		
		Application.LOGGER.error(str);
		
		return true;
    }

	/**
	 * Each time the step opens, the sign-in restarts from the first page. Navigation buttons are
	 * hidden because the step advances only through the certificate pipeline.
	 */
	@Override public void preOpenStep(){
		browser.setUrl(INITIAL_URL);
		getDialog().getBtnNext().setVisible(false);
		getDialog().getBtnPrev().setVisible(false);
	}
	
	/**
	 * The browser fills the area below the 152-pixel header; for example, a 600-pixel-high step
	 * gives it 448 pixels.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		browser.setBounds(0, 152, width, height - 152);
	}
	
	/**
	 * Adds the device's name, or its serial when the capability query is rejected, selects it,
	 * drops the placeholders and sets the text to the ID. An active run-on-device target then
	 * takes precedence over that choice.
	 */
	private void deviceChangedHandler(IDevice device, String duid){
		if(comboDeviceId.isDisposed() != true) {
			try {
				comboDeviceId.addItem(device.getPlatformCapability().getDeviceName());
				comboDeviceId.selectItem(device.getPlatformCapability().getDeviceName());
				comboDeviceId.removeItem(NO_DEVICE_CONNECTED);
				comboDeviceId.removeItem(NO_NETWORK_CONNECTED);
				comboDeviceId.setText(duid);
			} catch (TimeoutException e1) {
				e1.printStackTrace();
			} catch (SdbCommandRejectedException e) {
				comboDeviceId.addItem(device.getSerialNumber());
				comboDeviceId.selectItem(device.getSerialNumber());
				comboDeviceId.removeItem(NO_DEVICE_CONNECTED);
				comboDeviceId.removeItem(NO_NETWORK_CONNECTED);
				comboDeviceId.setText(duid);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// When a run-on-device target is active, its name and freshly read ID replace whatever
			// device was just added.
			if(RunOnDevice.activeDevice != null) {
				try {
					duid = getDuid(RunOnDevice.activeDevice);
					comboDeviceId.selectItem(RunOnDevice.activeDevice.getPlatformCapability().getDeviceName());
					comboDeviceId.setText(duid);
				} catch (SdbCommandRejectedException e) {
					comboDeviceId.selectItem(RunOnDevice.activeDevice.getSerialNumber());
					comboDeviceId.setText(duid);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Runs the ID tool on the device with stderr discarded and returns what the receiver parsed.
	 * Returns null when the shell command throws IOException; the receiver is closed either way.
	 */
	private String getDuid(IDevice device) {
		String CMD_DUID = "/opt/etc/duid-gadget 2.0"
		                        + " 2> /dev/null";
		String duid = null;
		DuidReceiver duidReceiver = new DuidReceiver();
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
	 * Compares whole strings, not parsed URLs, so a value with a scheme prefix or a trailing slash
	 * fails even when its host is on the list.
	 */
	private boolean checkWhiteList(String api_server_url, String auth_server_url) {
		String[] api_server_list = {
				"us-auth2.samsungosp.com",
				"api.samsungosp.com",
				"eu-auth2.samsungosp.com",
				"cn-api.samsungosp.com",
				"api.account.samsung.com"	 		
		};

		String[] auth_server_list = {
				"us-auth2.samsungosp.com",
				"auth.samsungosp.com",
				"eu-auth2.samsungosp.com",
				"cn-auth.samsungosp.com",
				"api.account.samsung.com"	 		
		};

		if (api_server_url == null || auth_server_url == null) {
			return false;
		}

		Stream<String> stream = Arrays.stream(api_server_list);
		if (stream.anyMatch(x-> {return x.equals(api_server_url) ? true : false;}) == false) {
			return false;
		}

		stream = Arrays.stream(auth_server_list);
		if (stream.anyMatch(x-> {return x.equals(auth_server_url) ? true : false;}) == false) {
			return false;
		}

		return true;
	}

	/**
	 * Finds the first "key":" in the text and returns everything up to the next quote. For
	 * example, with the text {"userId":"u42","a":1} and the key userId, the start index lands just
	 * after the opening quote of u42, and the method returns "u42".
	 */
	private String getValue(String source, String key) {
		if (source.indexOf("\"" + key + "\":\"") == -1) {
			return null;
		}

		int start = source.indexOf("\"" + key + "\":\"") + new String("\"" + key + "\":\"").length();
	    int end = source.indexOf("\"", start);

	    return source.substring(start, end);
	}
}
