/*
 * Calls the helper classes directly under Robolectric. It covers drawable loading when resources
 * fail, overlay colours read from a theme, notification text limits and LED timings, and TLS trust
 * against the served catalog and a JDK root certificate.
 */
package com.s9h.lionzapps;

import static com.s9h.lionzapps.MainActivityTest.resourceOf;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import app.core.NotificationCompatBuilder;
import app.drawable.DrawableLoader;
import app.theme.ElevationOverlayProvider;
import app.util.NotificationFactory;
import app.util.SslSocketFactories;
import app.util.SystemTrustManager;

import catalog.CatalogServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;

/** The first commit's helpers, called on their own. Runs in a JVM without downloads (see the pom). */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /** The app's context under another package name, whose resources fail once with error. */
    private Context failingOnce(Throwable error, String packageName) {
        // The wrapper throws the given error from the first getResources call only, then
        // delegates. It reports packageName, so a test can choose whether the failure seems to
        // come from the app's own package.
        return new ContextWrapper(app) {
            boolean failed;

            @Override
            public Resources getResources() {
                if (!failed) {
                    failed = true;
                    // Only Error and RuntimeException subclasses can be passed, since anything
                    // else fails the cast below.
                    if (error instanceof Error) {
                        throw (Error) error;
                    }
                    throw (RuntimeException) error;
                }
                return super.getResources();
            }

            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void drawableLoaderFallsBackAsItsCommentSays() {
        Resources.Theme theme = app.getTheme();
        String own = app.getPackageName();
        assertEquals(R.drawable.ic_back, resourceOf(DrawableLoader.loadDrawable(app, app, R.drawable.ic_back, theme)));
        // A NotFoundException under the app's own package name still yields the bg drawable.
        assertEquals(R.drawable.bg, resourceOf(DrawableLoader.loadDrawable(app, failingOnce(new Resources.NotFoundException(), own), R.drawable.bg, theme)));
        // An IllegalStateException is recovered only under a foreign package name. Under the app's
        // own name it reaches the caller.
        assertEquals(R.drawable.bg, resourceOf(DrawableLoader.loadDrawable(app, failingOnce(new IllegalStateException(), "other"), R.drawable.bg, theme)));
        assertThrows(IllegalStateException.class, () -> DrawableLoader.loadDrawable(app, failingOnce(new IllegalStateException(), own), R.drawable.bg, theme));
        // NoClassDefFoundError with a null theme still yields the drawable but leaves
        // DrawableLoader.enabled false. The flag is therefore set back for later tests.
        assertEquals(R.drawable.bg, resourceOf(DrawableLoader.loadDrawable(app, failingOnce(new NoClassDefFoundError(), own), R.drawable.bg, null)));
        assertFalse(DrawableLoader.enabled);
        DrawableLoader.enabled = true;
    }

    @Test
    public void elevationOverlayReadsTheThemeWithDefaults() {
        // AppTheme sets all four attributes. Plain Material sets none of them, so every default
        // applies.
        ElevationOverlayProvider themed = new ElevationOverlayProvider(new ContextThemeWrapper(app, R.style.AppTheme));
        assertTrue(themed.overlayEnabled);
        assertEquals(0xFFFFFFFF, themed.overlayColor);
        assertEquals(0xFFFFC107, themed.overlayAccentColor);
        assertEquals(0xFF121212, themed.surfaceColor);
        ElevationOverlayProvider plain = new ElevationOverlayProvider(new ContextThemeWrapper(app, android.R.style.Theme_Material));
        assertFalse(plain.overlayEnabled);
        // The OR is zero only when all three colours are zero.
        assertEquals(0, plain.overlayColor | plain.overlayAccentColor | plain.surfaceColor);
    }

    @Test
    public void notificationIsCappedOngoingAndLitOnlyWithBothTimings() {
        // 6000 characters exceed the 5120 cap, so both title and text come back cut to 5120.
        String text = "x".repeat(6000);
        NotificationCompatBuilder lit = NotificationFactory.createNotification(app, "c", 1, text, text, 100, 200);
        assertEquals(5120, lit.contentTitle.length());
        assertEquals(5120, lit.contentText.length());
        // Bit 2 is Notification.FLAG_ONGOING_EVENT.
        assertEquals(2, lit.notification.flags & 2);
        assertEquals(100, lit.ledOnMs);
        assertEquals(200, lit.ledOffMs);
        // An off-time of -1 leaves both LED timings at 0, even though the on-time is 100.
        NotificationCompatBuilder half = NotificationFactory.createNotification(app, "c", 1, "t", "m", 100, -1);
        assertEquals("t", half.contentTitle);
        assertEquals(0, half.ledOnMs | half.ledOffMs);
    }

    @Test
    public void tlsTrustsThePlatformStoreOnly() throws Exception {
        CatalogServer.serve(folder.getRoot().toPath());
        // The handshake with the catalog server on port 443 must succeed through the factory's
        // socket.
        try (SSLSocket socket = (SSLSocket) SslSocketFactories.createSslSocketFactory().createSocket(CatalogServer.HOST, 443)) {
            socket.startHandshake();
        }
        KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            jdk.load(in, null);
        }
        // The first certificate of the JDK's cacerts store, alone as a chain, must be rejected by
        // SystemTrustManager.
        X509Certificate foreign = (X509Certificate) jdk.getCertificate(jdk.aliases().nextElement());
        assertThrows(CertificateException.class, () -> new SystemTrustManager().checkServerTrusted(new X509Certificate[]{foreign}, "RSA"));
    }
}
