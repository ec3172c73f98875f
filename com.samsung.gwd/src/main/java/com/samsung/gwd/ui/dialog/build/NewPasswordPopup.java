/*
 * Changes the password of the author PKCS12 keystore stored under Path.KEY_STORE. When the dialog
 * closes with result 32, close() checks in turn that all three fields are filled, that the current
 * password opens the keystore, and that the new password matches its confirmation. It then
 * rewrites the keystore with the new password. Any failure shows a warning or tooltip and returns
 * without closing, so the user can correct the input. On success it clears the saved author
 * preferences and stores the new password in Config before closing; any other result closes at
 * once without touching the keystore.
 */
package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PasswordPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.common.util.IOUtil;

public class NewPasswordPopup extends PasswordPopup {
    public NewPasswordPopup(Shell parent) {
        super(parent, PropertyManager.getString("new_password"), 3);
    }

    @Override
    protected void close() {
        if (getResult() == 32) {

            if (getCurrentPasswdView().getText().isEmpty() || getNewPasswdView().getText().isEmpty()
                    || getConfirmPasswdView().getText().isEmpty()) {
                MessagePopup.open(getShell(), 10272, "Warning", C.str.WARNING,
                        "Empty password.");
                return;
            }

            // Opening the keystore with the current password proves that password before anything
            // is written; verifyPassword reports its own errors.
            if (verifyPassword() == false) {
                return;
            }

            if (getNewPasswdView().getText().equals(getConfirmPasswdView().getText()) == false) {
                MessagePopup.open(getShell(), 10272, "Warning", C.str.WARNING,
                        "Confirm password not matched.");
                return;
            }

            String certPath = Path.KEY_STORE + "author.p12";

            // A null result means changePasswd caught an exception; the expiry date it returns on
            // success is not used here.
            if (changePasswd(certPath, getCurrentPasswdView().getText(), getNewPasswdView().getText()) == null) {
                MessagePopup.open(getShell(), 10272, "Warning", C.str.WARNING,
                        "Failed to change password.");
                return;
            }

            try {
                // Clears every key under the author child of the instance-scope preference node
                // and flushes the parent so the removal is saved; a flush failure is only logged,
                // and the new password is still set in Config.
                Preferences preferences = InstanceScope.INSTANCE.getNode("org.ixvanix.watchface");
                Preferences node = preferences.node("author");
                node.clear();
                preferences.flush();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
            Config.INSTANCE.setAuthorPassword(getNewPasswdView().getText());
        }
        super.close();
    }

    /**
     * Returns true only if the keystore loads with the current password. A PKCS12 load reports a
     * wrong password as IOException, which shows the tooltip. FileNotFoundException is caught
     * before its superclass IOException, so a missing file is only logged, like the other
     * failures, and no message is shown.
     */
    private boolean verifyPassword() {
        File certFile = new File(Path.KEY_STORE + "author.p12");

        FileInputStream fis = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            fis = new FileInputStream(certFile);
            keyStore.load(fis, getCurrentPasswdView().getText().toCharArray());
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Tooltip.showTooltip(getCurrentPasswdView(), "Wrong password", 3);
            return false;
        } finally {
            IOUtil.tryClose(fis);
        }

        return true;
    }

    /**
     * Re-keys the keystore's first alias: the private key is read with the old password and
     * written back under the new one, keeping its certificate chain, and then the whole store is
     * saved over the same file with the new store password. Returns that certificate's notAfter
     * date, or null if any caught keystore or I/O exception occurs.
     */
    private Date changePasswd(String keyStoreFilePath, String oldPassword, String newPassword) {
        File certFile = new File(keyStoreFilePath);

        FileInputStream fis = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            fis = new FileInputStream(certFile);
            keyStore.load(fis, oldPassword.toCharArray());

            // Aliases are collected only so the first can be used; any later entries keep their
            // old key passwords.
            List<String> keyAliasList = new ArrayList<String>();
            Enumeration<String> e = keyStore.aliases();
            while (e.hasMoreElements()) {
                String alias = e.nextElement();
                System.out.println(alias);
                keyAliasList.add(alias);
            }

            Key key = keyStore.getKey(keyAliasList.get(0), oldPassword.toCharArray());
            Certificate[] certs = keyStore.getCertificateChain(keyAliasList.get(0));
            keyStore.setKeyEntry(keyAliasList.get(0), key, newPassword.toCharArray(), certs);

            // The file is written only after the keystore is fully updated in memory; the inner
            // finally closes the output stream even if store throws.
            OutputStream keyStoreOS = new FileOutputStream(keyStoreFilePath);
            try {
                keyStore.store(keyStoreOS, newPassword.toCharArray());
                keyStoreOS.flush();
            } finally {
                keyStoreOS.close();
            }

            // Read from the in-memory keystore after saving, to return the certificate's expiry.
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(keyAliasList.get(0));
            return cert.getNotAfter();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.tryClose(fis);
        }

        return null;
    }

    /**
     * Builds the dialog and returns whatever PasswordPopup.open returns.
     */
    public static int open(Shell parent) {
        NewPasswordPopup popup = new NewPasswordPopup(parent);
        return popup.open();
    }
}
