/*
 * Creates an RSA key pair and a PKCS#10 certificate request for a Tizen certificate, and later
 * reads device ids back out of the issued certificate. generateCSR and generateCSRDistribute both
 * hand off to generate; the distributor variant first packs the device ids and an optional email
 * into a subject-alternative-name extension. generate checks its inputs, builds the subject, signs
 * the request with the new key, and writes the request and the password-encrypted private key as
 * PEM files. getDUIDsFromP12 works in the other direction, on a PKCS#12 file: it collects the
 * device-id URIs that start with DEVICE_ID_URN.
 */
package com.samsung.gwd.ui.dialog.certification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * Makes the key pair and certificate signing request of an author or distributor certificate:
 * NAME.csr (PEM request) and NAME.pri (PEM private key, encrypted with the password) in the given
 * folder. A distributor request names the devices it is for as "URN:tizen:deviceid=DUID" subject
 * alternative names, which is also where getDUIDsFromP12 finds them in the issued certificate.
 */
public class CSRGeneratorForTizen {
	/**
	 * Shared by the writer and the reader; a SAN URI "URN:tizen:deviceid=ABC" stands for the
	 * device id "ABC".
	 */
	public static final String DEVICE_ID_URN = "URN:tizen:deviceid=";
	/**
	 * Handed straight to the PKCS#8 encryptor with setProvider rather than looked up by provider
	 * name.
	 */
	static final Provider BC = new BouncyCastleProvider();

	/**
	 * fields: common name, organizational unit, organization, locality, state, country; empty
	 * ones are left out of the subject.
	 */
	public static boolean generateCSR(String[] fields, String name, String password, String dir) throws Exception {
		// A null extensions argument means the request carries no extension-request attribute.
		return generate(fields, name, password, dir, null);
	}

	public static boolean generateCSRDistribute(String[] fields, String name, String password, String dir, String[] duids, String email)
			throws Exception {
		// duids must not be null; each id becomes one URI general name, in array order.
		List<GeneralName> names = new ArrayList<>();
		for (String duid : duids)
			names.add(new GeneralName(GeneralName.uniformResourceIdentifier, DEVICE_ID_URN + duid));
		// The email is optional and is added as an rfc822Name after all device ids.
		if (email != null && !email.isEmpty())
			names.add(new GeneralName(GeneralName.rfc822Name, email));
		ExtensionsGenerator extensions = new ExtensionsGenerator();
		// The subject alternative name is marked non-critical.
		extensions.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names.toArray(new GeneralName[0])));
		return generate(fields, name, password, dir, extensions);
	}

	private static boolean generate(String[] fields, String name, String password, String dir, ExtensionsGenerator extensions) throws Exception {
		// A common name and a password are both required; without them the method returns false
		// before any key is made or any file is written, and a null or empty fields array throws.
		if (fields[0] == null || fields[0].isEmpty() || password == null || password.isEmpty())
			return false;
		X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE);
		org.bouncycastle.asn1.ASN1ObjectIdentifier[] oids = { BCStyle.CN, BCStyle.OU, BCStyle.O, BCStyle.L, BCStyle.ST, BCStyle.C };
		// The loop stops at the shorter of the two arrays, so missing trailing fields are skipped
		// and extra ones are ignored; for example {"Dev", "", "Org"} gives CN=Dev, O=Org.
		for (int i = 0; i < oids.length && i < fields.length; i++) {
			if (fields[i] != null && !fields[i].trim().isEmpty())
				subject.addRDN(oids[i], fields[i].trim());
		}
		// Every call makes a fresh 2048-bit RSA key; nothing is reused between requests.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048, new SecureRandom());
		KeyPair keyPair = generator.generateKeyPair();

		PKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(subject.build(), keyPair.getPublic());
		// The extensions travel inside the request as a PKCS#9 extensionRequest attribute.
		if (extensions != null)
			builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions.generate());
		// Signing with the new private key lets the issuer check that the requester holds it.
		Object csr = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate()));

		// The result of mkdirs is ignored; if the folder cannot be made, the FileWriter below
		// throws.
		new File(dir).mkdirs();
		// Any existing NAME.csr is overwritten.
		try (Writer out = new FileWriter(new File(dir, name + ".csr")); JcaPEMWriter pem = new JcaPEMWriter(out)) {
			pem.writeObject(csr);
		}
		JceOpenSSLPKCS8EncryptorBuilder encryptor = new JceOpenSSLPKCS8EncryptorBuilder(JcaPKCS8Generator.AES_256_CBC).setProvider(BC);
		encryptor.setPassword(password.toCharArray());
		// The key is written after the request, so if this write fails a NAME.csr may already
		// exist without its NAME.pri.
		try (Writer out = new FileWriter(new File(dir, name + ".pri")); JcaPEMWriter pem = new JcaPEMWriter(out)) {
			pem.writeObject(new JcaPKCS8Generator(keyPair.getPrivate(), encryptor.build()));
		}
		// true means both files were written; I/O and crypto failures are thrown rather than
		// returned as false.
		return true;
	}

	/**
	 * The device ids named by the certificates of a PKCS#12 file, in a list the caller may change.
	 * A missing or unreadable file gives an empty list.
	 */
	public static List<String> getDUIDsFromP12(String p12Path, String password) {
		List<String> duids = new ArrayList<>();
		// Returns before opening, so a missing path gives an empty list without an exception.
		if (!new File(p12Path).isFile())
			return duids;
		try (InputStream in = new FileInputStream(p12Path)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			// password must not be null; a wrong password makes load throw, which the catch turns
			// into the list collected so far.
			store.load(in, password.toCharArray());
			for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
				X509Certificate cert = (X509Certificate) store.getCertificate(aliases.nextElement());
				// Aliases without a certificate, or certificates with no SAN, are skipped.
				Collection<List<?>> names = cert == null ? null : cert.getSubjectAlternativeNames();
				if (names == null)
					continue;
				for (List<?> entry : names) {
					// Each entry is [type, value], as defined by
					// X509Certificate.getSubjectAlternativeNames.
					String value = String.valueOf(entry.get(1));
					// Only URI entries with the prefix count, and an id seen on an earlier
					// certificate is not added again, so first-seen order is kept.
					if ((Integer) entry.get(0) == GeneralName.uniformResourceIdentifier && value.startsWith(DEVICE_ID_URN)
							&& !duids.contains(value.substring(DEVICE_ID_URN.length())))
						duids.add(value.substring(DEVICE_ID_URN.length()));
				}
			}
		} catch (IOException | java.security.GeneralSecurityException e) {
			return duids;
		}
		return duids;
	}
}
