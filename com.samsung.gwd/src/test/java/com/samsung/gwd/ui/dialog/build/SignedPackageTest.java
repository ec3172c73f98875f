/*
 * Runs the certificate chain end to end with a throwaway CA. CSRGeneratorForTizen writes key and
 * request files into a temporary keystore folder, issue() plays the issuing server, and
 * ProfileCrypto packs key, certificate and CA into PKCS#12 files. Those files sign a staged
 * package that PackageZipGenerator then zips. makeCa runs before each test, so every test gets a
 * fresh CA and folder. The window tests close popups through display timers.
 */
package com.samsung.gwd.ui.dialog.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.Path;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.ui.dialog.certification.CSRGeneratorForTizen;
import com.samsung.gwd.ui.dialog.certification.CertificationDialog;
import com.samsung.gwd.ui.dialog.certification.DistributeLoginStep;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.signer.TizenIncrementalSigner;
import org.ixvanix.sdblib.IDeviceChangeListener;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Certificates to signed package: requests made by CSRGeneratorForTizen, issued by a test CA,
 * assembled by ProfileCrypto, then used to sign and zip a staged package.
 */
public class SignedPackageTest {
	/**
	 * A device id put into the distributor request and expected back, as the only entry, from the
	 * issued distributor certificate.
	 */
	static final String DUID = "2.0#AbCdEfGhIjKlMnOpQrStUvWxYz01";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File keys;
	KeyPair caKeys;
	X509Certificate ca;
	File caFile;

