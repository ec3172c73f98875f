/*
 * Runs the login step of the certification wizard. An embedded browser takes the user through an
 * OAuth2 sign-in on the account server. When the browser reaches the sign-in-success page, the
 * page source is scraped for the access token, the user id and the two server names. The server
 * names are checked against fixed host lists. The token and id are then posted, together with the
 * local author.csr, to the certificate server, and the reply is saved as author.crt. generateP12
 * then bundles that certificate, a bundled CA certificate and author.pri into author.p12, and
 * success advances the dialog.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.Activator;
import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.dialog.build.ProfileCrypto;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.ProxySettingPopup;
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
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.ixvanix.common.util.IOUtil;

/**
 * This step is shown after the CSR has been generated. The constructor only loads a placeholder
 * page, so the real sign-in page appears when preOpenStep runs.
 */
class AuthorLoginStep extends Step {
	public static final String SERVICE_ID = "YOUR_SERVICE_ID";
	public static final String PASSWORD_PREFIX = "SamsungWatchface^#!@&-";

	private static final String APP_ALIAS = "TDC";
	/**
	 * The browser loads this sign-in gate address in preOpenStep, and loads it again whenever the
	 * server navigates to its close-OAuth2 page. It asks for an English page and a token-type
	 * response.
	 */
	private static final String INITIAL_URL = CertificationDialog.ACCOUNT_SERVER + "/accounts/" + APP_ALIAS + "/signInGate?"
	+ "serviceID=" + SERVICE_ID
	+ "&" + "actionID=StartOAuth2"
	+ "&" + "languageCode=en"
	+ "&" + "tokenType=TOKEN";

	private Browser browser;
	private String accessToken;

	public AuthorLoginStep(Composite parent, CertificationDialog dialog) {
		super(parent, dialog);
		setBackground(C.clr.CERTIFICATION_COMMON_BG);
		setTitle("Log in");

		Composite compLogInDesc1 = new Composite(this, SWT.NONE);
		compLogInDesc1.setBounds(0, 38, 900, 71);

		Label desc1 = new Label(compLogInDesc1, SWT.NONE);
		desc1.setBounds(new Rectangle(150, 0, 620, 28));
		desc1.setFont(C.font.DEFAULT_18_REGULAR);
		desc1.setForeground(RM.getColor(0x01, 0x01, 0x01));
		desc1.setText("Log in to your Samsung account to continue");
		
		Label desc2 = new Label(compLogInDesc1, SWT.NONE);
		desc2.setBounds(new Rectangle(150, 36, 620, 17));
		desc2.setFont(C.font.DEFAULT_11_REGULAR);
		desc2.setForeground(RM.getColor(0x01, 0x01, 0x01));
		desc2.setText("CSR file is successfully generated.");
		
		Label desc3 = new Label(compLogInDesc1, SWT.NONE);
		desc3.setBounds(new Rectangle(150, 53, 620, 17));
		desc3.setFont(C.font.DEFAULT_11_REGULAR);
		desc3.setForeground(RM.getColor(0x01, 0x01, 0x01));
		desc3.setText("To proceed next step, log in to your Samsung account.");
		
		browser = new Browser(this, SWT.NONE);
		
		// setText throws SWTError when no browser engine can be created. The constructor then
		// warns and returns early, so the location listener is never attached and
		// forceInheritBgColor is skipped.
		try {
			browser.setText("<html><body>"
				+ "<P>&nbsp;"
				+ "<P><P>&nbsp;"
				+ "<P><P>&nbsp;"
				+ "<P><P>&nbsp;"
				+ "<P><P>&nbsp;"
				+ "<P><CENTER>Loading ...</CENTER>"
				+ "</body></html>");
		} catch (SWTError e) {
			MessagePopup.openWarning("Browser cannot be initialized.");
			return;
		}

		browser.addLocationListener(new LocationListener() {
			
			@Override
			public void changing(LocationEvent event) {
				System.out.println("URL changing to : " + event.location);
				// When the server navigates to its close-OAuth2 page, the flow restarts from the
				// sign-in gate rather than staying on that page.
				if (event.location.startsWith(CertificationDialog.ACCOUNT_SERVER + "/mobile/account/deviceInterfaceCloseOAuth2.do?")) {
					browser.setUrl(INITIAL_URL);
				}
			}
			
			@Override
			public void changed(LocationEvent e) {
				System.out.println("URL changed to : " + e.location);
				if (e.location.startsWith("https://api.samsungosp.com/v2/license/security/authorizeToken?authToken="))
					e.doit = true;
				
				// The token data lives in the success page's source. The work is posted with
				// asyncExec so that it runs after this listener returns.
				if (e.location.contains("signInSuccessOAuth2.do")) {
					browser.setVisible(false);
					Application.getDisplay().asyncExec(() -> {
						// The page source must be read here, before the setText below replaces it
						// with the placeholder text.
						String s = browser.getText();
						browser.setText("<html><body>"
							+ "<P>&nbsp;"
							+ "<P><P>&nbsp;"
							+ "<P><P>&nbsp;"
							+ "<P><P>&nbsp;"
							+ "<P><P>&nbsp;"
							+ "<P><CENTER>Generating Author Certificate...</CENTER>"
							+ "</body></html>");
						browser.setVisible(true);
						parseLoginSuccessfulResponse(s);
					});
				}
			}
		});

		forceInheritBgColor();
	}

