package com.samsung.gwd.ui.dialog.build;

/**
 * The signing keys of a build: the author's and the first distributor's PKCS#12 file, password
 * and CA certificate path.
 */
class PackageProfileInfo {
	private String authorCAPath;
	private String authorP12Path;
	private String authorPass;
	private String dist1CAPath;
	private String dist1P12Path;
	private String dist1Pass;

	public void setAuthInfo(String caPath, String p12Path, String pass) {
		authorCAPath = caPath;
		authorP12Path = p12Path;
		authorPass = pass;
	}

	public void setDist1Info(String caPath, String p12Path, String pass) {
		dist1CAPath = caPath;
		dist1P12Path = p12Path;
		dist1Pass = pass;
	}

	public String getAuthorCAPath() {
		return authorCAPath;
	}

	public String getAuthorP12Path() {
		return authorP12Path;
	}

	public String getAuthorPass() {
		return authorPass;
	}

	public String getDist1CAPath() {
		return dist1CAPath;
	}

	public String getDist1P12Path() {
		return dist1P12Path;
	}

	public String getDist1Pass() {
		return dist1Pass;
	}
}
