/*
 * Builds a self-signed RSA distributor certificate valid from 2020 to 2030, writes it with its key
 * into a temporary PKCS12 file, and expects Certificate.checkDate to accept a date inside that
 * period and to reject dates on either side of it as well as a path with no file.
 */
package com.samsung.gwd.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.GregorianCalendar;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class CertificateTest {

	/**
	 * Midnight on January 1st of the year in the default time zone; GregorianCalendar counts
	 * months from 0, so 0 is January.
	 */
	private static Date day(int year) {
		return new GregorianCalendar(year, 0, 1).getTime();
	}

	@Test
	public void deviceDateMustLieInTheValidityPeriod() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("CN=distributor");
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.ONE, day(2020), day(2030), name, keys.getPublic())
						.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		// The key entry and the whole store are both locked with Config.DIST_PASSWORD.
		store.setKeyEntry("distributor", keys.getPrivate(), Config.DIST_PASSWORD.toCharArray(),
				new X509Certificate[] { cert });
		File file = File.createTempFile("distributor", ".p12");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			store.store(out, Config.DIST_PASSWORD.toCharArray());
		}

		Certificate certificate = new Certificate(file.getPath());
		// 2025 lies inside the 2020 to 2030 period, 2019 falls a year before its start, and 2031 a
		// year after its end.
		assertTrue(certificate.checkDate(day(2025)));
		assertFalse(certificate.checkDate(day(2019)));
		assertFalse(certificate.checkDate(day(2031)));
		// A missing file must yield false rather than an exception.
		assertFalse(new Certificate(file.getPath() + ".missing").checkDate(day(2025)));
	}
}