	private void parseLoginSuccessfulResponse(String pageContent) {
		
		// The 500 ms delay lets the placeholder text paint before the blocking network and crypto
		// work. The delay runs on the display thread, so every call in run() also runs there.
		Application.getDisplay().timerExec(500, new Runnable() {
			@Override
			public void run() {
				String accessToken = "";
				String userId = "";
				String inputPhoneID = "";
				String inputEmailId = "";

				
				// getValue returns null when a key is absent from the page. The null checks below
				// therefore tell missing fields apart from empty ones.
				accessToken = getValue(pageContent, "access_token");
				userId = getValue(pageContent, "userId");
				Application.LOGGER.info("userId = " + userId);

				inputPhoneID = getValue(pageContent, "inputPhoneID");
				Application.LOGGER.info("inputPhoneID = " + inputPhoneID);

				inputEmailId = getValue(pageContent, "inputEmailID");
				Application.LOGGER.info("inputEmailID = " + inputEmailId);

				String apiServerUrl = getValue(pageContent, "api_server_url");
				Application.LOGGER.info("api_server_url = " + apiServerUrl);
				
				String authServerUrl = getValue(pageContent, "auth_server_url");
				Application.LOGGER.info("auth_server_url = " + authServerUrl);
				
				// An account with a phone id but no email id is rejected here. The user is offered
				// the profile page to add an email, and with either answer the step is refreshed
				// and this run stops.
				if (inputPhoneID != null && inputEmailId == null) {
					switch (MessagePopup.open(getShell(), SWT.YES | SWT.NO,
							PropertyManager.getString("request"),
							PropertyManager.getString("request_register_email_addr_insteadof_phone_num")))
					{
					case SWT.YES:
						Program.launch(CertificationDialog.ACCOUNT_SERVER + "/membership/profileAuth.do");
						getDialog().refreshCurrentStep();
						break;
					default:
						getDialog().refreshCurrentStep();
						break;
					}
					return;
				}
				
				// Both server names returned by the login must appear in checkWhiteList's lists
				// before the token is sent anywhere. On a mismatch the shell is disposed first,
				// and the warning then shows the values that were received.
				if (!checkWhiteList(apiServerUrl, authServerUrl)) {
					closePopup();
					MessagePopup.openWarning(
							"api_server_url or auth_server_url is not correct\r\n"
							+ "api_server_url="
							+ ((apiServerUrl == null)? "null" : apiServerUrl)
							+ "\r\nauth_server_url="
							+ ((authServerUrl == null)? "null" : authServerUrl));
					return;
				}
				
				// Order matters here: getAuthorCert writes author.crt, which generateP12 reads and
				// then deletes.
				if (!getAuthorCert(accessToken, userId)) {
					closePopup();
					return;
				}

				if (!generateP12()) {
					closePopup();
					return;
				}

				getDialog().goNextStep();
			}
		});
	}

