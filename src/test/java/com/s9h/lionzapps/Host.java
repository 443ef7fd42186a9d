/*
 * Test support for the app tests. It serves a catalog folder, hands DownloadService's binder to
 * bindService, starts the app's launcher activity, writes small catalogs, and drives the main
 * looper until a condition holds. Tests call catalog, then startLauncher, then idleUntil to wait
 * for network results.
 */
package com.s9h.lionzapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import catalog.CatalogServer;

import com.king.app.updater.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the start and the tests: the catalog stand-in, the launcher activity,
 * DownloadService's binder (Robolectric creates no service on bindService) and the main looper.
 */
public final class Host {
    public static Activity startLauncher(Path catalog) throws Exception {
        CatalogServer.serve(catalog);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        // The created service's onBind binder is registered for this exact intent, so the app's
        // bindService call receives it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadService.class), service.onBind(intent));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the package's launch intent rather than named here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Writes a small catalog for the stand-in under root: the apps and ads answers, a PNG and a GIF. */
    public static Path catalog(Path root, String apps, String ads) throws Exception {
        Files.createDirectories(root.resolve("api"));
        Files.writeString(root.resolve("api/apps"), apps);
        Files.writeString(root.resolve("api/ads"), ads);
        Files.write(root.resolve("app.png"), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        Files.write(root.resolve("ad.gif"), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs="));
        return root;
    }

    /** One app of a catalog answer, its picture at /app.png and its APK at /name.apk. */
    public static String app(String name, String year, int comingSoon) {
        // name goes unescaped into both the JSON and the APK address. coming_soon is written as a
        // JSON string, so app("Notes", "2019", 1) gives coming_soon "1".
        return "{\"app_name\":\"" + name + "\",\"app_year\":\"" + year + "\",\"coming_soon\":\"" + comingSoon
                + "\",\"img\":\"https://www.catalog.example/app.png\",\"app_url\":\"https://www.catalog.example/" + name + ".apk\"}";
    }

    /** Runs the main looper, its clock included, until done holds; fails after 20 seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 20-second deadline is wall-clock time. Each round advances the looper's clock by 100
        // ms and sleeps 10 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        // A condition that already holds returns at once, without idling.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
