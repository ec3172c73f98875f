/*
 * Downloads an update archive on a background thread and reports the outcome to other code through
 * UpdateManager's static fields label, progress, isUpdateFinished, isUpdateSuccess and
 * updatorPath. run() first sends a HEAD request to learn the content length. It then opens a
 * second connection, through the configured HTTP proxy when one is set, streams the body into
 * filename and calls unZip to extract it beside the archive. Each HTTPS connection gets a fresh
 * TLS context built around tm, whose server check depends on isEnableCert. unZip reports errors
 * through unzipFailed, which run() reads after extraction to decide between failure and the check
 * for the updater file.
 */
package com.samsung.gwd.update;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

class UpdateDownloadingThread extends Thread {
    /**
     * Milliseconds, applied as both the connect and the read timeout on each of the two
     * connections.
     */
    private static final int TIME_OUT_TIME = 5000;
    String filename;
    String address;

    /**
     * Selects the branch of tm's server check and decides whether a hostname verifier is set on
     * each HTTPS connection.
     */
    boolean isEnableCert;

    /**
     * Set by unZip when extraction stops on an error; run() then ends the update as failed.
     */
    private boolean unzipFailed;

    UpdateDownloadingThread(String address, String filename, boolean isEnableCert) {
        this.address = address;
        this.filename = filename;
        this.isEnableCert = isEnableCert;
    }

    /**
     * A single trust manager shared by both TLS contexts. Client certificates are not checked, and
     * the accepted-issuer list is empty.
     */
    TrustManager[] tm = new TrustManager[] { new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (!isEnableCert) {
                // the strict check failed: the JVM's default trust decides, as for the version file
                try {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((KeyStore) null);
                    ((X509TrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, authType);
                    return;
                } catch (KeyStoreException | NoSuchAlgorithmException e) {
                    throw new CertificateException(e);
                }
            }
            try {
                // With isEnableCert true, the subject of the first certificate in the chain must
                // contain the expected common name. Only then is the chain checked against the
                // running JVM's cacerts store.
                if (!chain[0].getSubjectDN().getName().contains("CN=*.updates.example")) {
                    throw new CertificateException();
                }
                KeyStore localTrustStore = KeyStore.getInstance("JKS");

                // Built from java.home, so the store belongs to whichever JVM runs the tool.
                String cacertPath = System.getProperty("java.home") + "/lib/security/cacerts";
                InputStream in;
                in = new FileInputStream(cacertPath);
                try {
                    localTrustStore.load(in, "changeit".toCharArray());
                } finally {
                    in.close();
                }

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(localTrustStore);

                TrustManager[] tms = tmf.getTrustManagers();
                ((X509TrustManager) tms[0]).checkServerTrusted(chain, authType);

            } catch (KeyStoreException e) {
                e.printStackTrace();
                // Every load or lookup error is rethrown as CertificateException, which makes the
                // TLS handshake fail.
                throw new CertificateException(e);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                throw new CertificateException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new CertificateException(e);
            }

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    } };

