/*
 * Builds the TLS pieces the HTTP clients are configured with. create picks the server-side
 * checker: the platform's default trust manager, or one built from the given certificates. It can
 * also load a client key from a BKS store, then initializes a TLS SSLContext with both. It returns
 * the socket factory together with its trust manager, since OkHttp's sslSocketFactory setter takes
 * the pair. The nested verifier hands host name checks to OkHttp's own verifier.
 */
package com.selbenix.app.network.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings for the OkHttp clients: a verifier that checks host names as OkHttp does,
 * and an SSL socket factory with its trust manager. Without certificates the trust manager uses the
 * system trust store (the clients of the third-party sources are built that way).
 */
public class HostnameVerifierHolder {

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returns whatever OkHttp's built-in verifier decides for this host and session, with
            // no rule of its own added.
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }

    /**
     * Holder for create's result; the trust manager is the one inside the socket factory's
     * context, so keep the two together.
     */
    public static class SslTrustManager {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * certificates: the server certificates to trust, or null for the system trust store; bksFile and password:
     * a BKS key store with the client key, or null for none.
     */
    public static SslTrustManager create(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            X509TrustManager trustManager = certificates == null ? new TrustAllManager() : trustManagerOf(certificates);
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                // The same password opens the key store and its key entries, so it must be
                // non-null whenever bksFile is given.
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array leaves the context without a client certificate.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            SslTrustManager result = new SslTrustManager();
            result.sslSocketFactory = sslContext.getSocketFactory();
            result.trustManager = trustManager;
            return result;
        } catch (Exception e) {
            // Any failure, e.g. a wrong key store password or an unreadable certificate, surfaces
            // as an AssertionError, an Error rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    private static X509TrustManager trustManagerOf(InputStream[] certificates) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty in-memory store before the certificates are added.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            // Aliases are the running index, so three streams become entries "0", "1" and "2";
            // each stream is closed right after parsing and cannot be reused by the caller.
            keyStore.setCertificateEntry(Integer.toString(index++), factory.generateCertificate(certificate));
            certificate.close();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // Takes the first trust manager the factory returns and casts it to the X.509 type.
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    private static class TrustAllManager implements X509TrustManager {
        private final X509TrustManager system;

        TrustAllManager() throws Exception {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA set.
            tmf.init((KeyStore) null);
            system = (X509TrustManager) tmf.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Server chains are checked exactly as the system trust manager checks them, so an
            // unknown CA still throws CertificateException.
            system.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }
    }
}
