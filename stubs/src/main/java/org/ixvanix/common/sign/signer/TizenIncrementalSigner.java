/*
 * Stand-in for the signing library's TizenIncrementalSigner (the library is not available). It
 * signs a staged package folder the way the widget signing scheme lays it out: author-signature.xml
 * from profile item 0 over every file, then signatureN.xml from each distributor item N over every
 * file and the author signature. Each is an XML signature (xmlsec) with a SHA-256 digest reference
 * per file, a reference to its role properties, and the signer's certificate chain.
 */
package org.ixvanix.common.sign.signer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.SignatureProperties;
import org.apache.xml.security.signature.SignatureProperty;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.resolver.implementations.ResolverLocalFilesystem;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TizenIncrementalSigner {
	private static final String DSP = "http://www.w3.org/2009/xmldsig-properties";
	private static final String WIDGETS = "http://www.w3.org/ns/widgets-digsig#";

	private final SigningProfile profile;
	private final File targetDir;

	public TizenIncrementalSigner(SigningProfile profile, String targetDir) {
		this.profile = profile;
		this.targetDir = new File(targetDir);
	}

	/**
	 * With incremental, a signature file newer than every file it covers is kept. A key store that
	 * the password does not open fails with UnrecoverableKeyException.
	 */
	public void sign(boolean incremental) throws IOException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException,
			XMLSecurityException, ParserConfigurationException {
		if (!targetDir.isDirectory())
			throw new IOException("no package folder " + targetDir);
		Init.init();
		for (SigningProfile.ProfileItem item : profile.getItems()) {
			boolean author = item.ordinal == 0;
			File out = new File(targetDir, author ? "author-signature.xml" : "signature" + item.ordinal + ".xml");
			List<String> files = new ArrayList<>();
			collect(targetDir, "", files, author);
			if (incremental && out.isFile() && files.stream().allMatch(f -> new File(targetDir, f).lastModified() <= out.lastModified()))
				continue;
			writeSignature(item, author, files, out);
		}
	}

	/** Files in a stable order; signatures are left out, except the author's for distributors. */
	private void collect(File dir, String prefix, List<String> files, boolean author) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			String rel = prefix + child.getName();
			if (child.isDirectory())
				collect(child, rel + "/", files, author);
			else if (!rel.matches("signature\\d+\\.xml") && !(author && rel.equals("author-signature.xml")))
				files.add(rel);
		}
		Collections.sort(files);
	}

	private void writeSignature(SigningProfile.ProfileItem item, boolean author, List<String> files, File out)
			throws IOException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, XMLSecurityException,
			ParserConfigurationException {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(item.keyPath)) {
			store.load(in, item.password.toCharArray());
		} catch (IOException e) {
			if (e.getCause() instanceof UnrecoverableKeyException || String.valueOf(e.getMessage()).contains("password"))
				throw new UnrecoverableKeyException("wrong password for " + item.keyPath);
			throw e;
		}
		String alias = null;
		for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
			String a = aliases.nextElement();
			if (store.isKeyEntry(a))
				alias = a;
		}
		if (alias == null)
			throw new KeyStoreException("no key in " + item.keyPath);
		Key key = store.getKey(alias, item.password.toCharArray());
		List<X509Certificate> chain = new ArrayList<>();
		for (Certificate c : store.getCertificateChain(alias))
			chain.add((X509Certificate) c);
		if (item.caPath != null && !item.caPath.isEmpty()) {
			try (InputStream in = new FileInputStream(item.caPath)) {
				X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
				if (!chain.contains(ca))
					chain.add(ca);
			}
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().newDocument();
		String id = author ? "AuthorSignature" : "DistributorSignature";
		String algorithm = key.getAlgorithm().startsWith("EC") ? XMLSignature.ALGO_ID_SIGNATURE_ECDSA_SHA256 : XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256;
		XMLSignature signature = new XMLSignature(doc, targetDir.toURI().toString(), algorithm, Canonicalizer.ALGO_ID_C14N11_OMIT_COMMENTS);
		signature.setId(id);
		doc.appendChild(signature.getElement());
		signature.addResourceResolver(new ResolverLocalFilesystem());
		for (String file : files)
			signature.addDocument(encode(file), null, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);

		ObjectContainer object = new ObjectContainer(doc);
		object.setId("prop");
		SignatureProperties properties = new SignatureProperties(doc);
		properties.addSignatureProperty(property(doc, id, "profile", "Profile", WIDGETS + "profile"));
		properties.addSignatureProperty(property(doc, id, "role", "Role", WIDGETS + (author ? "role-author" : "role-distributor")));
		properties.addSignatureProperty(property(doc, id, "identifier", "Identifier", null));
		object.appendChild(properties.getElement());
		signature.appendObject(object);
		object.getElement().setIdAttributeNS(null, "Id", true);
		Transforms transforms = new Transforms(doc);
		transforms.addTransform(Transforms.TRANSFORM_C14N11_OMIT_COMMENTS);
		signature.addDocument("#prop", transforms, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);

		X509Data data = new X509Data(doc);
		for (X509Certificate c : chain)
			data.addCertificate(c);
		signature.getKeyInfo().add(data);
		signature.sign((PrivateKey) key);

		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException("cannot write " + out, e);
		}
	}

	private static SignatureProperty property(Document doc, String target, String id, String name, String uri) {
		SignatureProperty property = new SignatureProperty(doc, "#" + target, id);
		Element element = doc.createElementNS(DSP, "dsp:" + name);
		if (uri != null)
			element.setAttributeNS(null, "URI", uri);
		property.appendChild(element);
		return property;
	}

	private static String encode(String path) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String part : path.split("/"))
			sb.append(sb.length() == 0 ? "" : "/").append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
		return sb.toString();
	}
}
