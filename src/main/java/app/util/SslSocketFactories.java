/*
 * Creates a TLS socket factory backed by SystemTrustManager, returning null when the context
 * cannot be built, and offers a hostname verifier that defers to the HttpsURLConnection default.
 */
package app.util;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class SslSocketFactories {
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            SystemTrustManager trustManager;
            try {
                trustManager = new SystemTrustManager();
            } catch (Exception e) {
                e.printStackTrace();
                trustManager = null;
            }
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Callers get null, not an exception, for any setup failure and must check for it.
            return null;
        }
    }

    public static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // The default is looked up on each call, so a later setDefaultHostnameVerifier takes
            // effect here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    }
}
