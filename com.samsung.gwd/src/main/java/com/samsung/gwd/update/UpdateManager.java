/*
 * Checks an update server for a newer build, downloads it, and builds the command lines that start
 * a separate updater jar. The constructor settles the server address and the platform info URL.
 * isUseHttpsCertificate probes that URL under a certificate check and records the result in
 * isEnableCert. isNewVersion refills updateInfo through getUpdateInfo and, when the server's
 * version is newer, sets the download URL and file name; verStr holds the server version it read.
 * run empties a temp update directory, hands the download to UpdateDownloadingHandler and pumps UI
 * events while polling the static label, progress and isUpdateFinished fields, so it depends on
 * isNewVersion having run first.
 */
package com.samsung.gwd.update;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.VersionControl;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.popup.ProgressBarPopup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Listens to its own PROGRESS_STOP events so that a stop request from the progress popup reaches
 * the download handler.
 */
class UpdateManager implements PropertyChangeListener {

	/**
	 * Connect and read timeout in milliseconds for every info-file connection opened in this
	 * class.
	 */
	private static final int TIME_OUT_TIME = 3000;

	/**
	 * Current version string, set at the end of each constructor call from VersionControl;
	 * isNewVersion compares the server version against it.
	 */
	public static String VERSION_NUMBER;
	/**
	 * Replaced by the first line of updateURL.conf when that line starts with https; UpdateInfo
	 * copies this value as its server address.
	 */
	String serverAddress = "https://developer.samsung.com/sdk-manager/repository";
	/**
	 * Download URL serverAddr + "/" + pkgName, set only by isNewVersion and read by run.
	 */
	String urlstrProgram;
	/**
	 * serverAddress plus /winInfo or /macInfo, fixed at the end of the constructor.
	 */
	String urlstrVersion = null;
	String boundary = "*****";
	/**
	 * Server version read by isNewVersion; passed as the last argument in the updater commands.
	 */
	String verStr;
	/**
	 * Result of the last isUseHttpsCertificate probe; run passes it to UpdateDownloadingHandler.
	 */
	public boolean isEnableCert = false;

	/**
	 * Nothing in this class sets these two; run only reads them, and it returns isUpdateSuccess as
	 * it stands when its loop ends.
	 */
	public static boolean isUpdateFinished = false;
	public static boolean isUpdateSuccess = false;

	/**
	 * Step text and percentage pushed to the popup on each pass of run's loop; a progress of -1
	 * leaves the bar unchanged.
	 */
	public static String label;
	public static int progress;

	/**
	 * Must be set before any getExecCmd method is called; each of them returns null while it is
	 * null.
	 */
	public static String updatorPath = null;
	public static String updatorPostPath = "update" + File.separator + "UpdateManager.jar";
	public static String javaExecCmd = null;
	public static String javaExecOption = "-jar";
	public static String updaterFileName = null;

	/**
	 * Created in run; propertyChange interrupts it.
	 */
	UpdateDownloadingHandler handler;

	/**
	 * Temp download directory, set by createUpdateDir.
	 */
	static String updateDir;

	/**
	 * Holds what the info file announced: server address, version and package file name; it counts
	 * as ready only when all three are non-null.
	 */
	public class UpdateInfo {
		String serverAddr;
		String version;
		String pkgName;

		UpdateInfo() {
		}

		UpdateInfo(String ver, String pkg) {
			serverAddr = serverAddress;
			version = ver;
			pkgName = pkg;
		}

		void setVersion(String ver) {
			version = ver;
		}

		/**
		 * Resets serverAddr to the outer serverAddress, so a #File entry read after #URL replaces
		 * the server taken from that URL.
		 */
		void setPkgName(String pkg) {
			serverAddr = serverAddress;
			pkgName = pkg;
		}
		
		// splits a full package URL into server address and package name
		void setPkgURL(String Url) {
			if (Url.startsWith("https")){
			serverAddr = Url.substring(0,Url.lastIndexOf("/"));   
			pkgName	= Url.substring(Url.lastIndexOf("/") + 1,Url.length());
			}
		}
		