	@Before
	public void makeCa() throws Exception {
		keys = tmp.newFolder("keystore");
		// Makes a 2048-bit RSA self-signed CA: issuer and subject are the same name, and validity
		// runs from the epoch to one day (86400000 ms) after now.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		caKeys = generator.generateKeyPair();
		X500Name name = new X500Name("CN=Test CA");
		ca = new JcaX509CertificateConverter().getCertificate(new X509v3CertificateBuilder(name, BigInteger.ONE, new Date(0),
				new Date(System.currentTimeMillis() + 86400000L), name, org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(caKeys.getPublic().getEncoded()))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
		caFile = new File(keys, "ca.crt");
		writePem(caFile, ca);
	}

	/** What the issuing server does: signs the request with the CA, keeping its alternative names. */
	File issue(String name) throws Exception {
		PKCS10CertificationRequest csr;
		try (Reader in = new FileReader(new File(keys, name + ".csr")); PEMParser parser = new PEMParser(in)) {
			csr = (PKCS10CertificationRequest) parser.readObject();
		}
		// The serial comes from System.nanoTime, so certificates issued in one test get differing
		// serials; the issuer name matches the CA certificate's subject.
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.valueOf(System.nanoTime()), new Date(0),
				new Date(System.currentTimeMillis() + 86400000L), csr.getSubject(), csr.getSubjectPublicKeyInfo());
		// Copies only the subject alternative name out of each extension request attribute; any
		// other requested extension is dropped.
		for (org.bouncycastle.asn1.pkcs.Attribute attribute : csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)) {
			Extension san = Extensions.getInstance(attribute.getAttrValues().getObjectAt(0)).getExtension(Extension.subjectAlternativeName);
			if (san != null)
				builder.addExtension(san);
		}
		File crt = new File(keys, name + ".crt");
		writePem(crt, new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()))));
		return crt;
	}

	/**
	 * try-with-resources closes the PEM writer before the file writer, so the PEM text is flushed
	 * into the file.
	 */
	static void writePem(File file, Object object) throws Exception {
		try (Writer out = new FileWriter(file); JcaPEMWriter pem = new JcaPEMWriter(out)) {
			pem.writeObject(object);
		}
	}

	String p12(String name) {
		return new File(keys, name + ".p12").getPath();
	}

	/**
	 * Generates the author request under secret and the distributor request under passwd with the
	 * device id. It has each issued and packs each into <name>.p12, passing its password twice and
	 * the <name>.pri key file the generator wrote.
	 */
	void makeAuthorAndDistributor() throws Exception {
		String dir = keys.getPath() + File.separator;
		assertTrue(CSRGeneratorForTizen.generateCSR(new String[] { "Jane", "", "", "", "", "KR" }, "author", "secret", dir));
		assertTrue(ProfileCrypto.generatePkcs12Certificate(issue("author").getPath(), caFile.getPath(), dir + "author.pri", "secret", "secret", p12("author")));
		assertTrue(CSRGeneratorForTizen.generateCSRDistribute(new String[] { "GearWatchDesigner", "", "", "", "", "" }, "distributor", "passwd", dir,
				new String[] { DUID }, "jane@example.com"));
		assertTrue(ProfileCrypto.generatePkcs12Certificate(issue("distributor").getPath(), caFile.getPath(), dir + "distributor.pri", "passwd", "passwd",
				p12("distributor")));
	}

	@Test
	public void certificatesHoldKeyChainAndDeviceIds() throws Exception {
		makeAuthorAndDistributor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12("author"))) {
			store.load(in, "secret".toCharArray());
		}
		// Two entries: the issued certificate and the test CA, under the alias ProfileCrypto uses.
		assertEquals(2, store.getCertificateChain(ProfileCrypto.KEY_ALIAS).length);
		assertEquals(Collections.singletonList(DUID), CSRGeneratorForTizen.getDUIDsFromP12(p12("distributor"), "passwd"));
		assertTrue(CSRGeneratorForTizen.getDUIDsFromP12(p12("missing"), "passwd").isEmpty());
	}

	@Test
	public void keyOpensOnlyWithItsPassword() throws Exception {
		String dir = keys.getPath() + File.separator;
		CSRGeneratorForTizen.generateCSR(new String[] { "Jane", "", "", "", "", "" }, "author", "secret", dir);
		// The key file was written under secret, so assembling with wrong must return false.
		assertFalse(ProfileCrypto.generatePkcs12Certificate(issue("author").getPath(), caFile.getPath(), dir + "author.pri", "wrong", "wrong", p12("author")));
		assertFalse(CSRGeneratorForTizen.generateCSR(new String[] { "Jane" }, "author", "", dir));
	}

	@Test
	public void stagedPackageIsSignedAndZipped() throws Exception {
		makeAuthorAndDistributor();
		// Signing writes author-signature.xml and signature1.xml into this staged folder, and the
		// zip below must contain both.
		File staged = tmp.newFolder(".tpk");
		new File(staged, "res").mkdirs();
		Files.write(new File(staged, "res/watchface.xml").toPath(), "<watchface/>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(staged, "tizen-manifest.xml").toPath(), "<manifest package=\"com.watchface.x\"/>".getBytes(StandardCharsets.UTF_8));

		SigningProfile profile = new SigningProfile("default");
		// Item 0 holds the author certificate with no CA path; item 1 holds the distributor
		// certificate with the test CA file.
		profile.createProfileItem(0, p12("author"), "secret", "", null);
		profile.createProfileItem(1, p12("distributor"), "passwd", caFile.getPath(), null);
		new TizenIncrementalSigner(profile, staged.getPath()).sign(false);
		String distributor = new String(Files.readAllBytes(new File(staged, "signature1.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(distributor.contains("URI=\"author-signature.xml\""));
		assertTrue(distributor.contains("URI=\"res/watchface.xml\""));

		File tpk = new File(tmp.getRoot(), "x.tpk");
		// 0755 is an octal literal, the permission bits rwxr-xr-x.
		new PackageZipGenerator().zipping(staged, tpk.getPath(), 0755);
		try (ZipFile zip = new ZipFile(tpk)) {
			List<String> names = Collections.list(zip.entries()).stream().map(e -> e.getName()).collect(java.util.stream.Collectors.toList());
			assertTrue(names.containsAll(java.util.Arrays.asList("res/watchface.xml", "tizen-manifest.xml", "author-signature.xml", "signature1.xml")));
		}

		// Replacing item 0 with a wrong password makes the next signing throw
		// UnrecoverableKeyException.
		profile.createProfileItem(0, p12("author"), "wrong", "", null);
		try {
			new TizenIncrementalSigner(profile, staged.getPath()).sign(false);
			fail("signed with a wrong password");
		} catch (UnrecoverableKeyException expected) {
		}
	}

	@Test
	public void failedSigningStopsTheBuild() throws Exception {
		makeAuthorAndDistributor();
		// a damaged distributor certificate, which the Build popup checks only for being there
		Files.write(new File(p12("distributor")).toPath(), "damaged".getBytes(StandardCharsets.UTF_8));
		MainShellBasic main = ProgramWindow.open();
		try {
			PackageLoadProfileXml signing = new PackageLoadProfileXml(tmp.newFolder(".tpk").getPath());
			signing.setRootAuthInfo("", p12("author"), "secret");
			signing.setRootDist1Info(caFile.getPath(), p12("distributor"), "passwd");
			signing.runSigning();
			fail("the build went on to zip a package the distributor never signed");
		} catch (IOException expected) {
		} finally {
			// the "signing fail" warning, closed as the user does
			Display display = main.getDisplay();
			// A timer 500 ms on closes every child shell of the main window, and the loop pumps
			// events for 1500 ms so the timer fires before the window is closed.
			display.timerExec(500, () -> {
				for (Shell shell : main.getShells())
					if (!shell.isDisposed())
						shell.close();
			});
			long end = System.currentTimeMillis() + 1500;
			while (System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					Thread.sleep(10);
			ProgramWindow.close(main);
		}
	}

	/** The distributor request reaches the issuing server byte for byte, also past its first 1024-byte chunk. */
	@Test
	public void distributorRequestIsUploadedWhole() throws Exception {
		// Port 0 on the loopback address lets the system pick a free port; the handler stores the
		// whole body and answers 200 with no body (-1).
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		server.createContext("/", exchange -> {
			received.write(exchange.getRequestBody().readAllBytes());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String address = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
		// Both server properties must be set before CertificationDialog loads, as the assertion
		// below checks.
		System.setProperty("gwd.account.server", address);
		System.setProperty("gwd.cert.server", address);
		MainShellBasic main = null;
		DistributeLoginStep step = null;
		Runnable closePopups = null;
		try {
			// read once, when the dialogs' class loads: nothing may have read them before
			assertEquals(address, CertificationDialog.CERT_SERVER);
			assertTrue(CSRGeneratorForTizen.generateCSRDistribute(new String[] { "GearWatchDesigner", "", "", "", "", "" }, "distributor", "passwd",
					Path.KEY_STORE, new String[] { DUID }, "jane@example.com"));
			byte[] csr = Files.readAllBytes(new File(Path.KEY_STORE, "distributor.csr").toPath());
			// The request exceeds 1024 bytes, so the whole body arrives only if every chunk after
			// the first is sent too.
			assertTrue(csr.length > 1024);
			main = ProgramWindow.open();
			// the warning shown where the sign-in browser can't be made, closed as the user does
			MainShellBasic shell = main;
			closePopups = () -> {
				for (Shell popup : shell.getShells())
					if (!popup.isDisposed())
						popup.close();
			};
			main.getDisplay().timerExec(500, closePopups);
			step = new DistributeLoginStep(main, null);
			// Looked up by reflection with its two String parameters, made accessible, and called
			// with a token and a user name.
			Method upload = DistributeLoginStep.class.getDeclaredMethod("getDistributeCert", String.class, String.class);
			upload.setAccessible(true);
			assertTrue((Boolean) upload.invoke(step, "token", "user"));
			String body = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
			// ISO-8859-1 maps each byte to one char, so this compares bytes: part header,
			// unchanged request, then the closing boundary.
			assertTrue(body.endsWith("filename*=utf-8''Distributor.csr\r\n\r\n" + new String(csr, StandardCharsets.ISO_8859_1) + "\r\n--*****--\r\n"));
		} finally {
			server.stop(0);
			// The step registers a device change listener with the bridge; it is read from the
			// step's field here so it can be removed.
			if (step != null)
				SmartDevelopmentBridge.removeDeviceChangeListener((IDeviceChangeListener) ProgramWindow.get(step, "sdbListener"));
			if (main != null) {
				// A negative time cancels the pending timer for this runnable before the window
				// closes.
				main.getDisplay().timerExec(-1, closePopups);
				ProgramWindow.close(main);
			}
			// These files sit under the program's keystore path, outside the temporary folder the
			// rule cleans up.
			for (String name : new String[] { "distributor.csr", "distributor.pri", "device-profile.xml" })
				new File(Path.KEY_STORE, name).delete();
		}
	}
}
