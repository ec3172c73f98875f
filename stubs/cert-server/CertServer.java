/*
 * Stand-in for the two outside services of the certificate dialogs (AuthorLoginStep,
 * DistributeLoginStep), neither of which can be had: the account sign-in that the dialogs' browser
 * shows, and the server that issues author and distributor certificates. Not the real services: a
 * small HTTP server bound to 127.0.0.1 only, which signs the submitted requests with local TEST
 * certificate authorities. It needs BouncyCastle (to read and sign the requests); run it from the
 * repository root:
 *
 *   BC=~/.m2/repository/org/bouncycastle
 *   java -cp $BC/bcprov-jdk18on/1.80/bcprov-jdk18on-1.80.jar:$BC/bcpkix-jdk18on/1.80/bcpkix-jdk18on-1.80.jar:$BC/bcutil-jdk18on/1.80/bcutil-jdk18on-1.80.jar \
 *       stubs/cert-server/CertServer.java 8790
 *
 * The program finds it through -Dgwd.account.server=http://127.0.0.1:8790 and
 * -Dgwd.cert.server=http://127.0.0.1:8790 (see CertificationDialog).
 *
 * Sign-in (accounts live as long as the server; the first sign-in of an id sets its password):
 *   GET  /accounts/TDC/signInGate?...        form: email address or phone number, and password
 *   POST /accounts/TDC/signIn                checks it, then 303 to signInSuccessOAuth2.do?code=C
 *   GET  /accounts/TDC/signInSuccessOAuth2.do?code=C   once per code: the page whose text the
 *        steps read, {"access_token":..,"userId":..,"inputPhoneID" and/or "inputEmailID":..,
 *        "api_server_url":..,"auth_server_url":..}. The two host names are the account service's
 *        own, which the steps check against their list; nothing connects to them.
 *   GET  /mobile/account/deviceInterfaceCloseOAuth2.do  the form's cancel link
 *   GET, POST /membership/profileAuth.do     adds an email address to a phone-number account
 * Issuing (multipart form fields access_token, user_id, csr; distributors also privilege_level and
 * developer_type), answered with the request's subject and key signed by the test CA:
 *   POST /apis/v2/authors        PEM certificate from the author CA
 *   POST /apis/v2/distributors   PEM certificate from the distributor CA, naming the request's
 *                                device ids ("URN:tizen:deviceid=..." alternative names)
 *   POST /apis/v1/distributors   the same certificate in a device profile XML, Base64 DER in
 *                                its <certificate> element
 * Errors are {"error":{"name","status","code","description"}}: 401 code 301 for a token this
 * server did not give to that user id, 401 code 303 for an account without an email address, 400
 * for a missing or badly signed request.
 *
 * The CA certificates are the program's own com.samsung.gwd/ca/gear_test_author_CA.cer and
 * com.samsung.gwd/ca/samsung_tizen_dev_public2.crt; their TEST-ONLY private keys are in
 * stubs/cert-server/ca/. Both were made once by stubs/cert-server/make-test-ca.sh.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CertServer {
	static final String DEVICE_ID_URN = "URN:tizen:deviceid=";
	/** The account service's API and auth host, reported on the success page. */
	static final String ACCOUNT_HOST = "api.account.samsung.com";
	static final long DAY = 24L * 60 * 60 * 1000;
	static final Pattern EMAIL = Pattern.compile("[^@\\s\"'<>&]+@[^@\\s\"'<>&]+\\.[^@\\s\"'<>&]+");
	static final Pattern PHONE = Pattern.compile("\\+?[0-9]{6,15}");
	static final SecureRandom RANDOM = new SecureRandom();

	/** Signs in by its phone number or email address; a phone account may add an email later. */
	static final class Account {
		final String userId = randomHex(5);
		final byte[] passwordHash;
		final String phone;
		volatile String email;

		Account(byte[] passwordHash, String phone, String email) {
			this.passwordHash = passwordHash;
			this.phone = phone;
			this.email = email;
		}
	}

	record Ca(X509Certificate cert, PrivateKey key) {}

	static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	static final Map<String, Account> codes = new ConcurrentHashMap<>();
	static final Map<String, Account> tokens = new ConcurrentHashMap<>();
	static Ca authorCa;
	static Ca distributorCa;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		authorCa = loadCa("com.samsung.gwd/ca/gear_test_author_CA.cer", "stubs/cert-server/ca/TEST-ONLY-author-ca.key.pem");
		distributorCa = loadCa("com.samsung.gwd/ca/samsung_tizen_dev_public2.crt", "stubs/cert-server/ca/TEST-ONLY-distributor-ca.key.pem");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", CertServer::handle);
		server.start();
		System.out.println("Stand-in sign-in and certificate server on http://127.0.0.1:" + port);
	}

	static Ca loadCa(String certPath, String keyPath) throws Exception {
		X509Certificate cert;
		try (var in = Files.newInputStream(Paths.get(certPath))) {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		String pem = Files.readString(Paths.get(keyPath)).replaceAll("-----[^-]+-----", "");
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));
		return new Ca(cert, key);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean post = "POST".equals(ex.getRequestMethod());
			if (path.endsWith("/signInGate"))
				signInForm(ex, "", "");
			else if (post && path.endsWith("/signIn"))
				signIn(ex);
			else if (path.endsWith("/signInSuccessOAuth2.do"))
				signInSuccess(ex);
			else if (path.equals("/membership/profileAuth.do"))
				profile(ex, post);
			else if (path.equals("/mobile/account/deviceInterfaceCloseOAuth2.do"))
				send(ex, 200, "text/html; charset=utf-8", "<html><body>Sign-in cancelled.</body></html>");
			else if (post && path.equals("/apis/v2/authors"))
				issue(ex, authorCa, false, false);
			else if (post && path.equals("/apis/v2/distributors"))
				issue(ex, distributorCa, true, false);
			else if (post && path.equals("/apis/v1/distributors"))
				issue(ex, distributorCa, true, true);
			else
				error(ex, 404, "NotFound", 404, "No such resource: " + path);
		} catch (Exception e) {
			e.printStackTrace();
			error(ex, 500, "InternalError", 500, String.valueOf(e.getMessage()));
		} finally {
			ex.close();
		}
	}

	static void signInForm(HttpExchange ex, String id, String message) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Sign in</title></head><body style='font-family:sans-serif'>"
				+ "<h3>Sign in (local stand-in account service)</h3>"
				+ "<p style='color:#c00'>" + esc(message) + "</p>"
				+ "<form method='post' action='/accounts/TDC/signIn'>"
				+ "<p>Email or phone number<br><input name='id' size='40' value='" + esc(id) + "'></p>"
				+ "<p>Password<br><input name='password' type='password' size='40'></p>"
				+ "<p><input type='submit' value='Sign in'> <a href='/mobile/account/deviceInterfaceCloseOAuth2.do?close=true'>Cancel</a></p>"
				+ "</form><p style='font-size:small'>The first sign-in of an id sets its password.</p></body></html>");
	}

	static void signIn(HttpExchange ex) throws Exception {
		Map<String, String> form = form(ex);
		String id = form.getOrDefault("id", "").trim();
		String password = form.getOrDefault("password", "");
		boolean phone = PHONE.matcher(id).matches();
		if (!phone && !EMAIL.matcher(id).matches()) {
			signInForm(ex, id, "Enter an email address or a phone number.");
			return;
		}
		if (password.isEmpty()) {
			signInForm(ex, id, "Enter the password.");
			return;
		}
		byte[] hash = hash(password);
		Account account = accounts.computeIfAbsent(id, k -> new Account(hash, phone ? k : null, phone ? null : k));
		if (!MessageDigest.isEqual(hash, account.passwordHash)) {
			signInForm(ex, id, "The id or password is not correct.");
			return;
		}
		String code = randomHex(16);
		codes.put(code, account);
		ex.getResponseHeaders().set("Location", "/accounts/TDC/signInSuccessOAuth2.do?code=" + code);
		send(ex, 303, "text/plain", "");
	}

	static void signInSuccess(HttpExchange ex) throws IOException {
		String query = String.valueOf(ex.getRequestURI().getQuery());
		Account account = query.startsWith("code=") ? codes.remove(query.substring(5)) : null;
		if (account == null) {
			send(ex, 400, "text/html; charset=utf-8", "<html><body>This sign-in has expired; sign in again.</body></html>");
			return;
		}
		String token = randomHex(32);
		tokens.put(token, account);
		send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Signed in</title></head><body><pre>{"
				+ "\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"userId\":\"" + account.userId + "\","
				+ (account.phone == null ? "" : "\"inputPhoneID\":\"" + account.phone + "\",")
				+ (account.email == null ? "" : "\"inputEmailID\":\"" + account.email + "\",")
				+ "\"api_server_url\":\"" + ACCOUNT_HOST + "\",\"auth_server_url\":\"" + ACCOUNT_HOST + "\"}</pre></body></html>");
	}

	static void profile(HttpExchange ex, boolean post) throws Exception {
		Map<String, String> form = post ? form(ex) : Map.of();
		String id = form.getOrDefault("id", "").trim();
		String email = form.getOrDefault("email", "").trim();
		String message = "";
		if (post) {
			Account account = accounts.get(id);
			if (account == null || !MessageDigest.isEqual(hash(form.getOrDefault("password", "")), account.passwordHash))
				message = "The id or password is not correct.";
			else if (!EMAIL.matcher(email).matches())
				message = "Enter a valid email address.";
			else if (accounts.putIfAbsent(email, account) != null && accounts.get(email) != account)
				message = "This email address belongs to another account.";
			else {
				account.email = email;
				send(ex, 200, "text/html; charset=utf-8", "<html><body>" + esc(email) + " is now the email address of " + esc(id)
						+ ". Sign in again in the program.</body></html>");
				return;
			}
		}
		send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Profile</title></head><body style='font-family:sans-serif'>"
				+ "<h3>Add an email address to your account (local stand-in account service)</h3>"
				+ "<p style='color:#c00'>" + esc(message) + "</p><form method='post' action='/membership/profileAuth.do'>"
				+ "<p>Phone number<br><input name='id' size='40' value='" + esc(id) + "'></p>"
				+ "<p>Password<br><input name='password' type='password' size='40'></p>"
				+ "<p>Email address<br><input name='email' size='40' value='" + esc(email) + "'></p>"
				+ "<p><input type='submit' value='Save'></p></form></body></html>");
	}

	static void issue(HttpExchange ex, Ca ca, boolean distributor, boolean deviceProfile) throws Exception {
		Map<String, String> parts = multipart(ex);
		Account account = tokens.get(parts.getOrDefault("access_token", ""));
		if (account == null || !account.userId.equals(parts.get("user_id"))) {
			error(ex, 401, "InvalidToken", 301, "The access token is not valid for this user id.");
			return;
		}
		if (account.email == null) {
			error(ex, 401, "EmailRequired", 303, "The account has no email address.");
			return;
		}
		Object pem = parts.containsKey("csr") ? new PEMParser(new StringReader(parts.get("csr"))).readObject() : null;
		if (!(pem instanceof PKCS10CertificationRequest)) {
			error(ex, 400, "InvalidCsr", 400, "No certificate signing request in the csr field.");
			return;
		}
		PKCS10CertificationRequest csr = (PKCS10CertificationRequest) pem;
		if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
			error(ex, 400, "InvalidCsr", 400, "The signature of the request does not match its key.");
			return;
		}
		Extension altNames = null;
		for (Attribute attribute : csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest))
			altNames = Extensions.getInstance(attribute.getAttrValues().getObjectAt(0)).getExtension(Extension.subjectAlternativeName);
		List<String> deviceIds = new ArrayList<>();
		if (altNames != null) {
			for (GeneralName name : GeneralNames.getInstance(altNames.getParsedValue()).getNames()) {
				String value = name.getName().toString();
				if (name.getTagNo() == GeneralName.uniformResourceIdentifier && value.startsWith(DEVICE_ID_URN))
					deviceIds.add(value.substring(DEVICE_ID_URN.length()));
			}
		}
		if (distributor && deviceIds.isEmpty()) {
			error(ex, 400, "NoDeviceId", 400, "The request names no device id.");
			return;
		}

		long now = System.currentTimeMillis();
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(X500Name.getInstance(ca.cert().getSubjectX500Principal().getEncoded()),
				new BigInteger(63, RANDOM), new Date(now - DAY), new Date(Math.min(now + 3650 * DAY, ca.cert().getNotAfter().getTime())),
				csr.getSubject(), csr.getSubjectPublicKeyInfo());
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
		builder.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(ca.cert()));
		if (distributor)
			builder.addExtension(altNames);
		byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.key())).getEncoded();
		String base64 = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der);

		if (deviceProfile) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deviceprofile version=\"1\">\n");
			for (String deviceId : deviceIds)
				xml.append("  <deviceid>").append(esc(deviceId)).append("</deviceid>\n");
			xml.append("  <certificate>\n").append(base64).append("\n  </certificate>\n</deviceprofile>\n");
			send(ex, 200, "application/xml; charset=utf-8", xml.toString());
		} else {
			send(ex, 200, "application/x-pem-file", "-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n");
		}
		System.out.println("Issued " + (distributor ? "distributor" : "author") + " certificate to " + account.email + ": " + csr.getSubject()
				+ (deviceIds.isEmpty() ? "" : " for " + deviceIds));
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static byte[] hash(String password) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
	}

	/** The fields of a multipart/form-data body, by name (the name may stand without quotes). */
	static Map<String, String> multipart(HttpExchange ex) throws IOException {
		Map<String, String> parts = new HashMap<>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		if (!boundary.find())
			return parts;
		String body = "\r\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("\r\n--" + boundary.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			Matcher name = Pattern.compile("[;\\s]name=\"?([^\";\\r\\n]+)").matcher(part.substring(0, head));
			if (name.find())
				parts.put(name.group(1).trim(), new String(part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return parts;
	}

	static void error(HttpExchange ex, int status, String name, int code, String description) throws IOException {
		send(ex, status, "application/json; charset=utf-8", "{\"error\":{\"name\":\"" + name + "\",\"status\":" + status + ",\"code\":" + code
				+ ",\"description\":\"" + description.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}");
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
			ex.getResponseBody().write(bytes);
	}

	static String randomHex(int bytes) {
		byte[] value = new byte[bytes];
		RANDOM.nextBytes(value);
		return HexFormat.of().formatHex(value);
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}
}