		boolean isReady() {
			if (serverAddr == null || version == null || pkgName == null)
				return false;
			return true;
		}
	}

	/**
	 * Replaced by a fresh, empty instance at the start of isUseHttpsCertificate and getUpdateInfo,
	 * so a version stored by the constructor lasts only until one of those runs.
	 */
	UpdateInfo updateInfo;
	
	/**
	 * Created in run and handed to the popup; PROGRESS_STOP events fired on it reach
	 * propertyChange.
	 */
	public PropertyChangeSupport listener;

	public UpdateManager() {
		label = PropertyManager.getString("downloading");
		progress = 0;
		// The conf file is optional; without it the built-in serverAddress is kept.
		File updateUrl = new File(Path.CONTENTS + "conf"
				+ File.separator + "updateURL.conf");
		if (updateUrl.exists()) {
			try {
				FileInputStream fis = new FileInputStream(updateUrl);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String line = null; 
				line = br.readLine();
				// Only the first line of the file is read.
				if(line != null && line.startsWith("https"))
				{
					// the configured server stands, answering or not: no fall back to the built-in address
					serverAddress = new String(line);
					URL url = null;
					
					// The probe uses the same platform suffix as urlstrVersion below.
					if (System.getProperty("os.name").contains("Windows")) {
						url = new URL(line+"/winInfo");
					} else {					
						url = new URL(line+"/macInfo");
					}
					URLConnection urlCon;
					urlCon = openConnection(url);
					if (urlCon != null) {
						if(urlCon instanceof HttpsURLConnection)
						{
							HttpsURLConnection connhttps = null;
							connhttps = (HttpsURLConnection) urlCon;
							// Initialising with null managers gives the platform's default key and
							// trust managers.
							SSLContext sslctx = SSLContext.getInstance("TLS");
							sslctx.init(null, null, null);
							connhttps.setSSLSocketFactory(sslctx.getSocketFactory());
						}
						urlCon.setConnectTimeout(TIME_OUT_TIME);
						urlCon.setReadTimeout(TIME_OUT_TIME);
						try {
							DataInputStream dis = new DataInputStream(urlCon.getInputStream());
							// An exact match of the first line with #Version takes the next line
							// as the version; serverAddr and pkgName stay null, so this UpdateInfo
							// is never ready.
							if (dis.readLine().compareTo("#Version") == 0)
							{
								updateInfo = new UpdateInfo();
								updateInfo.setVersion(dis.readLine());
								
							}
							dis.close();
							if(urlCon instanceof HttpsURLConnection){
								((HttpsURLConnection)urlCon).disconnect();
							}else if(urlCon instanceof HttpURLConnection){
								((HttpURLConnection)urlCon).disconnect();		
							}
						} catch (SocketException e) {
							// Network failures are only logged, so the constructor still finishes
							// and builds urlstrVersion.
							Application.LOGGER.debug(e.getMessage());
						} catch (SocketTimeoutException e) {
							Application.LOGGER.debug(e.getMessage());
						}
					}
				}
				br.close();
			} catch (IOException e) {
				// Other I/O and TLS setup failures are printed and have the same effect:
				// construction continues.
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not the conf file was read, using whatever serverAddress holds by now.
		if (System.getProperty("os.name").contains("Windows")) {
			urlstrVersion = serverAddress+"/winInfo";
		} else {
			urlstrVersion = serverAddress+"/macInfo";
		}
		VERSION_NUMBER = VersionControl.getBundleNumbericVersion();
	}
	/**
	 * Accepts a server chain only if the first certificate's subject name contains the expected
	 * wildcard CN and the trust store loaded from the JVM's cacerts file then validates the whole
	 * chain; any other chain throws CertificateException.
	 */
	TrustManager[] tm2 = { new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			try {
				if(chain[0].getSubjectDN().getName().contains("CN=*.samsung.com")){
					KeyStore trustStore = KeyStore.getInstance("JKS");
					// A missing or unreadable store file ends in the IOException catch below and
					// so becomes a CertificateException.
					String cacertPath = System.getProperty("java.home") +"/lib/security/cacerts";
					try (FileInputStream in = new FileInputStream(cacertPath)) {
						trustStore.load(in, "changeit".toCharArray());
					}

					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(trustStore);
					
					// The full chain check is delegated to the first manager the factory returns.
					TrustManager[] tms =  tmf.getTrustManagers();
					((X509TrustManager) tms[0]).checkServerTrusted(chain, authType);
					
				}else{
					throw new CertificateException();
				}
			} catch (KeyStoreException e) {
				e.printStackTrace();
				// Store, algorithm and file failures are rethrown as CertificateException, so the
				// handshake fails rather than passing.
				throw new CertificateException(e);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				throw new CertificateException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new CertificateException(e);
			}
		}
		
		

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	} };
	
