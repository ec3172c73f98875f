/*
 * The stand-in watch of the device bridge stand-in (no real device is reached). Its identity is
 * device.properties in its folder (name, platform version, DUID, app install path) and fs/ is its
 * file system. Shell commands are answered from that state: the DUID tool, date, ls, grep, pkgcmd
 * (install a signed .tpk whose distributor certificate lists this DUID, uninstall) and launch_app.
 */
package org.ixvanix.sdblib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.ixvanix.sdblib.service.SyncService;

public class StandInDevice implements IDevice {
	private static final java.util.Map<Character, String> DATE_FIELDS = java.util.Map.of('Y', "yyyy", 'm', "MM", 'd', "dd", 'H', "HH", 'M', "mm",
			'S', "ss", 'a', "EEE", 'b', "MMM");

	private final File dir;
	private final Properties props = new Properties();

	StandInDevice(File dir) {
		this.dir = dir;
		File file = new File(dir, "device.properties");
		if (!file.isFile())
			create(dir, "Gear S3 (stand-in)");
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("unreadable stand-in device " + dir, e);
		}
	}

	/** Writes a new device folder with a random DUID, unless one is there already. */
	static void create(File dir, String name) {
		File file = new File(dir, "device.properties");
		if (file.isFile())
			return;
		byte[] id = new byte[21];
		new SecureRandom().nextBytes(id);
		Properties p = new Properties();
		p.setProperty("name", name);
		p.setProperty("platformVersion", "4.0.0.0");
		p.setProperty("duid", "2.0#" + Base64.getEncoder().encodeToString(id));
		p.setProperty("appInstallPath", "/opt/usr/apps");
		new File(dir, "fs/opt/usr/apps").mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "stand-in watch");
		} catch (IOException e) {
			throw new IllegalStateException("cannot create stand-in device " + dir, e);
		}
	}

	private void checkOnline() throws SdbCommandRejectedException {
		if (!dir.isDirectory())
			throw new SdbCommandRejectedException("device offline (" + getSerialNumber() + ")");
	}

	/** Maps a device path into fs/, refusing paths that leave it. */
	File deviceFile(String path) {
		File root = new File(dir, "fs");
		File file = new File(root, path).toPath().normalize().toFile();
		if (!file.getPath().startsWith(root.getPath()))
			throw new IllegalArgumentException("outside the device: " + path);
		return file;
	}

	@Override
	public String getSerialNumber() {
		return dir.getName();
	}

	@Override
	public String getDeviceName() {
		return props.getProperty("name");
	}

	@Override
	public String getDUID() throws IOException {
		checkOnline();
		return props.getProperty("duid");
	}

	@Override
	public String getAppInstallPath() {
		return props.getProperty("appInstallPath");
	}

	@Override
	public PlatformCapability getPlatformCapability() throws IOException {
		checkOnline();
		return new PlatformCapability(getDeviceName(), props.getProperty("platformVersion"));
	}

	@Override
	public PlatformInfo getPlatformInfo() throws IOException {
		checkOnline();
		return new PlatformInfo(props.getProperty("platformVersion"));
	}

	@Override
	public SyncService getSyncService() throws IOException {
		checkOnline();
		return new SyncService(this::deviceFile);
	}

	@Override
	public FileEntry getFileEntry(String path) {
		return new FileEntry(path);
	}

	@Override
	public void executeShellCommand(String command, IShellOutputReceiver receiver) throws IOException {
		checkOnline();
		List<String> out = new ArrayList<>();
		// Unlike a device shell, "2> /dev/null" is cut out of the command text wherever it appears
		// rather than acting as a redirect, and the command is split on every "|", even one inside
		// quotes. Each stage after the first may only be grep; any other gives "command not
		// found".
		String[] stages = command.replace("2> /dev/null", "").split("\\|");
		for (int i = 0; i < stages.length; i++) {
			List<String> args = tokenize(stages[i]);
			if (args.isEmpty())
				continue;
			out = i == 0 ? run(args) : filter(args, out);
		}
		send(receiver, out);
	}

	@Override
	public void executeHostCommand(String[] command, IShellOutputReceiver receiver) throws IOException {
		checkOnline();
		List<String> out = new ArrayList<>();
		if (command.length == 3 && command[0].equals("push")) {
			File src = new File(command[1]);
			if (!src.isFile()) {
				out.add("error: cannot stat '" + command[1] + "': No such file or directory");
			} else {
				File target = command[2].endsWith("/") ? new File(deviceFile(command[2]), src.getName()) : deviceFile(command[2]);
				target.getParentFile().mkdirs();
				Files.copy(src.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				out.add("pushed " + src.getName() + " 100%");
			}
		} else {
			out.add("error: unknown host command: " + String.join(" ", command));
		}
		send(receiver, out);
	}

	/** "disconnect SERIAL" drops a device connected over the network (its serial holds a port). */
	@Override
	public void executeHostCommand(String command, IShellOutputReceiver receiver) throws IOException {
		List<String> args = tokenize(command);
		List<String> out = new ArrayList<>();
		if (args.size() == 2 && args.get(0).equals("disconnect")) {
			File target = new File(dir.getParentFile(), args.get(1));
			if (args.get(1).contains(":") && target.isDirectory()) {
				deleteTree(target);
				out.add("disconnected " + args.get(1));
			} else {
				out.add("error: no such device '" + args.get(1) + "'");
			}
		} else {
			executeHostCommand(args.toArray(new String[0]), receiver);
			return;
		}
		send(receiver, out);
	}

	private static void send(IShellOutputReceiver receiver, List<String> lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines)
			sb.append(line).append("\r\n");
		byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
		receiver.addOutput(data, 0, data.length);
		receiver.flush();
	}

	static List<String> tokenize(String text) {
		List<String> args = new ArrayList<>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(text);
		while (m.find())
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		return args;
	}

	private static List<String> filter(List<String> args, List<String> in) {
		List<String> out = new ArrayList<>();
		if (!args.get(0).equals("grep") || args.size() < 2) {
			out.add("sh: " + args.get(0) + ": command not found");
			return out;
		}
		Pattern p = Pattern.compile(args.get(1));
		for (String line : in)
			if (p.matcher(line).find())
				out.add(line);
		return out;
	}

	private List<String> run(List<String> args) throws IOException {
		List<String> out = new ArrayList<>();
		String cmd = args.get(0);
		if (cmd.equals("/opt/etc/duid-gadget")) {
			out.add(props.getProperty("duid"));
		} else if (cmd.equals("date")) {
			String format = args.size() > 1 && args.get(1).startsWith("+") ? args.get(1).substring(1) : "%a %b %d %H:%M:%S %Y";
			Date now = new Date();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < format.length(); i++) {
				char c = format.charAt(i);
				String field = c == '%' && i + 1 < format.length() ? DATE_FIELDS.get(format.charAt(++i)) : null;
				sb.append(field != null ? new SimpleDateFormat(field).format(now) : String.valueOf(c));
			}
			out.add(sb.toString());
		} else if (cmd.equals("ls")) {
			Pattern ignore = null;
			String path = "/";
			for (int i = 1; i < args.size(); i++) {
				if (args.get(i).equals("-I") && i + 1 < args.size())
					ignore = Pattern.compile(args.get(++i).replace(".", "\\.").replace("*", ".*"));
				else
					path = args.get(i);
			}
			String[] names = deviceFile(path).list();
			if (names == null) {
				out.add("ls: cannot access '" + path + "': No such file or directory");
			} else {
				Arrays.sort(names);
				for (String name : names)
					if (ignore == null || !ignore.matcher(name).matches())
						out.add(name);
			}
		} else if (cmd.equals("pkgcmd")) {
			pkgcmd(args, out);
		} else if (cmd.equals("launch_app")) {
			String pkg = args.indexOf("wf_id") >= 0 ? args.get(args.indexOf("wf_id") + 1) : args.indexOf("widget_id") >= 0 ? args.get(args.indexOf("widget_id") + 1) : args.get(1);
			if (args.size() > 1 && deviceFile(getAppInstallPath() + "/" + pkg).isDirectory()) {
				Files.write(new File(dir, "launched").toPath(), pkg.getBytes(StandardCharsets.UTF_8));
				out.add("... successfully launched pid = 1 with debug 0");
			} else {
				out.add("launch_app: " + pkg + " is not installed, launch failed");
			}
		} else {
			// Any command not handled above answers "command not found" here, where a watch's
			// shell would run it.
			out.add("sh: " + cmd + ": command not found");
		}
		return out;
	}

	private void pkgcmd(List<String> args, List<String> out) throws IOException {
		String type = args.indexOf("-t") >= 0 ? args.get(args.indexOf("-t") + 1) : "tpk";
		if (args.contains("-u")) {
			String pkg = args.get(args.indexOf("-n") + 1);
			File app = deviceFile(getAppInstallPath() + "/" + pkg);
			if (pkg.isEmpty() || !app.isDirectory()) {
				out.add("processing result : ARGUMENT_INVALID [-2] failed");
				return;
			}
			deleteTree(app);
			out.add("pkg_type [" + type + "] pkgid [" + pkg + "] key [end] val [ok]");
			return;
		}
		if (!args.contains("-i") || args.indexOf("-p") < 0) {
			out.add("processing result : ARGUMENT_INVALID [-2] failed");
			return;
		}
		File tpk = deviceFile(args.get(args.indexOf("-p") + 1));
		String error = null;
		String pkg = null;
		try (ZipFile zip = new ZipFile(tpk)) {
			ZipEntry manifest = zip.getEntry("tizen-manifest.xml");
			Matcher m = manifest == null ? null : Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"").matcher(read(zip, manifest));
			// This install only checks that the manifest names a package, that both signature
			// files exist, and that the first certificate in signature1.xml lists this DUID.
			// Unlike the installer on a watch, it does not check digests, signature values or the
			// certificate chain.
			if (m == null || !m.find())
				error = "INVALID_MANIFEST [-11]";
			else if (zip.getEntry("author-signature.xml") == null || zip.getEntry("signature1.xml") == null)
				error = "SIGNATURE_NOT_FOUND [-13]";
			else if (!listsThisDevice(read(zip, zip.getEntry("signature1.xml"))))
				error = "SIGNATURE_INVALID_DEVICE_UNIQUE_ID [-12]";
			else
				pkg = m.group(1);
			if (error == null) {
				File app = deviceFile(getAppInstallPath() + "/" + pkg);
				deleteTree(app);
				out.add("pkg_type [" + type + "] pkgid [" + pkg + "] key [start] val [install]");
				List<? extends ZipEntry> entries = new ArrayList<>(java.util.Collections.list(zip.entries()));
				for (int i = 0; i < entries.size(); i++) {
					ZipEntry entry = entries.get(i);
					File target = new File(app, entry.getName()).toPath().normalize().toFile();
					if (!target.getPath().startsWith(app.getPath()))
						continue;
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					target.getParentFile().mkdirs();
					try (InputStream in = zip.getInputStream(entry)) {
						Files.copy(in, target.toPath());
					}
					out.add("pkg_type [" + type + "] pkgid [" + pkg + "] key [install_percent] val [" + (i + 1) * 100 / entries.size() + "]");
				}
				out.add("pkg_type [" + type + "] pkgid [" + pkg + "] key [end] val [ok]");
				return;
			}
		} catch (IOException e) {
			error = "PACKAGE_INVALID [-3] (" + e.getMessage() + ")";
		}
		out.add("processing result : " + error + " failed");
	}

	/** True when the distributor certificate of the signature names this device's DUID. */
	private boolean listsThisDevice(String signature) {
		Matcher m = Pattern.compile("<(?:\\w+:)?X509Certificate>([^<]+)</").matcher(signature);
		if (!m.find())
			return false;
		try {
			// The signer writes the line ends of the base64 text as XML character references.
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(m.group(1).replace("&#13;", ""))));
			Collection<List<?>> names = cert.getSubjectAlternativeNames();
			if (names != null)
				for (List<?> name : names)
					if (("URN:tizen:deviceid=" + props.getProperty("duid")).equals(name.get(1)))
						return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	private static String read(ZipFile zip, ZipEntry entry) throws IOException {
		try (InputStream in = zip.getInputStream(entry)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}
}