	/**
	 * Next is disabled each time the step opens, because this step advances only through
	 * goNextStep after the certificate build succeeds.
	 */
	@Override
	public void preOpenStep() {
		System.out.println("setUrl() = INITIAL_URL");
		browser.setUrl(INITIAL_URL);
		getDialog().getBtnNext().setEnabled(false);
	}
	
	/**
	 * Sends access_token, user_id and the bytes of author.csr as one multipart/form-data POST,
	 * then streams the response body into author.crt. It returns false on a non-200 reply or on an
	 * IOException, and true once the certificate has been written.
	 */
	boolean getAuthorCert(String accessToken, String userId) {
		String url = CertificationDialog.CERT_SERVER + "/apis/v2/authors";

		URL urlObject = null;
		
		DataOutputStream wr = null;
		FileInputStream fileInput = null;
		BufferedReader responseReader = null;
		Writer res = null;
		
		// The header quotes the boundary while the body writes it bare. Quotes are not part of a
		// MIME boundary value, so the two still match as *****.
		String boundary = "*****";
		String twoHyphens = "--";
		String lineEnd = "\r\n";
		
		
		HttpURLConnection con = null;
		
		try {
			urlObject = new URL(url);
			
			// If the configured proxy port is not a number, parseInt throws and the request falls
			// back to a direct connection instead of failing.
			if (Config.INSTANCE.isEnabledProxy()) {
				try {
					SocketAddress socketAddress = new InetSocketAddress(Config.INSTANCE.getProxyAddress(), Integer.parseInt(Config.INSTANCE.getProxyPort()));
					Proxy mProxy = new Proxy(Proxy.Type.HTTP, socketAddress);
					con = (HttpURLConnection) urlObject.openConnection(mProxy);	
				} catch (NumberFormatException e) {
					con = (HttpURLConnection) urlObject.openConnection();	
				}
			} else {
				con = (HttpURLConnection) urlObject.openConnection();	
			}
			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("content-type", "multipart/form-data; boundary=\"" + boundary + "\"");
			
			SSLContext context = SSLContext.getInstance("TLS");
			// Passing nulls to init selects the default key managers, trust managers and random
			// source. Server certificates are therefore checked against the JVM's default trust
			// store.
			context.init(null, null, null);
			if (con instanceof HttpsURLConnection)
				((HttpsURLConnection) con).setSSLSocketFactory(context.getSocketFactory());
			
			
			
			// Each text part is the boundary line, its headers, a blank line and the value
			// followed by CRLF. For example, the first part is --*****, then Content-Type, then
			// Content-Disposition name=access_token, then an empty line, then the token.
			StringBuffer postDataBuilder = new StringBuffer();
			String data = twoHyphens + boundary + lineEnd;
			
			postDataBuilder.append(data);
			data = ("Content-Type: text/plain; charset=utf-8") + lineEnd;
			postDataBuilder.append(data);
			data = ("Content-Disposition: form-data; name=access_token") + lineEnd;
			postDataBuilder.append(data);
			data = lineEnd;
			postDataBuilder.append(data);
			data = accessToken + lineEnd;
			postDataBuilder.append(data);
			
			data = twoHyphens + boundary + lineEnd;
			postDataBuilder.append(data);
			data = ("Content-Type: text/plain; charset=utf-8") + lineEnd;
			postDataBuilder.append(data);
			data = ("Content-Disposition: form-data; name=user_id") + lineEnd;
			postDataBuilder.append(data);
			data = lineEnd;
			postDataBuilder.append(data);
			data = userId + lineEnd;
			postDataBuilder.append(data);
			
			data = twoHyphens + boundary + lineEnd;
			postDataBuilder.append(data);
			// The csr part has no Content-Type header. The double line end closes its headers, so
			// the raw file bytes written next form the part body.
			data = ("Content-Disposition: form-data; name=csr; filename=Author.csr; filename*=utf-8''Author.csr")
					+ lineEnd + lineEnd;
			postDataBuilder.append(data);
			
			wr = null;
			wr = new DataOutputStream(con.getOutputStream());
			// writeBytes keeps only the low byte of each char, so the headers, token and id are
			// sent as one byte per character.
			wr.writeBytes(postDataBuilder.toString());
			
			fileInput = new FileInputStream(Path.KEY_STORE + "author.csr");
			int maxBufferSize = 1024;
			// The file is copied in chunks of at most 1024 bytes, sized by available(). For
			// example, a 2500-byte file is sent as 1024, 1024 and 452 bytes; then available() is
			// 0, a zero-length read returns 0 and the loop ends. An empty file sends no bytes.
			int bufferSize = Math.min(fileInput.available(), maxBufferSize);
			byte[] byteBuffer = new byte[bufferSize];
			
			int byteRead = fileInput.read(byteBuffer, 0, bufferSize);
			
			while (byteRead > 0) {
				wr.write(byteBuffer, 0, byteRead);
				bufferSize = Math.min(fileInput.available(), maxBufferSize);
				byteRead = fileInput.read(byteBuffer, 0, bufferSize);
			}
			fileInput.close();
			
			// This writes the closing delimiter: a CRLF ends the file bytes, then --*****-- marks
			// the end of the body.
			postDataBuilder.setLength(0);
			data = lineEnd;
			postDataBuilder.append(data);
			data = twoHyphens + boundary + twoHyphens + lineEnd;
			postDataBuilder.append(data);
			
			wr.writeBytes(postDataBuilder.toString());
			wr.flush();
			wr.close();
			
			int responseCode = 0;
            responseCode = con.getResponseCode();
            
            System.out.println("\nSending 'POST' request to URL : " + url);
            System.out.println("Response Code : " + responseCode);
            
			// Any code other than 200 goes to processErrorJson, which shows the server's error and
			// returns false.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return processErrorJson(con);
            }
			
			responseReader = null;
            responseReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            
            // Any earlier author.crt is removed before the reply is written.
            File file = new File(Path.KEY_STORE + File.separator + "author.crt");
            if (file.exists()) {
                file.delete();
            }
            
            res = null;
            
            // The reply is copied in 512-char chunks and written as UTF-8, with no check on its
            // format here.
            res = new OutputStreamWriter(new FileOutputStream(Path.KEY_STORE + "author.crt"), "UTF8");

            char[] charBuffer = new char[512];
            int readcount = 0;
            
            while ((readcount = responseReader.read(charBuffer)) != -1) {
                res.write(charBuffer, 0, readcount);
            }

            System.out.println(res.toString());
            
            responseReader.close();
            res.close();
            
            return true;
			
		} catch (IOException e) {
			Application.LOGGER.error(String.format("Error : %s", e.getMessage()));
			
			// A message that points to a network path problem leads to the proxy prompt. Choosing
			// YES opens the proxy settings and then asks the user to retry the process; either
			// answer ends with false. Other IO errors are shown and then passed to
			// processErrorJson.
			if (e.getMessage().contains("recv failed") || e.getMessage().contains("Connection timed out") || e.getMessage().contains("Connection reset")) {
				MessagePopup.openWarning(getShell(), PropertyManager.getString("proxy_check_warning", e.getMessage()));
				switch (MessagePopup.open(getShell(), SWT.YES | SWT.ABORT, C.str.NOTICE,
						PropertyManager.getString("request_setting_proxy_message"))) {
				case SWT.YES:
					ProxySettingPopup.open(getShell());
					MessagePopup.open(getShell(), SWT.OK, C.str.NOTICE,
							PropertyManager.getString("request_cert_process_retry"));
					break;

				default:
					break;
				}
			} else {
				MessagePopup.openWarning(e.getMessage());
				e.printStackTrace();
				return processErrorJson(con);
			}
			return false;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} finally {
			// Every stream goes through tryClose, including the ones already closed inside the try
			// block.
			IOUtil.tryClose(wr);
			IOUtil.tryClose(fileInput);
			IOUtil.tryClose(responseReader);
			IOUtil.tryClose(res);
		}
		