	TrustManager[] tm = { new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	} };
	
	/**
	 * Opens a connection to url through the configured proxy. A proxy port that is not a number
	 * drops the proxy, and the connection is made directly.
	 */
	static URLConnection openConnection(URL url) throws IOException {
		if (Config.INSTANCE.isEnabledProxy()) {
			try {
				SocketAddress sa = new InetSocketAddress(Config.INSTANCE.getProxyAddress(),
						Integer.parseInt(Config.INSTANCE.getProxyPort()));
				URLConnection urlCon = url.openConnection(new Proxy(Proxy.Type.HTTP, sa));
				// Caching is turned off only on the proxied path; a direct connection keeps the
				// default.
				urlCon.setUseCaches(false);
				return urlCon;
			} catch (NumberFormatException e) {
				// connect directly below
			}
		}
		return url.openConnection();
	}

	/**
	 * Returns true only when the server passes the tm2 check and its first line reads exactly
	 * #Version. A rejected certificate surfaces as an SSL exception, a subclass of IOException,
	 * from getInputStream and yields false; each catch disconnects before returning.
	 */
	public boolean isUseHttpsCertificate() {
		URL url = null;
		URLConnection urlCon = null;
		updateInfo = new UpdateInfo();
		try {
			url = new URL(urlstrVersion);
			urlCon = openConnection(url);
			if (urlCon == null) {
				isEnableCert = false;
				return isEnableCert;
			}else{
				if(urlCon instanceof HttpsURLConnection)
				{
					HttpsURLConnection connhttps = null;
					connhttps = (HttpsURLConnection) urlCon;
					SSLContext sslctx = SSLContext.getInstance("TLS");
					// tm2 is the only trust manager here, so only chains it accepts get through.
					sslctx.init(null, tm2, null);
					connhttps.setSSLSocketFactory(sslctx.getSocketFactory());					
				}
			} 
			urlCon.setConnectTimeout(TIME_OUT_TIME);
			urlCon.setReadTimeout(TIME_OUT_TIME);
			DataInputStream dis = new DataInputStream(urlCon.getInputStream());
			// A reply whose first line is anything else gives false even though the connection
			// worked.
			if (dis.readLine().compareTo("#Version") == 0)
				isEnableCert = true;
			else
				isEnableCert = false;
			dis.close();
			if(urlCon instanceof HttpsURLConnection){
				((HttpsURLConnection)urlCon).disconnect();
			}else if(urlCon instanceof HttpURLConnection){
				((HttpURLConnection)urlCon).disconnect();		
			}
		} catch (IOException e) {
			if (urlCon != null) {
				if(urlCon instanceof HttpsURLConnection){
					((HttpsURLConnection)urlCon).disconnect();
				}else if(urlCon instanceof HttpURLConnection){
					((HttpURLConnection)urlCon).disconnect();		
				}
			}
			isEnableCert = false;
			return isEnableCert;
		} catch (NoSuchAlgorithmException e) {
			if (urlCon != null) {
				if(urlCon instanceof HttpsURLConnection){
					((HttpsURLConnection)urlCon).disconnect();
				}else if(urlCon instanceof HttpURLConnection){
					((HttpURLConnection)urlCon).disconnect();		
				}
			}
			isEnableCert = false;
			return isEnableCert;
		} catch (KeyManagementException e) {
			if (urlCon != null) {
				if(urlCon instanceof HttpsURLConnection){
					((HttpsURLConnection)urlCon).disconnect();
				}else if(urlCon instanceof HttpURLConnection){
					((HttpURLConnection)urlCon).disconnect();		
				}
			}
			isEnableCert = false;
			return isEnableCert;
		}
		if (urlCon != null) {
			if(urlCon instanceof HttpsURLConnection){
				((HttpsURLConnection)urlCon).disconnect();
			}else if(urlCon instanceof HttpURLConnection){
				((HttpURLConnection)urlCon).disconnect();		
			}
		}
		return isEnableCert;
	}

	/**
	 * Reads the info file line by line: after a #Version, #File or #URL marker the next line holds
	 * that value, and other lines are skipped. Reading stops once updateInfo is ready or at end of
	 * stream, and the result is updateInfo.isReady(). A marker with no following line, an I/O
	 * error or a TLS setup error returns false.
	 */
	public boolean getUpdateInfo() {
		// read update info file from server
		URL url = null;
		URLConnection urlCon = null;
		updateInfo = new UpdateInfo();
		try {
			url = new URL(urlstrVersion);
			urlCon = openConnection(url);
			if (urlCon == null) {
				return false;
			}else{
				if(urlCon instanceof HttpsURLConnection)
				{
					HttpsURLConnection connhttps = null;
					connhttps = (HttpsURLConnection) urlCon;
					SSLContext sslctx = SSLContext.getInstance("TLS");
					sslctx.init(null, null, null);
					connhttps.setSSLSocketFactory(sslctx.getSocketFactory());					
				}
			} 
			urlCon.setConnectTimeout(TIME_OUT_TIME);
			urlCon.setReadTimeout(TIME_OUT_TIME);
			String input;
			DataInputStream dis = new DataInputStream(urlCon.getInputStream());
			while (true) {
				input = dis.readLine();
				if (input == null) break;  // end of file

				if (input.compareTo("#Version") == 0) {
					updateInfo.setVersion(dis.readLine());
					if (updateInfo.version == null) {
						if (urlCon != null) {
							if(urlCon instanceof HttpsURLConnection){
								((HttpsURLConnection)urlCon).disconnect();
								return false;
							}else if(urlCon instanceof HttpURLConnection){
								((HttpURLConnection)urlCon).disconnect();	
								return false;
							}
						}
						return false;
					}
				} else if (input.compareTo("#File") == 0) {
					updateInfo.setPkgName(dis.readLine());
					if (updateInfo.pkgName == null) {
						if (urlCon != null) {
							if(urlCon instanceof HttpsURLConnection){
								((HttpsURLConnection)urlCon).disconnect();
								return false;
							}else if(urlCon instanceof HttpURLConnection){
								((HttpURLConnection)urlCon).disconnect();	
								return false;
							}
						}
						return false;
					}
				} 
				else if (input.compareTo("#URL") == 0) {
					updateInfo.setPkgURL(dis.readLine());
					// A non-https value leaves pkgName untouched, so this fails only if no #File
					// line came before it.
					if (updateInfo.pkgName == null) {
						if (urlCon != null) {
							if(urlCon instanceof HttpsURLConnection){
								((HttpsURLConnection)urlCon).disconnect();
								return false;
							}else if(urlCon instanceof HttpURLConnection){
								((HttpURLConnection)urlCon).disconnect();	
								return false;
							}
						}
						return false;
					}
				}
				
				
				
				if (updateInfo.isReady())
					break;
			}
		} catch (IOException e) {
			if (urlCon != null) {
				if(urlCon instanceof HttpsURLConnection){
					((HttpsURLConnection)urlCon).disconnect();
				}else if(urlCon instanceof HttpURLConnection){
					((HttpURLConnection)urlCon).disconnect();		
				}
			}
			return false;
		} catch (NoSuchAlgorithmException e) {
			if (urlCon != null) {
				if(urlCon instanceof HttpsURLConnection){
					((HttpsURLConnection)urlCon).disconnect();
				}else if(urlCon instanceof HttpURLConnection){
					((HttpURLConnection)urlCon).disconnect();		
				}
			}
			return false;
		} catch (KeyManagementException e) {
			if (urlCon != null) {
				if(urlCon instanceof HttpsURLConnection){
					((HttpsURLConnection)urlCon).disconnect();
				}else if(urlCon instanceof HttpURLConnection){
					((HttpURLConnection)urlCon).disconnect();		
				}
			}
			return false;
		}
		if (urlCon != null) {
			if(urlCon instanceof HttpsURLConnection){
				((HttpsURLConnection)urlCon).disconnect();
			}else if(urlCon instanceof HttpURLConnection){
				((HttpURLConnection)urlCon).disconnect();		
			}
		}
		return updateInfo.isReady();
	}

	/*
	 * returns true if the server offers a version newer than the current one
	 */
	public boolean isNewVersion() {
		// When a cached version compares to VERSION_NUMBER with result 0, the check ends without
		// contacting the server.
		if (updateInfo != null && updateInfo.version != null
				&& VERSION_NUMBER != null) {
			if (VersionControl.compareVersion(updateInfo.version, VERSION_NUMBER, 3) == 0)
				return false;
		}
		// Otherwise the info file is fetched again, replacing updateInfo.
		if (getUpdateInfo() == false)
			return false;

		verStr = updateInfo.version;	
		try {
			// Only a result of exactly 1 counts as newer. Any other value, or an exception from
			// the comparison, returns false and leaves urlstrProgram and updaterFileName as they
			// were, though verStr is already set.
			if (VersionControl.compareVersion(verStr, VERSION_NUMBER, 3) != 1)
				return false;
			urlstrProgram = updateInfo.serverAddr+"/"+updateInfo.pkgName;
			updaterFileName = updateInfo.pkgName;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public String getNewVersion() {
		return verStr;
	}

	/**
	 * Builds one command string from java.home and updatorPath, quoted on Windows, keeps it in the
	 * static javaExecCmd and returns it; returns null if either part is missing.
	 */
	public String getExecCmdString() {
		String javaVersion = System.getProperty("java.home");
		if (javaVersion == null || updatorPath == null)
			return null;
		
		if (System.getProperty("os.name").contains("Windows")) {
			javaExecCmd = new String("\"" + javaVersion + File.separator + "bin"
				+ File.separator + "java.exe\""+ javaExecOption +"\""
				+ updatorPath+ "\"");
		} else {
			javaExecCmd = new String(javaVersion + File.separator + "bin"
				+ File.separator + "java" + javaExecOption + updatorPath
				);
		}
		return javaExecCmd;
	}
	
	/**
	 * Argument list that starts the updater jar directly: java, -jar, updatorPath, the application
	 * directory and verStr.
	 */
	public List<String> getExecCmdStringArray() {
		List<String> cmdArray = new ArrayList<String>();
		
		String javaVersion = System.getProperty("java.home");
		if (javaVersion == null || updatorPath == null)
			return null;
		
		cmdArray.add(javaVersion + File.separator + "bin" + File.separator + "java");
		cmdArray.add(javaExecOption);
		cmdArray.add(updatorPath);
		// Drops the last character of Path.APPLICATION, so /opt/app/ becomes /opt/app; an empty
		// Path.APPLICATION throws StringIndexOutOfBoundsException here.
		cmdArray.add(Path.APPLICATION.substring(0, Path.APPLICATION.length()-1));
		// verStr is null until isNewVersion has read a version.
		cmdArray.add(verStr);
		
		return cmdArray;
	}
	/* for Windows only*/
	public List<String> getExecCmdStringArrayWithPrivilege() {
		List<String> cmdArray = new ArrayList<String>();
		
		String javaVersion = System.getProperty("java.home");
		if (javaVersion == null || updatorPath == null)
			return null;
		
		/* create VBScript to execute UpdateManager with Administrator privilege */
		String updateVbsPath = updatorPath.replace("UpdateManager.jar", "updater.vbs");
		// These quoted entries are only spliced into the script text; the list is cleared and
		// refilled further down.
		cmdArray.add("\"" + javaVersion + File.separator + "bin" + File.separator + "java.exe"+"\"");
		cmdArray.add(javaExecOption);
		cmdArray.add("\""+updatorPath+"\"");
		cmdArray.add("\"" + Path.APPLICATION.substring(0, Path.APPLICATION.length()-1) + "\"");
		cmdArray.add(verStr);		
		
		BufferedWriter bufferWr;
		try {
			bufferWr = new BufferedWriter(new FileWriter(updateVbsPath));
			String line = "Set objShell = CreateObject(\"Shell.Application\")";
			bufferWr.write(line, 0, line.length());
			bufferWr.newLine();
			line = "objShell.ShellExecute " 
				+ cmdArray.get(0) + ","
				+"\""
				+ cmdArray.get(1) + " "
				+"\""
				+ cmdArray.get(2) + "\" "
				+"\""
				+ cmdArray.get(3) + "\" "
				+ cmdArray.get(4) + "\"" + ","
				+"\"\"" + "," //directory
				+"\"runas\"" + "," //operation
				+"0"; //show
			bufferWr.write(line, 0, line.length());
			bufferWr.newLine();
			line = "Wscript.Quit";
			bufferWr.write(line, 0, line.length());
			bufferWr.newLine();
			bufferWr.close();
		} catch (IOException e) {
			// A failed write is only printed; the cscript command is still returned.
			e.printStackTrace();
		}
		
		cmdArray.clear();
		cmdArray.add("cscript");
		cmdArray.add("/nologo");
		cmdArray.add("\"" + updateVbsPath + "\"");
		
		return cmdArray;
	}
	
	public void createUpdateDir() {
		// Only computes the path under java.io.tmpdir; run creates the directory.
		String dir = System.getProperty("java.io.tmpdir");

		updateDir = dir + File.separator + "GalaxyWatchDesigner"
				+ File.separator + "update";
	}

	public boolean run() {
		createUpdateDir();

		File file = new File(updateDir);
		// Whatever already sits at the path is removed so each download starts from an empty
		// directory: a plain file is deleted, a directory is removed recursively.
		if (file.exists()) {
			if ( !file.isDirectory() )
				file.delete();
			else
				deleteDir(updateDir);
		}
		file.mkdirs();

		listener = new PropertyChangeSupport(this);
		listener.addPropertyChangeListener("PROGRESS_STOP",
				this);

		ProgressBarPopup progressPopup = new ProgressBarPopup(Application.getMainShell(), PropertyManager.getString("update_progress_title"),false);
		progressPopup.setMax(100);
		progressPopup.setListener(listener);
		progressPopup.open();
		progressPopup.setStep(label);

		// urlstrProgram and updaterFileName come from isNewVersion and are null if it never
		// accepted a version.
		handler = new UpdateDownloadingHandler(urlstrProgram, updateDir
				+ File.separator + updaterFileName, isEnableCert);
		
		try {
			handler.execute(new ExecutionEvent());
		} catch (ExecutionException e1) {

			e1.printStackTrace();
		}

		// Pumps UI events on this thread until isUpdateFinished turns true, the handler reports an
		// interruption or the popup is disposed, pushing the latest label and progress to the
		// popup on each pass.
		while ((isUpdateFinished == false) && !handler.isInterrupted()
				&& !progressPopup.isDisposed()) {
			if (label != null)
				progressPopup.setStep(label);

			if (progress != -1)
				progressPopup.setProgress(progress);
			
			if (!Application.getDisplay().readAndDispatch())
				Application.getDisplay().getSyncThread();
		}

		// A stop request or a closed popup also ends the loop, so the result is whatever
		// isUpdateSuccess holds at that moment.
		progressPopup.close();
		return isUpdateSuccess;
	}

	/**
	 * Deletes everything under path, recursing into subdirectories, then path itself; a path that
	 * cannot be listed, such as a plain file, is left alone, and failed deletions are not
	 * reported.
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		File[] fileList = dir.listFiles();
		if (fileList == null) {
			//Not a directory
			return;
		}
		try {
			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteDir(file.getCanonicalPath().toString());
					file.delete();
				}

			}
			dir.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// A PROGRESS_STOP event interrupts the download; before run creates handler the event is
		// ignored.
		String name = event.getPropertyName();
		if (name == "PROGRESS_STOP") {
			if (handler != null)
				handler.interuptThread();
		}
	}
}