    public void run() {

        InputStream in = null;
        byte[] buffer = new byte[1024];
        int bytes_read = 0;
        long szfile, szcur;
        URLConnection urlCon = null;
        FileOutputStream out = null;

        try {
            URL url = new URL(address);
            // The HEAD connection comes from UpdateManager.openConnection. The download connection
            // below is opened here directly, so it picks its proxy by this method's own rules.
            urlCon = UpdateManager.openConnection(url);

            if (urlCon instanceof HttpsURLConnection) {
                HttpsURLConnection connhttps = (HttpsURLConnection) urlCon;
                // Without isEnableCert, a verifier that delegates to the default hostname verifier
                // is set explicitly.
                if (!isEnableCert) {
                    connhttps.setHostnameVerifier(new HostnameVerifier() {

                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });
                }
                SSLContext sslctx = SSLContext.getInstance("TLS");
                // Null key managers and random source let the installed providers supply their
                // defaults. Only the trust decision comes from tm.
                sslctx.init(null, tm, null);
                connhttps.setSSLSocketFactory(sslctx.getSocketFactory());
            }

            urlCon.setConnectTimeout(TIME_OUT_TIME);
            urlCon.setReadTimeout(TIME_OUT_TIME);

            // first step get total file size

            if (urlCon instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlCon).setRequestMethod("HEAD");
            } else if (urlCon instanceof HttpURLConnection) {
                ((HttpURLConnection) urlCon).setRequestMethod("HEAD");
            }

            // Opening the stream sends the HEAD request, and only the response headers are used.
            urlCon.getInputStream();

            // This length is the denominator of the download progress below.
            szfile = (long) urlCon.getContentLength();

            // A zero length ends the update as failed before any body is downloaded.
            if (szfile == 0) {
                UpdateManager.isUpdateFinished = true;
                UpdateManager.isUpdateSuccess = false;
                return;
            }

            // second step : get actual file
            if (urlCon != null) {
                // The HEAD connection is closed because a URLConnection carries one request, so
                // the body needs a new connection.
                if (urlCon instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlCon).disconnect();
                } else if (urlCon instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlCon).disconnect();
                }
            }

            // The proxy is used only when it is enabled and both its address and its port are
            // non-empty.
            boolean isProxyExist = Config.INSTANCE.isEnabledProxy() && Config.INSTANCE.getProxyAddress() != null && !Config.INSTANCE.getProxyAddress().isEmpty() 
                    && Config.INSTANCE.getProxyPort() != null && !Config.INSTANCE.getProxyPort().isEmpty();

            int proxyPort = 0;
            try {
                // A port that is not an integer, or is null, raises NumberFormatException; the
                // download then goes direct instead of failing.
                proxyPort = Integer.parseInt(Config.INSTANCE.getProxyPort());
            } catch (NumberFormatException e1) {
                isProxyExist = false;
            }

            if (isProxyExist) {
                SocketAddress sa = new InetSocketAddress(Config.INSTANCE.getProxyAddress(), proxyPort);
                Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
                urlCon = url.openConnection(mProxy);
                // Caches are turned off only on the proxy path.
                urlCon.setUseCaches(false);
            } else {
                urlCon = url.openConnection();
            }

            // TLS settings do not carry over to a new connection, so the same setup is repeated
            // here.
            if (urlCon instanceof HttpsURLConnection) {
                HttpsURLConnection connhttps = (HttpsURLConnection) urlCon;
                if (!isEnableCert) {
                    connhttps.setHostnameVerifier(new HostnameVerifier() {

                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });
                }
                SSLContext sslctx = SSLContext.getInstance("TLS");
                sslctx.init(null, tm, null);
                connhttps.setSSLSocketFactory(sslctx.getSocketFactory());
            }

            // set time outs

            urlCon.setConnectTimeout(TIME_OUT_TIME);
            urlCon.setReadTimeout(TIME_OUT_TIME);

            szcur = 0;

            in = urlCon.getInputStream();
            // The archive is written to filename, replacing any existing file there.
            File file = new File(this.filename);
            out = new FileOutputStream(file.getAbsolutePath());
            UpdateManager.label = PropertyManager.getString("downloading");
            // Progress is the percentage of szfile received so far. For example, 512 of 2048 bytes
            // gives 25.
            UpdateManager.progress = 0;
            while ((bytes_read = in.read(buffer)) != -1) {
                // Interruption is checked between reads. When it is seen, the update ends as
                // failed and the partly written archive stays on disk.
                if (Thread.currentThread().interrupted()) {
                    UpdateManager.isUpdateFinished = true;
                    UpdateManager.isUpdateSuccess = false;
                    return;
                }
                szcur += bytes_read;
                out.write(buffer, 0, bytes_read);
                UpdateManager.progress = (int) ((szcur * 100) / szfile);
            }
            // The archive is read back while out is still open. FileOutputStream writes are
            // unbuffered, so every byte is already in the file.
            unZip(szfile);

            if (unzipFailed || Thread.currentThread().interrupted()) {
                UpdateManager.isUpdateFinished = true;
                UpdateManager.isUpdateSuccess = false;
                return;
            }

            // The updater must sit at a fixed relative path inside the extracted folder. For
            // example, /tmp/u.zip with post path p gives /tmp/u, then the separator, then p.
            UpdateManager.updatorPath = filename.replace(".zip", "") + File.separator + UpdateManager.updatorPostPath;

            File updator = new File(UpdateManager.updatorPath);

            // Success requires that file to exist; otherwise updatorPath is reset to null.
            if (!updator.exists()) {
                UpdateManager.isUpdateSuccess = false;
                UpdateManager.isUpdateFinished = true;
                UpdateManager.updatorPath = null;
            } else {
                UpdateManager.isUpdateSuccess = true;
                UpdateManager.isUpdateFinished = true;
            }

        } catch (IOException e) {
            // Any network or file error ends the update as failed and clears the progress display.
            e.printStackTrace();
            UpdateManager.label = null;
            UpdateManager.progress = -1;
            UpdateManager.isUpdateFinished = true;
            UpdateManager.isUpdateSuccess = false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            try {
                // Whatever the exit path, label and progress are reset here to the same values as
                // in the IOException branch. A failure to close either stream also marks the
                // update as failed.
                UpdateManager.label = null;
                UpdateManager.progress = -1;
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                UpdateManager.isUpdateFinished = true;
                UpdateManager.isUpdateSuccess = false;
            }
        }
    }

    /**
     * Extracts filename into a folder of the same name without .zip; for example, a/b.zip goes
     * into a/b.
     */
    void unZip(long szfile) {
        String sIn = filename;
        String tmpName = null;
        int nWritten = 0;
        int nBuffer = 8192;
        byte[] buf = new byte[nBuffer];
        String folderName = filename.replace(".zip", "");

        File projectFolder = new File(folderName);
        if (!projectFolder.exists()) {
            projectFolder.mkdirs();
        }

        ZipArchiveInputStream zis = null;
        try {
            UpdateManager.label = PropertyManager.getString("extracting");
            UpdateManager.progress = 0;

            ZipArchiveEntry entry;
            // The first pass only counts entries, so the second pass can report progress as a
            // share of entries. With 4 entries, the second entry gives 2 * 100 / 4 = 50.
            zis = new ZipArchiveInputStream(new FileInputStream(sIn), Charset.defaultCharset().name(), false);
            int totalFiles = 0;
            while ((entry = zis.getNextZipEntry()) != null) {
                totalFiles++;
            }
            zis.close();

            zis = new ZipArchiveInputStream(new FileInputStream(sIn), Charset.defaultCharset().name(), false);
            long countFile = 0;

            while ((entry = zis.getNextZipEntry()) != null) {
                countFile++;

                // An interrupt here returns without setting unzipFailed. The interrupt flag stays
                // set, so run()'s check after unZip still ends the update as failed.
                if (Thread.currentThread().isInterrupted()) {
                    zis.close();
                    return;
                }

                tmpName = entry.getName();

                File target = new File(projectFolder.getAbsolutePath(), tmpName);
                // Rejects any entry whose resolved path leaves the target folder, such as ../x.
                // The IOException stops extraction and sets unzipFailed.
                if (!target.getCanonicalPath().startsWith(projectFolder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid entry: " + tmpName);
                }

                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Only a file with one fixed name per platform gets the executable flag, which
                    // is set before its contents are written.
                    target.createNewFile();
                    if(!System.getProperty("os.name").contains("Windows")) {
                        if (target.getName().compareTo("GalaxyWatchDesigner") == 0) {
                            target.setExecutable(true);
                        }
                    } else {
                        if (target.getName().compareTo("GalaxyWatchDesigner.exe") == 0) {
                            target.setExecutable(true);
                        }
                    }

                    BufferedOutputStream bos;
                    try {
                        // This runs off the UI thread, so the warning popup is queued through
                        // asyncExec. Extraction then stops as failed.
                        bos = new BufferedOutputStream(new FileOutputStream(target));
                    } catch (Exception e) {
                        Application.getDisplay().asyncExec(() -> MessagePopup.openWarning(e.getMessage()));
                        unzipFailed = true;
                        return;
                    }
                    try {
                        // Copies the current entry until the stream reports its end. Progress
                        // therefore counts entries reached, not bytes written.
                        while ((nWritten = zis.read(buf)) >= 0) {
                            bos.write(buf, 0, nWritten);
                            UpdateManager.progress = (int) ((countFile * 100) / totalFiles);
                        }
                    } finally {
                        bos.close();
                    }
                }
            }
            // The finally block closes zis again on every exit, including the early returns.
            zis.close();
        } catch (IOException e) {
        	// tmpName names the entry being handled when the error occurred, and stays null if the
        	// error came before the first entry.
        	System.out.println("exception:" + tmpName);
            e.printStackTrace();
            unzipFailed = true;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
