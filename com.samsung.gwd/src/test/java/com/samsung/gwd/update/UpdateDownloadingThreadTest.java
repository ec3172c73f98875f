package com.samsung.gwd.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.Config;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** The download and extraction of an update package, as UpdateManager runs it, from a server on loopback. */
public class UpdateDownloadingThreadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainShellBasic shell;

	@Before
	public void setUp() throws Exception {
		shell = ProgramWindow.open();
	}

	@After
	public void tearDown() throws Exception {
		ProgramWindow.close(shell);
	}

	/** A key and self-signed certificate for the given subject alternative name, in a PKCS#12 file (password changeit). */
	private File keyStore(String san) throws Exception {
		File file = new File(tmp.getRoot(), san.replace(':', '_') + ".p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "EC", "-dname", "CN=update", "-ext", "san=" + san,
				"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit").start().waitFor());
		return file;
	}

	/** Serves a zip of the given entries (a name ending in / is a folder), over https with the given key store's key or else over http, and downloads it. */
	private boolean download(File keyStore, String... entries) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				if (!entry.endsWith("/"))
					out.write(entry.getBytes("UTF-8"));
			}
		}
		final byte[] body = zip.toByteArray();
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		HttpServer server = keyStore == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
		if (keyStore != null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
		}
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			boolean head = exchange.getRequestMethod().equals("HEAD");
			exchange.sendResponseHeaders(200, head ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (!head)
					out.write(body);
			}
		});
		server.start();
		try {
			String url = (keyStore == null ? "http://" : "https://") + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/GalaxyWatchDesigner_9.9.9.zip";
			new UpdateDownloadingHandler(url, new File(tmp.getRoot(), "GalaxyWatchDesigner_9.9.9.zip").getPath(), false).execute(null);
			for (int i = 0; i < 100 && !UpdateManager.isUpdateFinished; i++)
				Thread.sleep(100);
			assertTrue(UpdateManager.isUpdateFinished);
			return UpdateManager.isUpdateSuccess;
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void proxyPortThatIsNotANumberDownloadsWithoutTheProxy() throws Exception {
		String address = Config.INSTANCE.getProxyAddress(), port = Config.INSTANCE.getProxyPort();
		try {
			// Proxy on with a port that is not a number, which the version check runs without.
			Config.INSTANCE.getPreferenceStore().setValue("connection.use.proxy", true);
			Config.INSTANCE.setProxy("127.0.0.1", "");
			assertTrue(download(null, "update/", "update/UpdateManager.jar"));
			assertTrue(new File(UpdateManager.updatorPath).exists());
		} finally {
			Config.INSTANCE.getPreferenceStore().setValue("connection.use.proxy", false);
			Config.INSTANCE.setProxy(address, port);
		}
	}

	@Test
	public void packageThatCannotBeExtractedFullyFails() throws Exception {
		// No folder entry for plugins/, so its file cannot be written.
		assertFalse(download(null, "update/", "update/UpdateManager.jar", "plugins/gwd.jar"));
	}

	@Test
	public void serverNotTrustedForItsAddressGivesNoUpdate() throws Exception {
		File forAddress = keyStore("ip:127.0.0.1"), forOtherName = keyStore("dns:localhost");
		// A certificate that the JVM does not trust.
		assertFalse(download(forAddress, "update/", "update/UpdateManager.jar"));
		try {
			// Trusted, as the update stand-in is, but issued for another host name.
			System.setProperty("javax.net.ssl.trustStore", forOtherName.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			assertFalse(download(forOtherName, "update/", "update/UpdateManager.jar"));
			// Trusted and issued for the address: the download goes on.
			System.setProperty("javax.net.ssl.trustStore", forAddress.getPath());
			assertTrue(download(forAddress, "update/", "update/UpdateManager.jar"));
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}
	}
}
