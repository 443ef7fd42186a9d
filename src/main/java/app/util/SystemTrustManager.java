/*
 * Builds its delegate from the default TrustManagerFactory once per instance and forwards client
 * and server checks to it; without one, checks fail with CertificateException and no issuers are
 * reported.
 */
package app.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Hands certificate checks to the platform's default trust manager.
public final class SystemTrustManager implements X509TrustManager {
    private final X509TrustManager delegate = findDefaultTrustManager();

    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // The first X509TrustManager returned wins; if none is found or setup fails, the
            // result is null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private X509TrustManager requireDelegate() throws CertificateException {
        if (delegate == null) {
            // Turns a missing delegate into the checked exception the check methods declare, so a
            // handshake fails rather than hitting a NullPointerException.
            throw new CertificateException("No default trust manager available");
        }
        return delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requireDelegate().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requireDelegate().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, not null, when there is no delegate.
        return delegate != null ? delegate.getAcceptedIssuers() : new X509Certificate[0];
    }
}
