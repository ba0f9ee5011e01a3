/*
 * Builds SSLSocketFactory instances for three trust setups: platform defaults, the platform's
 * trusted CAs, and a key store holding only three certificates bundled as raw resources. Each
 * create method except createCertPinnedSocketFactory catches its checked errors and returns null,
 * so callers must handle a missing factory. createSocketFactory is the null-returning wrapper
 * around the pinned variant.
 */
package com.velbeno.router.ssl;

import com.velbeno.router.R;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class SslSocketFactories {
    /**
     * The three null arguments to init select the default key managers, trust managers and random
     * source; returns null if getting or initializing the context fails.
     */
    public static SSLSocketFactory createTlsSocketFactory() {
        SSLSocketFactory factory = null;

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            factory = context.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return factory;
    }

    /**
     * Returns null when any step below fails.
     */
    public static SSLSocketFactory createSystemTrustSocketFactory() {
        SSLSocketFactory factory = null;

        try {
            // Certificates are checked against the platform's trusted CAs.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagerFactory.getTrustManagers(), null);
            factory = context.getSocketFactory();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return factory;
    }

    public static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory factory = null;

        try {
            factory = createCertPinnedSocketFactory();
        } catch (CertificateException | IOException | KeyStoreException | KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return factory;
    }

    /**
     * Trusts only the bundled certificates and passes key store and context errors to the caller.
     * A certificate that fails to load is skipped inside loadCertificate, which leaves fewer
     * trusted entries.
     */
    public static SSLSocketFactory createCertPinnedSocketFactory()
            throws CertificateException, IOException, KeyStoreException,
            NoSuchAlgorithmException, KeyManagementException {
        SSLSocketFactory factory;

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty store; entries cannot be set on a store that was never
        // loaded.
        keyStore.load(null, null);

        // Each certificate goes under its own alias, so all three act as trust anchors.
        loadCertificate(keyStore, R.raw.in_ca, "in_ca");
        loadCertificate(keyStore, R.raw.out_ca, "out_ca");
        loadCertificate(keyStore, R.raw.root_ca, "root_ca");

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagerFactory.getTrustManagers(), null);

        factory = context.getSocketFactory();

        return factory;
    }

    /**
     * Parses one X.509 certificate from a raw resource into the store. Errors are printed and
     * ignored, and the stream is closed in the finally block.
     */
    private static void loadCertificate(KeyStore keyStore, int resId, String name) {
        InputStream in = null;

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            in = AppGlobals.appContext.getResources().openRawResource(resId);

            keyStore.setCertificateEntry(name, certificateFactory.generateCertificate(in));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
