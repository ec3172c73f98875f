package com.samsung.gwd.ui.dialog.build;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;

/**
 * Assembles the PKCS#12 key stores of the certificate dialogs from the issued certificate, the
 * issuer's CA certificate and the private key kept since the request was made.
 */
public class ProfileCrypto {
	public static final String KEY_ALIAS = "usercertificate";

	/**
	 * Writes p12Path holding the key (decrypted with priPassword) and the chain certificate, CA,
	 * protected by p12Password. False when the key was not made for this certificate, or does not
	 * open with the password.
	 */
	public static boolean generatePkcs12Certificate(String crtPath, String caPath, String priPath, String priPassword, String p12Password, String p12Path)
			throws FileNotFoundException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		X509Certificate cert = readCertificate(crtPath);
		X509Certificate ca = readCertificate(caPath);
		PrivateKey key;
		try (Reader in = new FileReader(priPath); PEMParser parser = new PEMParser(in)) {
			Object pem = parser.readObject();
			if (!(pem instanceof PKCS8EncryptedPrivateKeyInfo) || priPassword == null)
				return false;
			key = new JcaPEMKeyConverter().setProvider(new BouncyCastleProvider()).getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) pem)
					.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(new BouncyCastleProvider()).build(priPassword.toCharArray())));
		} catch (PKCSException | OperatorCreationException e) {
			return false;
		}
		if (key instanceof RSAPrivateCrtKey && cert.getPublicKey() instanceof RSAPublicKey
				&& !((RSAPrivateCrtKey) key).getModulus().equals(((RSAPublicKey) cert.getPublicKey()).getModulus()))
			return false;

		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry(KEY_ALIAS, key, p12Password.toCharArray(), new Certificate[] { cert, ca });
		File out = new File(p12Path);
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			store.store(os, p12Password.toCharArray());
		}
		return true;
	}

	/**
	 * Takes the distributor certificate out of a device profile (a certificate element, Base64 DER)
	 * into crtPath as PEM. False when there is none or it was not issued by the CA.
	 */
	public static boolean getPkcs12Certificate(String profilePath, String caPath, String crtPath) throws IOException, CertificateException {
		String profile;
		try (InputStream in = new FileInputStream(profilePath)) {
			profile = new String(in.readAllBytes(), "UTF-8");
		}
		Matcher m = Pattern.compile("<(?:\\w+:)?[Cc]ertificate[^>]*>([A-Za-z0-9+/=\\s]+)</").matcher(profile);
		X509Certificate ca = readCertificate(caPath);
		while (m.find()) {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(m.group(1).trim())));
			if (!cert.getIssuerX500Principal().equals(ca.getSubjectX500Principal()))
				continue;
			try (Writer out = new FileWriter(crtPath); JcaPEMWriter pem = new JcaPEMWriter(out)) {
				pem.writeObject(cert);
			}
			return true;
		}
		return false;
	}

	/** PEM or DER. */
	static X509Certificate readCertificate(String path) throws IOException, CertificateException {
		try (InputStream in = new FileInputStream(path)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}
