package com.samsung.gwd.utils;

import com.samsung.gwd.Config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * The certificate of a PKCS#12 key store made by the certificate dialogs, read with the
 * distributor key store password. Its validity period is null when the file can't be read.
 */
public class Certificate {

	static Logger logger = Logger.getLogger(Certificate.class);

	private Date notBefore;
	private Date notAfter;

	public Certificate(String p12Path) {
		try (InputStream in = new FileInputStream(p12Path)) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, Config.DIST_PASSWORD.toCharArray());
			Enumeration<String> aliases = keyStore.aliases();
			if (aliases.hasMoreElements()) {
				X509Certificate cert = (X509Certificate) keyStore.getCertificate(aliases.nextElement());
				notBefore = cert.getNotBefore();
				notAfter = cert.getNotAfter();
			}
		} catch (Exception e) {
			logger.error("cannot read certificate " + p12Path, e);
		}
	}

	/**
	 * True when the date lies within the validity period. A null date (not known) is not held
	 * against the certificate; an unreadable certificate fails.
	 */
	public boolean checkDate(Date date) {
		if (notBefore == null || notAfter == null)
			return false;
		return date == null || !(date.before(notBefore) || date.after(notAfter));
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}
}