		return true;
	}
	
	/**
	 * Reads the error stream one byte at a time, casting each byte to a char, and passes the text
	 * to processErrorResponse for the user-facing message. If reading throws, the catch still
	 * passes on whatever text was read. The result is false on every path.
	 */
	public boolean processErrorJson(HttpURLConnection con) {
		String jsonInfo = "";
        InputStream error = con.getErrorStream();

        try {
            for (int value = error.read(); value != -1; value = error.read()) {
                jsonInfo += (char) value;
            }
            error.close();
            if (processErrorResponse(jsonInfo)) {
                return false;
            }
            return false;
        } catch (Exception e) {
            try {
				if (error != null) {
					error.close();
				}
			} catch (Exception ex) {
				
			}
            if (processErrorResponse(jsonInfo)) {
                return false;
            }
            return false;
        }

	}
	
	/**
	 * Expects a body shaped like {"error":{"name","status","code","description"}}. It returns
	 * false when the text does not parse as JSON, and true on every other path it completes. A
	 * body with no "error" object is only logged.
	 */
	public boolean processErrorResponse(String jsonInfo) {
		JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) jsonParser.parse(jsonInfo);
        } catch (ParseException e) {
        	Application.LOGGER.error(e.getMessage());
            e.printStackTrace();
            return false;
        }
        
        JSONObject errorObject = (JSONObject) jsonObject.get("error");
        if (errorObject == null) {
        	Application.LOGGER.error(jsonInfo);
        	return true;
        }
        String message = String.format("name : %s\r\n"
        		+ "status : %s\r\n"
        		+ "code : %s\r\n"
        		+ "description : %s",
        		errorObject.get("name"),
        		errorObject.get("status"),
        		errorObject.get("code"),
        		errorObject.get("description"));
        // status and code are parsed from their string form, and 0 stands in when either is
        // missing. Status 401 with code 303 offers the profile page so the user can add an email
        // address. Any other code under 401, and any other status, shows the formatted fields as a
        // warning.
        switch( errorObject.get("status") == null ? 0 : Integer.parseInt(errorObject.get("status").toString())) {
        case 401:
        	switch (errorObject.get("code") == null ? 0 : Integer.parseInt(errorObject.get("code").toString())) {
        	case 303:
            switch (MessagePopup.open(getShell(), SWT.YES | SWT.NO,
            		PropertyManager.getString("request"),
					PropertyManager.getString("request_register_email_addr"))) {
			case SWT.YES:
				Program.launch(CertificationDialog.ACCOUNT_SERVER + "/membership/profileAuth.do");
				Application.LOGGER.error(message);
				return true;
			default:
				Application.LOGGER.error(message);
				return true;
			}
            default:
                MessagePopup.openWarning(message);
                Application.LOGGER.error(message);
                return true;
        	}
        default:
            MessagePopup.openWarning(message);
        }
        Application.LOGGER.error(message);
        return true;
	}
	
	
	/**
	 * Builds author.p12 from author.crt, the bundled test author CA certificate and the private
	 * key author.pri. The password from AuthorYourInfoStep is used for both password arguments. It
	 * returns the generator's result; any exception leaves the result false and shows a warning.
	 */
	public boolean generateP12() {
		boolean ret = false;
		
		URL authorCaUrl;
		
		try {
			final IPath CA_RESOURCE_FOLDER = new org.eclipse.core.runtime.Path("ca");
			final IPath AUTHOR_CA = CA_RESOURCE_FOLDER.append("gear_test_author_CA.cer");
			
			URL entry = Activator.getDefault().getBundle().getEntry(AUTHOR_CA.toString());
			// toFileURL gives a file-system URL for the bundle entry, extracting it first when the
			// bundle is packed. This makes getPath below usable as a file path.
			authorCaUrl = FileLocator.toFileURL(entry);
		} catch (Exception e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Get CA fail\r\n%s", e.getMessage()));
			return false;
		}
		
		try {
			ret = ProfileCrypto.generatePkcs12Certificate(Path.KEY_STORE + "author.crt", new File(authorCaUrl.getPath()).getAbsolutePath(), Path.KEY_STORE + "author.pri", AuthorYourInfoStep.certPassword, AuthorYourInfoStep.certPassword, Path.KEY_STORE + "author.p12");
			// On success the csr, the key and the crt are deleted. On failure they are left in
			// place.
			if (ret) {
				System.out.println("success");
				File file = new File(Path.KEY_STORE + "author.csr");
				if (file.exists()) {
					file.delete();
				}
				
				file = new File(Path.KEY_STORE + "author.pri");
				if (file.exists()) {
					file.delete();
				}
				
				file = new File(Path.KEY_STORE + "author.crt");
				if (file.exists()) {
					file.delete();
				}
				
			} else {
				System.out.println("false");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Generating Author P12 fail\r\n%s", e.getMessage()));
		} catch (KeyStoreException e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Generating Author P12 fail\r\n%s", e.getMessage()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Generating Author P12 fail\r\n%s", e.getMessage()));
		} catch (CertificateException e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Generating Author P12 fail\r\n%s", e.getMessage()));
		} catch (IOException e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Generating Author P12 fail\r\n%s", e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Generating Author P12 fail\r\n%s", e.getMessage()));
		}
		
		// The password is stored in Config whether or not the p12 was built.
		Config.INSTANCE.setAuthorPassword(AuthorYourInfoStep.certPassword);
		
		return ret;
	}
	
	/**
	 * Disposes the shell that holds this step, and with it every widget inside that shell.
	 */
	void closePopup() {
		getShell().dispose();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// The browser starts at y 130, below the description area, which sits at y 38 with height
		// 71. Its height is reduced by 130 (38 + 61 + 31).
		browser.setBounds(0, 130, width, height - 38 - 61 - 31);
	}
	
	/**
	 * Both names are compared by exact string equality against fixed host lists, so a value
	 * carrying a scheme, port or path is rejected. A null in either argument also fails.
	 */
	private boolean checkWhiteList(String apiServerUrl, String authServerUrl) {
		String[] apiServerList = {
			"us-auth2.samsungosp.com",
			"api.samsungosp.com",
			"eu-auth2.samsungosp.com",
			"cn-api.samsungosp.com",
			"api.account.samsung.com",	
		};
		
		String[] authServerList = {
			"us-auth2.samsungosp.com",
			"auth.samsungosp.com",
			"eu-auth2.samsungosp.com",
			"cn-auth.samsungosp.com",
			"api.account.samsung.com",
		};
		
		if (apiServerUrl == null || authServerUrl == null) {
			return false;
		}
		
		Stream<String> stream = Arrays.stream(apiServerList);
		if (!stream.anyMatch(x -> x.equals(apiServerUrl))) {
			return false;
		}
		
		stream = Arrays.stream(authServerList);
		if (!stream.anyMatch(x -> x.equals(authServerUrl))) {
			return false;
		}
		
		return true;
	}
	
	// Returns the string value following "key":" in the page source, or null if the key is absent
	private String getValue(String source, String key) {
		if (source.indexOf("\"" + key
				+ "\":\"") == -1)
			return null;
		// start points just past the opening quote of the value, and end is the next double quote.
		// For example, in {"userId":"ab12","x":1} the key userId returns ab12.
		int start = source.indexOf("\"" + key
				+ "\":\"") + new String("\"" + key + "\":\"").length();
		int end = source.indexOf("\"", start);
		return source.substring(start, end);
	}
}
