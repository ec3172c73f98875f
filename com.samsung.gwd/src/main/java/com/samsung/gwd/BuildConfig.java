package com.samsung.gwd;

import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.FontData;

public class BuildConfig {
	
	public static final String PATH_XML = "" + File.separator + "res" + File.separator;
	public static final String RESOURCES_PATH = PATH_XML;
	public static final String NAME_ICONS_FOLDER = "icons";
	public static final String NAME_COMPLICATION_XML = "complication.xml";
	
	public static final String PATH_SAMPLES = "sample" + File.separator;
	public static final String PATH_CUSTOM_FONT = "res" + File.separator + "fonts" + File.separator;
	public static final String PATH_RES = "res" + File.separator;
	public static final String PATH_WORKSPACE_RESOURCES = PATH_RES;
	
	public static final String PATH_SHARED = "shared" + File.separator;
	public static final String PATH_SHARED_RES = PATH_SHARED + "res" + File.separator;
	
	public static final String NAME_KEYSTORE = "keystore";
	public static final String NAME_AUTHOR_CERT = "author.p12";
	public static final String NAME_DISTRIBUTOR_CERT = "distributor.p12";
	public static final String NAME_DEVICE_PROFILE = "device-profile.xml";
	public static final String NAME_DEVICE_CRT = "distributor.crt";
	
	
	String tpkPath;
	//Default is 4.0.0.0
	public static String tpkVersion = "4.0.0.0";
	public static String forceBuild_tpkVersion;
	public static String installTpkVersion;
	
	public final static String VERSION_40_UPPER_TPK = "Tizen 4.0 and later Wearable devices";
	public final static String VERSION_30_TPK = "Tizen 3.0 Wearable devices";
	public final static String BUILD_DIR_NAME = ".tpk";
	public final static String BUILD_DIR_NAME_WGT = ".wgt";
	public final static String TPK4_VERSION_POSTFIX = "_TW4";
	public final static String TPK3_VERSION_POSTFIX = "_TW3";
	
	public final static BuildConfig INSTANCE = new BuildConfig();

	static Logger logger = Logger.getLogger(BuildConfig.class);

	public BuildConfig() {
		try{
			loadProxyInfo();
		} catch (IOException e1) {
		} catch (NumberFormatException ee) {
			MessagePopup.openWarning("proxy.conf file has incorrect port value");
		}
	}

	public void generateBuildPrerequisite() {
		// Generate tizen-manifest.xml
		try {
			logger.info("generating tizen-manifest.xml");
			Project.getCurrent().getManifest().save(tpkVersion);
		} catch (FileNotFoundException e) {
			logger.error("failed to generate tizen-manifest.xml", e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			logger.error("failed to generate tizen-manifest.xml", e);
			throw new RuntimeException(e);
		}

		// Generate Debug directory
		File dummy = new File(Project.getCurrent().getProjectDir() + "Debug");
		try {
			logger.info("generating '" + "Debug" + "' folder");
			dummy.mkdir();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		if (Project.getCurrent().isNativeViewerEnabled()) {
			try {
				File executable = new File(Project.getCurrent().getProjectDir() + "Debug" + File.separator
						+ Project.getCurrent().getManifest().getExecName());
				if (executable.exists())
					executable.delete();
				if (tpkVersion.equals("4.0.0.0")) {
					FileUtils.copyFile(new File(Path.RESOURCES_ROOT + "template" + File.separator + "basic"
							+ File.separator + "res" + File.separator + "classicwatchUpper"), executable);
				} else {
					FileUtils.copyFile(new File(Path.RESOURCES_ROOT + "template" + File.separator + "basic"
							+ File.separator + "res" + File.separator + "classicwatch"), executable);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			dummy = new File(Project.getCurrent().getProjectDir() + "Debug" + File.separator
					+ Project.getCurrent().getManifest().getExecName());
			if (dummy.exists())
				dummy.delete();
			try {
				logger.info("generating dummy executable");
				// generate dummy executable
				dummy.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public String getLastFolderName(final String _path) {
		String[] tokens = _path.split(Pattern.quote(File.separator));
		
		if( tokens.length == 1 ) {
			tokens = _path.split("/");
		}
		
		return tokens[tokens.length - 1]; // e.g. preview
	}

	public CFontData getFontData(String fontName) {

		// Find in Project custom font list
		if (Project.getCurrent() != null) {
			for (CFontData font : Project.getCurrent().getCustomFont()) {
				if (font.getName().equals(fontName)) {
					return font;
				}
			}
		}

		// Find in Current SDK list (Tizen list)
		for (CFontData font : FontConfig.tizenFontList) {
			if (font.getName().equals(fontName)) {
				return font;
			}
		}

		// Find by default font setting
		CFontData g = FontConfig.getDefaultFont();
		if (g != null) {
			return g;
		}

		FontData[] fd2 = Application.getDisplay().getFontList(null, true);
		CFontData f = new CFontData(fd2[0]);
		return f;
	}

	/**
	 * The proxy of conf/proxy.conf, read by loadProxyInfo; null when there is none.
	 */
	public String proxyHost;
	public int proxyPort;

	public void loadProxyInfo() throws IOException, NumberFormatException {
		File proxyConf = new File(
				Path.CONTENTS + "conf" + File.separator + "proxy.conf");
		proxyHost = null;
		proxyPort = 0;
		
		if (proxyConf.isFile() == true) {
			FileInputStream fis = new FileInputStream(proxyConf);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.contains("Host")) {
					proxyHost = line.replace("Host=", "").replace(" ", "");
				} else if (line.contains("Port")) {
					try {
						proxyPort = Integer.parseInt(line.replace("Port=", "").replace(" ", ""));
					} catch (NumberFormatException e) {
						proxyHost = null;
						br.close();
						throw e;
					}
					
				}
				Application.LOGGER.info(line);
			}
			
			Config.INSTANCE.setProxy(proxyHost, String.valueOf(proxyPort));
			br.close();
		}
	}
	public boolean isTpkVersionExist(String tpkVersion) {
		String packagePath = null;
		String appPath = null;
		File fPackage = null;
		boolean isPackageExist = false;
		String appFileName = null;
		appFileName = new String(Project.getCurrent().getProjectName());
		
		packagePath = INSTANCE.getTpkPath();
		if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3) {
			appPath = packagePath + File.separator + appFileName + tpkVersion +  ".tpk";
		} else {
			appPath = packagePath + File.separator + appFileName + ".tpk";
		}
		fPackage = new File(appPath);
		
		if (fPackage.exists() == true){
			isPackageExist = true;
		}
		return isPackageExist;
	}

	public void setTpkPath(String tpkPath) {
		this.tpkPath = tpkPath;
	}

	public String getTpkPath() {
		if (tpkPath == null) {
			return Path.removeSeparator(Project.getCurrent().getWorkspace());
		}

		else {
			return tpkPath;
		}
	}
	public void setTpkVersion(String version) {
		tpkVersion = version;
		Application.LOGGER.info("tpkVersion = " + tpkVersion );
	}

	public String getTpkVersion() {
		return tpkVersion;
	}
	
	public void setInstallTpkVersion(String version) {
		installTpkVersion = version;
		Application.LOGGER.info("installTpkVersion = " + installTpkVersion );
	}

	public String getInstallTpkVersion() {
		return installTpkVersion;
	}
	public String getOutputPath() {
		return (Project.getCurrent().getProjectDir() + "Debug" + File.separator + ".tpk");
	}

}
