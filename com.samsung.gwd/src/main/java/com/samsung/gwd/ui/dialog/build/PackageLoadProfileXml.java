/*
 * Holds author and distributor signing settings for one directory and signs that directory. The
 * constructor fills in default keystore paths and passwords with empty CA paths, and the two
 * setters can replace them. runSigning places the author at profile index 0 and distributor 1 in a
 * SigningProfile, checks the required values, and runs TizenIncrementalSigner over the directory.
 * IO failures show a warning popup; every signer failure reaches the caller as IOException.
 */
package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.signer.TizenIncrementalSigner;
import org.w3c.dom.Document;

class PackageLoadProfileXml {
	/**
	 * Directory the signer works on, fixed at construction.
	 */
	String targetDir;
	String signCertDir;
	PackageProfileInfo rootProfileInfo;
	String ProfilePath;
	Document doc;


	public PackageLoadProfileXml(String targetPath) {
		targetDir = new String(targetPath);

		rootProfileInfo = new PackageProfileInfo();
		// The author password comes from the application config, and the distributor entry uses a
		// literal password; both keys are read from the KEY_STORE directory.
		rootProfileInfo.setAuthInfo("", Path.KEY_STORE + "author.p12", Config.INSTANCE.getAuthorPassword());
		rootProfileInfo.setDist1Info("", Path.KEY_STORE + "distributor.p12", "passwd");
	}

	public void setRootAuthInfo(String authorCAPath, String authorP12Path, String authorPass) {
		rootProfileInfo.setAuthInfo(authorCAPath, authorP12Path, authorPass);
	}

	public void setRootDist1Info(String dist1CAPath, String dist1P12Path, String dist1Pass) {
		rootProfileInfo.setDist1Info(dist1CAPath, dist1P12Path, dist1Pass);
	}

	public void runSigning() throws IOException {

		String authorCAPath = rootProfileInfo.getAuthorCAPath();
		String authorP12Path = rootProfileInfo.getAuthorP12Path();
		String authorPass = rootProfileInfo.getAuthorPass();

		String dist1P12Path = rootProfileInfo.getDist1P12Path();
		String dist1Pass = rootProfileInfo.getDist1Pass();
		String dist1CAPath = rootProfileInfo.getDist1CAPath();

		Application.LOGGER.info("enter runSigning()");

		SigningProfile profile = new SigningProfile("default");
		// Author
		profile.createProfileItem(0, authorP12Path, authorPass, authorCAPath, null);
		Application.LOGGER.info("createProfileItem : author");
		// Runs after the profile item is created. It throws IllegalArgumentException, which is
		// unchecked, so it leaves runSigning without being turned into IOException.
		checkNullParameters(targetDir, authorP12Path, authorPass);

		// Distributor(1)
		profile.createProfileItem(1, dist1P12Path, dist1Pass, dist1CAPath, null);
		checkNullParameters(targetDir, dist1P12Path, dist1Pass);		
		Application.LOGGER.info("createProfileItem : distributor");

		final TizenIncrementalSigner signer = new TizenIncrementalSigner(profile, targetDir);

		try {
			Application.LOGGER.info("before start sign");
			signer.sign(false);
			Application.LOGGER.info("after start sign");
		} 
		catch(IOException e1){
			e1.printStackTrace();
			UI.getInstance().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessagePopup.openWarning(String.format("signing fail\r\n%s",e1.getMessage()));
				}
			});
			throw e1;
		}catch(UnrecoverableKeyException e2)
		{
			throw new IOException();
		}
		catch(KeyStoreException e3)
		{
			throw new IOException();
		}
		catch(NoSuchAlgorithmException e4)
		{
			throw new IOException();
		}
		catch(CertificateException e5)
		{
			throw new IOException();
		}
		catch(XMLSecurityException e6)
		{
			throw new IOException();
		}
		catch(ParserConfigurationException e7)
		{
			throw new IOException();
		}
	}

	/**
	 * Checks in order and reports only the first empty value; for example, a p12Path of "  " gives
	 * "certificate location is empty", even if the password is empty too.
	 */
	private static void checkNullParameters(String targetDir, String p12Path,
			String pass) throws IllegalArgumentException {
		String emptyParameter = null;
		if(isEmpty(targetDir)) {			
			emptyParameter = "target directory";
		} else if(isEmpty(p12Path)) {			
			emptyParameter = "certificate location";
		} else if(isEmpty(pass)) {			
			emptyParameter = "password";
		} else {
			return;
		}

		throw new IllegalArgumentException(emptyParameter+" is empty");
	}

	/**
	 * Returns true for null, "" or whitespace-only text such as " \t"; " a " returns false on its
	 * first non-whitespace character.
	 */
	public static boolean isEmpty(CharSequence str) {
		if (str == null)
			return true;

		int n = str.length();
		for (int i = 0; i < n; i++) {
			if (!Character.isWhitespace(str.charAt(i)))
				return false;
		}

		return true;
	}

}
