/*
 * Builds the final step of the author certificate dialog. The constructor lays out four labels,
 * and preOpenStep fills them each time the step is about to open. It loads author.p12 from the key
 * store folder as PKCS12 with the password kept in Config and shows the first certificate found.
 * When that fails, only the location and an error line are shown.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * Last step of the author dialog: shows the author certificate now in the key store, read back
 * with the saved password.
 */
class AuthorCertificationStep extends Step {
	private final CLabel lblResult;
	private final CLabel lblLocation;
	private final CLabel lblOwner;
	private final CLabel lblValidity;

	public AuthorCertificationStep(Composite parent, CertificationDialog dialog) {
		super(parent, dialog);
		setBackground(C.clr.CERTIFICATION_COMMON_BG);
		setTitle("Certificate");

		lblResult = label(38, C.font.DEFAULT_18_REGULAR, 28);
		lblLocation = label(80, C.font.DEFAULT_11_REGULAR, 17);
		lblOwner = label(105, C.font.DEFAULT_11_REGULAR, 17);
		lblValidity = label(130, C.font.DEFAULT_11_REGULAR, 17);
		forceInheritBgColor();
	}

	/**
	 * Each label starts at x 150 and is 620 wide, so label(80, ..., 17) covers y 80 to 97.
	 */
	private CLabel label(int y, org.eclipse.swt.graphics.Font font, int height) {
		CLabel label = new CLabel(this, SWT.NONE);
		label.setBounds(150, y, 620, height);
		label.setFont(font);
		label.setForeground(RM.getColor(1, 1, 1));
		return label;
	}

	@Override
	public void preOpenStep() {
		String path = Path.KEY_STORE + "author.p12";
		lblLocation.setText("Location: " + path);
		X509Certificate cert = null;
		String password = Config.INSTANCE.getAuthorPassword();
		try (InputStream in = new FileInputStream(path)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			// If no password is saved, an empty one is tried instead of null.
			store.load(in, password == null ? new char[0] : password.toCharArray());
			// The loop stops at the first alias whose certificate is not null. Aliases holding no
			// certificate are skipped.
			for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements() && cert == null;)
				cert = (X509Certificate) store.getCertificate(aliases.nextElement());
		} catch (Exception e) {
			// A missing file, a wrong password or a certificate that is not X.509 all fail the
			// cast or load and end here.
			cert = null;
		}
		if (cert == null) {
			lblResult.setText("The author certificate could not be read.");
			// These labels are cleared so that no text from an earlier open stays visible.
			lblOwner.setText("");
			lblValidity.setText("");
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		lblResult.setText("Your author certificate is ready.");
		lblOwner.setText("Owner: " + cert.getSubjectX500Principal().getName());
		lblValidity.setText("Valid from " + format.format(cert.getNotBefore()) + " to " + format.format(cert.getNotAfter()));
		// Prev is disabled only on success. After a failure it keeps whatever state it had.
		getDialog().getBtnPrev().setEnabled(false);
	}
}
