/*
 * Stand-in for the program's update server (not the real one, which can't be had): a small HTTPS
 * server on 127.0.0.1 that offers the newest update package found in a folder, in the form that
 * com.samsung.gwd.update.UpdateManager reads.
 *
 *   java stubs/update-server/UpdateServer.java FOLDER PORT
 *
 * FOLDER holds update packages named NAME_VERSION.zip (for example GalaxyWatchDesigner_9.9.9.zip),
 * each a zip of the program's folder with the updater at update/UpdateManager.jar. The one with
 * the highest VERSION is offered:
 *   GET  /macInfo, /winInfo   "#Version\nVERSION\n#File\nNAME_VERSION.zip\n"
 *   HEAD, GET /NAME_VERSION.zip   the package (HEAD gives its Content-Length)
 * The program only accepts an https address, so the server speaks TLS with a self-signed
 * certificate for 127.0.0.1 that it creates on first start with the JDK's keytool, in
 * FOLDER/update-server.p12 (password "changeit"). The program's JVM must trust it:
 *   -Djavax.net.ssl.trustStore=FOLDER/update-server.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *   -Djavax.net.ssl.trustStoreType=PKCS12
 * and conf/updateURL.conf must hold the single line https://127.0.0.1:PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {
	static final String KEYSTORE = "update-server.p12";
	static final char[] PASSWORD = "changeit".toCharArray();
	static final Pattern PACKAGE = Pattern.compile(".*_(\\d+(?:\\.\\d+)*)\\.zip");

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java UpdateServer.java FOLDER PORT");
			System.exit(2);
		}
		File folder = new File(args[0]).getAbsoluteFile();
		int port = Integer.parseInt(args[1]);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext(folder)));
		server.createContext("/", exchange -> {
			try {
				handle(folder, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("update server: https://127.0.0.1:" + port + " serving " + folder);
	}

	static void handle(File folder, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		File newest = newestPackage(folder);
		if (path.equals("/macInfo") || path.equals("/winInfo")) {
			if (newest == null) {
				send(exchange, 404, "no update package\n");
				return;
			}
			send(exchange, 200, "#Version\n" + versionOf(newest.getName()) + "\n#File\n" + newest.getName() + "\n");
		} else if (newest != null && path.equals("/" + newest.getName())) {
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			if (method.equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(newest.length()));
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			exchange.sendResponseHeaders(200, newest.length());
			try (InputStream in = new FileInputStream(newest); OutputStream out = exchange.getResponseBody()) {
				in.transferTo(out);
			}
		} else {
			send(exchange, 404, "not found\n");
		}
	}

	static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The package with the highest version in its name, or null. */
	static File newestPackage(File folder) {
		File newest = null;
		File[] files = folder.listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			if (file.isFile() && PACKAGE.matcher(file.getName()).matches()
					&& (newest == null || compareVersions(versionOf(file.getName()), versionOf(newest.getName())) > 0)) {
				newest = file;
			}
		}
		return newest;
	}

	static String versionOf(String packageName) {
		Matcher m = PACKAGE.matcher(packageName);
		return m.matches() ? m.group(1) : null;
	}

	/** Compares dotted versions number by number; a missing number counts as 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length ? Long.parseLong(pa[i]) : 0, y = i < pb.length ? Long.parseLong(pb[i]) : 0;
			if (x != y) {
				return Long.compare(x, y);
			}
		}
		return 0;
	}

	/** TLS with the folder's key, made by keytool on first start. */
	static SSLContext sslContext(File folder) throws Exception {
		File keystore = new File(folder, KEYSTORE);
		if (!keystore.exists()) {
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "update-server", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost",
					"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", new String(PASSWORD))
					.inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore.toPath())) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
