/*
 * Lets the user change the password that protects the author certificate keystore, a PKCS12 file
 * named author.p12 under Path.KEY_STORE. The main popup takes the current, new and confirm
 * passwords, checks the current one by loading the keystore with it, then calls changePasswd to
 * re-key the file and stores the new password in Config. When an encrypted password is kept in the
 * instance preferences, a "Forgot password" link opens a notice, then SamsungAccountLoginPopup,
 * then ChangePasswordPopup, which takes the old password from the preferences instead of the user.
 * Each popup reports its outcome through retStatus, which callers read after it closes.
 */
package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CompositeLinkText;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.dialog.certification.CertificationText;
import com.samsung.gwd.ui.popup.CompositeCommonPopup;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.ui.popup.PopupShell;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.common.util.CipherUtil;
import org.ixvanix.common.util.IOUtil;

/**
 * retStatus becomes SWT.OK only after the keystore file has been rewritten, either here or through
 * the recovery popups; Cancel sets SWT.CANCEL.
 */
class AuthorPasswordPopup extends CompositeCommonPopup {
	public static final int WIDTH=388;
	public static final int HEIGHT=245;
	
	/**
	 * Read by verifyPassword and by the OK handler, which both take the live text at the moment
	 * they run.
	 */
	CertificationText currentPasswd;
	CertificationText newPasswd;
	CertificationText confirmPasswd;
	
	/**
	 * A field, not a local, because the confirm field's key listener is created before btnOK is
	 * assigned; that listener only runs on a later key press, when btnOK is already set.
	 */
	PopupButton btnOK;
	
