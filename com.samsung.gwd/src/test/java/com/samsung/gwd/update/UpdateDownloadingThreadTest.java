package com.samsung.gwd.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.Config;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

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

	/** Serves a zip of the given entries (a name ending in / is a folder) and downloads it. */
	private boolean download(String... entries) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				if (!entry.endsWith("/"))
					out.write(entry.getBytes("UTF-8"));
			}
		}
		final byte[] body = zip.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/GalaxyWatchDesigner_9.9.9.zip";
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
			assertTrue(download("update/", "update/UpdateManager.jar"));
			assertTrue(new File(UpdateManager.updatorPath).exists());
		} finally {
			Config.INSTANCE.getPreferenceStore().setValue("connection.use.proxy", false);
			Config.INSTANCE.setProxy(address, port);
		}
	}

	@Test
	public void packageThatCannotBeExtractedFullyFails() throws Exception {
		// No folder entry for plugins/, so its file cannot be written.
		assertFalse(download("update/", "update/UpdateManager.jar", "plugins/gwd.jar"));
	}
}