	public AuthorPasswordPopup(Composite parent, int style) {
		super(parent, style);
		
		setTitle("New password");
		lblTitle.setBackground(RM.getColor(130, 130, 130));
		compContent.setBackground(RM.getColor(230, 230, 230));
		compFooter.setBackground(RM.getColor(214, 214, 214));
		
		setSize(WIDTH, HEIGHT);
		
		{
			// Rows sit 30 pixels apart: 20, 50 and 80 for the three fields, and 140 for the
			// optional link.
			int y = 20;
			ShadowedLabel lblCurPasswd = new ShadowedLabel(compContent, SWT.NONE);
			lblCurPasswd.setBounds(26, y, 100, 24);
			lblCurPasswd.setText("Current Password:");
			lblCurPasswd.setAlignment(SWT.RIGHT);
			lblCurPasswd.setFont(C.font.DEFAULT_10_REGULAR);
			lblCurPasswd.setForeground(RM.getColor(53, 53, 53));
			lblCurPasswd.setShadowLocation(0, 1);
			
			currentPasswd = new CertificationText(compContent, SWT.PASSWORD);
			currentPasswd.setBounds(135, y, 213, 24);
			currentPasswd.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Enter, line feed or Tab checks the current password as soon as the user
					// leaves the field, so a "Wrong password" tooltip shows early; the OK handler
					// checks again, so nothing here depends on the result.
					if(e.character == SWT.CR || e.character == SWT.LF || e.character == SWT.TAB) {
						if(!verifyPassword())
							return;
					}
				}
			});
			
			y += 30;
			ShadowedLabel lblNewPasswd = new ShadowedLabel(compContent, SWT.NONE);
			lblNewPasswd.setBounds(26, y, 100, 24);
			lblNewPasswd.setText("New Password:");
			lblNewPasswd.setAlignment(SWT.RIGHT);
			lblNewPasswd.setFont(C.font.DEFAULT_10_REGULAR);
			lblNewPasswd.setForeground(RM.getColor(53, 53, 53));
			lblNewPasswd.setShadowLocation(0, 1);
			
			newPasswd = new CertificationText(compContent, SWT.PASSWORD);
			newPasswd.setBounds(135, y, 213, 24);
			newPasswd.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if(e.character == SWT.CR || e.character == SWT.LF || e.character == SWT.TAB) {
						
					}
				}
			});
			
			y += 30;
			ShadowedLabel lblConfirmPasswd = new ShadowedLabel(compContent, SWT.NONE);
			lblConfirmPasswd.setBounds(26, y, 100, 24);
			lblConfirmPasswd.setText("Confirm Password:");
			lblConfirmPasswd.setAlignment(SWT.RIGHT);
			lblConfirmPasswd.setFont(C.font.DEFAULT_10_REGULAR);
			lblConfirmPasswd.setForeground(RM.getColor(53, 53, 53));
			lblConfirmPasswd.setShadowLocation(0, 1);
			
			confirmPasswd = new CertificationText(compContent, SWT.PASSWORD);
			confirmPasswd.setBounds(135, y, 213, 24);
			confirmPasswd.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Unlike the other fields, Tab is not handled here; only Enter or line feed
					// submits.
					if(e.character == SWT.CR || e.character == SWT.LF) {
						// Simulate a click on the OK button
						Event event = new Event();
						// The synthetic press and release carry the left button at (1,1), inside
						// the button's bounds, the same pair of events a real mouse click
						// produces.
						event.x = 1;
						event.y = 1;
						event.button = 1;
						btnOK.notifyListeners(SWT.MouseDown, event);
						btnOK.notifyListeners(SWT.MouseUp, event);
					}
				}
			});
			
			// The link is added only when the "author" node holds a "pass" value;
			// ChangePasswordPopup clears that node after a successful recovery, so the link is
			// absent on later openings.
			Preferences preferences = InstanceScope.INSTANCE.getNode("org.ixvanix.watchface");
			Preferences node = preferences.node("author");
			String encPasswd = node.get("pass", null);
			
			if(encPasswd!=null) {
				y += 60;
				CompositeLinkText linkForgot = new CompositeLinkText(compContent, SWT.NONE);
				linkForgot.setBounds(135, y, 110, 17);
				linkForgot.setText("Forgot password");
				linkForgot.setForeground(RM.getColor(0, 95, 218));
				linkForgot.setBackground(RM.getColor(230, 230, 230));
				linkForgot.setFont(C.font.DEFAULT_11_REGULAR);
				linkForgot.setHandler(new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						// Only SWT.OK on the notice starts the recovery path; any other result
						// falls through and does nothing.
						switch(Popup.open(SWT.OK, "Notice", "This option is available only once when you just upload GWD from v1.0.3 or lower to v1.1.0.\r\nOnce you checked your password, this option is not available again. Therefore please remember your Author certification password after you get the password.\r\n\r\n* Our policy has been changed.\r\n From GWD v1.1.0 you always need to enter Author certification password when you build watch face.")) {
						case SWT.OK:
							SamsungAccountLoginPopup loginPopup = new SamsungAccountLoginPopup(PopupShell.getNewShell(), SWT.NONE);
							loginPopup.setLocation(0, 0);
							// retStatus is read right after PopupShell.open, so this relies on
							// open returning only once the login popup has closed.
							PopupShell.open(loginPopup.getBounds());
							
							if(loginPopup.retStatus==SWT.OK) {
								ChangePasswordPopup changePasswordPopup = new ChangePasswordPopup(PopupShell.getNewShell(), SWT.NONE);
								changePasswordPopup.setLocation(0, 0);
								PopupShell.open(changePasswordPopup.getBounds());
								
								if(changePasswordPopup.retStatus==SWT.OK) {
									// A successful recovery has already re-keyed the keystore and
									// updated Config, so this popup closes as if its own OK had
									// succeeded.
									retStatus = SWT.OK;
									getShell().close();
								}
							}
							
							break;
						}
						
						return null;
					}
				});
				
			}
		}
		
		{
			PopupButton btnCancel = new PopupButton(compFooter, SWT.NONE);
			btnCancel.setLocation(199, 10);
			btnCancel.setText("Cancel");
			btnCancel.setHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					retStatus = SWT.CANCEL;
					getShell().close();
					return null;
				}
			});
			
			btnOK = new PopupButton(compFooter, SWT.NONE);
			btnOK.setLocation(61, 10);
			btnOK.setText("OK");
			btnOK.setHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// If any of the three fields is empty, the click is ignored silently, with no
					// tooltip.
					if(currentPasswd.getText().isEmpty() || newPasswd.getText().isEmpty() || confirmPasswd.getText().isEmpty())
						return null;
					
					// Checked here again because the Tab/Enter check on the current field may
					// never have run.
					if(!verifyPassword())
						return null;
					
					if(!newPasswd.getText().equals(confirmPasswd.getText())) {
						Tooltip.showTooltip(confirmPasswd, "Confirm password is not matched", 3);
						return null;
					}
					
					/*
					 * Change the password
					 */
					if(changePasswd(Path.KEY_STORE + "author.p12", currentPasswd.getText(), newPasswd.getText())==null) {
						// changePasswd returns null when any checked exception it catches occurs;
						// the expiry date it returns otherwise is used only as a success signal.
						Popup.openWarning("The password cannot be changed.");
						return null;
					}
					
					// Updated only after the keystore has been rewritten, so Config is not given a
					// password the file does not yet accept.
					Config.INSTANCE.setAuthorPassword(newPasswd.getText());
					
					retStatus = SWT.OK;
					getShell().close();
					
					return null;
				}
			});
		}
		
		// Registers the OK button under a fixed id so TestBot can find and drive it.
		TestBot.INSTANCE.addControl("control.build.reset.popup.ok.button", btnOK);
	}
	
	/**
	 * A wrong password makes KeyStore.load fail with an IOException, because the PKCS12 integrity
	 * check fails; that case alone shows the tooltip. A missing file or an unavailable keystore
	 * type only prints the stack trace, and both cases return false.
	 */
	boolean verifyPassword() {
		File file = new File(Path.KEY_STORE + "author.p12");
		FileInputStream is = null;
		
		try {
			KeyStore keystore = KeyStore.getInstance("PKCS12");
			is = new FileInputStream(file);
			keystore.load(is, currentPasswd.getText().toCharArray());
		} catch (KeyStoreException | FileNotFoundException | NoSuchAlgorithmException | CertificateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			Tooltip.showTooltip(currentPasswd, "Wrong password", 3);
			return false;
		} finally {
			IOUtil.tryClose(is);
		}
		
		return true;
	}
	
	/**
	 * Shows an embedded browser sign-in page and sets retStatus to SWT.OK once the browser is
	 * about to navigate to the sign-in success address; it exposes no token or user data to the
	 * caller.
	 */
	private class SamsungAccountLoginPopup extends CompositeCommonPopup {
		public static final int WIDTH=480;
		public static final int HEIGHT=650;
		
		Browser browser;

		public SamsungAccountLoginPopup(Composite parent, int style) {
			super(parent, style);
			
			setTitle("Author certificate");
			lblTitle.setBackground(RM.getColor(130, 130, 130));
			compContent.setBackground(RM.getColor(230, 230, 230));
			compFooter.setBackground(RM.getColor(214, 214, 214));
			
			setSize(WIDTH, HEIGHT);
			
			// If the platform cannot create a Browser, an SWTError is thrown; the constructor then
			// warns and returns early, leaving no listener, page or Cancel button, and retStatus
			// is not set here.
			try {
				browser = new Browser(compContent, SWT.NONE);
				browser.setBounds(26, 20, 428, 610);
				browser.setText("<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>" + "Loading ..." + "</CENTER></body></html>");
			} catch (SWTError e) {
				Popup.openWarning("Browser cannot be initialized.");
				return;
			}
			
			browser.addLocationListener(new LocationListener() {
				public void changed(LocationEvent event) {
				}

				// changing fires before each navigation, so the success address is caught from its
				// URL alone, whether or not the page loads.
				public void changing(LocationEvent event) {
					System.out.println("URL changing to : " + event.location);
					
					if(event.location.startsWith("https://account.samsung.com/mobile/account/signInSuccessOAuth2.do?")) {
						Application.LOGGER.debug(event.location);
						// Each value runs from just past "key=" up to the next '&'; for
						// "...?access_token=abc&userId=42&x=1" the parsed values are "abc" and
						// "42".
						int start = event.location.indexOf("access_token=") + new String("access_token=").length();
						int end = event.location.indexOf("&", start);
						String accessToken = event.location.substring(start, end);
						
						start = event.location.indexOf("userId=") + new String("userId=").length();
						end = event.location.indexOf("&", start);
						String userId = event.location.substring(start, end);
						System.out.println("User Id : " + userId);
						
						retStatus = SWT.OK;
						getShell().close();
					} else if(event.location.startsWith("https://account.samsung.com/mobile/account/deviceInterfaceCloseOAuth2.do?")) {
						browser.setUrl("https://account.samsung.com/mobile/account/check.do?serviceID=YOUR_SERVICE_ID&actionID=StartOAuth2&countryCode=US&languageCode=en&accessToken=Y");
					}
				}
			});
			
	        // Loaded only after the listener is registered, so no navigation in the flow is
	        // missed.
	        browser.setUrl("https://account.samsung.com/mobile/account/check.do?serviceID=YOUR_SERVICE_ID&actionID=StartOAuth2&countryCode=US&languageCode=en&accessToken=Y");
			
			PopupButton btnCancel = new PopupButton(compFooter, SWT.NONE);
			btnCancel.setLocation(176, 10);
			btnCancel.setText("Cancel");
			btnCancel.setHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					retStatus = SWT.CANCEL;
					getShell().close();
					
					return null;
				}
			});
		}
	}
	
	/**
	 * Sets a new password without the current one: the old password is decrypted from the "pass"
	 * preference, and that preference is cleared after success.
	 */
	private class ChangePasswordPopup extends CompositeCommonPopup {
		public static final int WIDTH=388;
		public static final int HEIGHT=245;
		
		CertificationText newPasswd;
		CertificationText confirmPasswd;

		PopupButton btnOK;
		
		public ChangePasswordPopup(Composite parent, int style) {
			super(parent, style);
			
			setTitle("New password");
			lblTitle.setBackground(RM.getColor(130, 130, 130));
			compContent.setBackground(RM.getColor(230, 230, 230));
			compFooter.setBackground(RM.getColor(214, 214, 214));
			
			setSize(WIDTH, HEIGHT);
			
			{
				int y = 20;
				ShadowedLabel lblNewPasswd = new ShadowedLabel(compContent, SWT.NONE);
				lblNewPasswd.setBounds(26, y, 100, 24);
				lblNewPasswd.setText("New Password:");
				lblNewPasswd.setAlignment(SWT.RIGHT);
				lblNewPasswd.setFont(C.font.DEFAULT_10_REGULAR);
				lblNewPasswd.setForeground(RM.getColor(53, 53, 53));
				lblNewPasswd.setShadowLocation(0, 1);
				
				newPasswd = new CertificationText(compContent, SWT.PASSWORD);
				newPasswd.setBounds(135, y, 213, 24);
				newPasswd.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						// In this popup, Enter or line feed in either field submits by sending
						// btnOK the same synthetic press and release used in the main popup.
						if(e.character == SWT.CR || e.character == SWT.LF) {
							// Simulate a click on the OK button
							Event event = new Event();
							event.x = 1;
							event.y = 1;
							event.button = 1;
							btnOK.notifyListeners(SWT.MouseDown, event);
							btnOK.notifyListeners(SWT.MouseUp, event);
						}
					}
				});
				
				y += 30;
				ShadowedLabel lblConfirmPasswd = new ShadowedLabel(compContent, SWT.NONE);
				lblConfirmPasswd.setBounds(26, y, 100, 24);
				lblConfirmPasswd.setText("Confirm Password:");
				lblConfirmPasswd.setAlignment(SWT.RIGHT);
				lblConfirmPasswd.setFont(C.font.DEFAULT_10_REGULAR);
				lblConfirmPasswd.setForeground(RM.getColor(53, 53, 53));
				lblConfirmPasswd.setShadowLocation(0, 1);
				
				confirmPasswd = new CertificationText(compContent, SWT.PASSWORD);
				confirmPasswd.setBounds(135, y, 213, 24);
				confirmPasswd.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if(e.character == SWT.CR || e.character == SWT.LF) {
							// Simulate a click on the OK button
							Event event = new Event();
							event.x = 1;
							event.y = 1;
							event.button = 1;
							btnOK.notifyListeners(SWT.MouseDown, event);
							btnOK.notifyListeners(SWT.MouseUp, event);
						}
					}
				});
			}
			
			{
				PopupButton btnCancel = new PopupButton(compFooter, SWT.NONE);
				btnCancel.setLocation(199, 10);
				btnCancel.setText("Cancel");
				btnCancel.setHandler(new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						retStatus = SWT.CANCEL;
						
						getShell().close();
						
						return null;
					}
				});
				
				btnOK = new PopupButton(compFooter, SWT.NONE);
				btnOK.setLocation(61, 10);
				btnOK.setText("OK");
				btnOK.setHandler(new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						// If either field is empty, the click is ignored.
						if(newPasswd.getText().isEmpty() || confirmPasswd.getText().isEmpty())
							return null;
						
						if(!newPasswd.getText().equals(confirmPasswd.getText())) {
							Tooltip.showTooltip(confirmPasswd, "Confirm password is not matched", 3);
							return null;
						}
						
						// Read again at click time, so the value is whatever is stored when OK is
						// pressed, not when the popup opened.
						Preferences preferences = InstanceScope.INSTANCE.getNode("org.ixvanix.watchface");
						Preferences node = preferences.node("author");
						String encPasswd = node.get("pass", null);
						if(encPasswd==null)	// no stored password to recover
							return null;

						String tmp = null;
						try {
							// If decryption fails, a warning is shown and the keystore and
							// preferences are left untouched.
							tmp = new String(CipherUtil.getDecryptedString(encPasswd));
						} catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException e1) {
							e1.printStackTrace();
							Popup.openWarning("The stored password cannot be read.");
							return null;
						}
						// A fixed marker string is removed wherever it occurs in the decrypted
						// text; what remains is used as the keystore's current password.
						String oldPasswd = tmp.replace("SamsungWatchface^#!@&-", "");
						
						/*
						 * Change the password
						 */
						if(changePasswd(Path.KEY_STORE + "author.p12", oldPasswd, newPasswd.getText())==null) {
							// If the decrypted old password does not open the keystore,
							// changePasswd returns null and the stored preference is kept, so the
							// recovery link stays available.
							Popup.openWarning("The password cannot be changed.");
							return null;
						}
						
						try {
							// Removing the stored password makes this recovery path one-shot. A
							// flush failure is only printed, because the keystore has already been
							// changed by then.
							node.clear();
							preferences.flush();
						} catch (BackingStoreException e1) {
							e1.printStackTrace();
						}
						
						Config.INSTANCE.setAuthorPassword(newPasswd.getText());
						
						retStatus = SWT.OK;
						getShell().close();
						
						return null;
					}
				});
			}
		}
	}
	
	/**
	 * Loads the keystore with oldPasswd, re-keys only the first alias with newPasswd, and writes
	 * the whole store back to the same path using newPasswd as the store password. It returns the
	 * first certificate's expiry date. For any caught exception it prints the stack and returns
	 * null; if loading fails, the file is not written.
	 */
	private Date changePasswd(String p12file, String oldPasswd, String newPasswd) {
		File file = new File(p12file);
		FileInputStream is = null;
		
		try {
			KeyStore keystore = KeyStore.getInstance("PKCS12");
			is = new FileInputStream(file);
			keystore.load(is, oldPasswd.toCharArray());
			
			// Aliases are kept in enumeration order; only index 0 is used below, and any other
			// entries are written back under their old protection.
			List<String> list = new ArrayList<String>();
			String alias = null;
			Enumeration<String> aliases = keystore.aliases();
			while(aliases.hasMoreElements()) {
				alias = aliases.nextElement();
				System.out.println(alias);
				list.add(alias);
			}
			
			// Re-key the first entry with the new password
			Key key = keystore.getKey(list.get(0), oldPasswd.toCharArray());
			// The certificate chain is re-supplied so the replaced entry still pairs the private
			// key with its chain.
			Certificate[] certificates = keystore.getCertificateChain(list.get(0));
			
			// Replacing the entry under the same alias with the new password, and storing with
			// that same password, keeps the key password and the store password equal, which
			// verifyPassword relies on when it opens the file with a single password.
			keystore.setKeyEntry(list.get(0), key, newPasswd.toCharArray(), certificates);
			
			// Try-with-resources closes the output stream even if store throws; the exception then
			// reaches the IOException catch and the method returns null.
			try (OutputStream outputStream = new FileOutputStream(p12file)) {
				keystore.store(outputStream, newPasswd.toCharArray());
				outputStream.flush();
			}
			
			// Read from the in-memory keystore after saving; the cast assumes the first entry
			// holds an X.509 certificate.
			X509Certificate cert = (X509Certificate)keystore.getCertificate(list.get(0));
			
			return cert.getNotAfter();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.tryClose(is);
		}
		
		return null;
	}
}
