/*
 * Robolectric tests of the details screen, reached as a user would reach it. The launcher lists a
 * one-app catalog, a tap on its row records an intent, and the test builds DetailsActivity from
 * that intent. The tests cover the picture, the back button, the coming-soon state, and downloads
 * with their progress, failure and repeat messages. They also cover rotation, device-dependent
 * icons and PermissionHelper's branches, the last through a recording BaseActivity.
 */
package com.s9h.lionzapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PermissionHelper;

import base.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the details of the catalog's only app from the main screen, as a tap on its row does. */
    private ActivityController<DetailsActivity> open(int comingSoon) throws Exception {
        // The catalog holds one app with the given coming-soon flag and ads turned off, so the
        // list settles at exactly one row.
        Activity main = Host.startLauncher(Host.catalog(folder.getRoot().toPath(),
                "[" + Host.app("Notes", "2019", comingSoon) + "]", "{\"app_ads_enable\":0}"));
        RecyclerView list = main.findViewById(R.id.todoRV);
        Host.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Robolectric records the started activity but does not launch it, so the intent the click
        // produced is taken and the activity is set up from it.
        return Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void detailsShowThePictureGoBackAndAskForPermissions() throws Exception {
        DetailsActivity details = open(0).get();
        ImageView picture = details.findViewById(R.id.image);
        Host.idleUntil(() -> picture.getDrawable() != null);
        // Once the picture has loaded, the screen must have asked with code 102 for exactly
        // PermissionHelper's required permissions.
        assertEquals(102, shadowOf(details).getLastRequestedPermission().requestCode);
        assertArrayEquals(PermissionHelper.requiredPermissions, shadowOf(details).getLastRequestedPermission().requestedPermissions);
        // On this screen the reload view shows the back icon and finishes the screen when tapped.
        assertEquals(R.drawable.ic_back, MainActivityTest.resourceOf(((ImageView) details.findViewById(R.id.reload)).getDrawable()));
        details.findViewById(R.id.reload).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void comingSoonShowsAGreyInertButton() throws Exception {
        // Coming-soon flag 1 replaces the download action: the label reads SOON, a colour filter
        // tints the background, and no click listener is attached.
        TextView download = open(1).get().findViewById(R.id.download);
        assertEquals("SOON", download.getText().toString());
        assertNotNull(download.getBackground().getColorFilter());
        assertFalse(download.isClickable());
        assertFalse(download.hasOnClickListeners());
    }

    @Test
    public void downloadShowsItsProgressAndSavesTheServedFile() throws Exception {
        byte[] apk = new byte[300_000];
        // A fixed seed gives the same 300000 bytes on every run. The file is written under the
        // catalog root before the screen opens, so it can be served as the app's APK.
        new Random(1).nextBytes(apk);
        Files.write(folder.getRoot().toPath().resolve("Notes.apk"), apk);
        DetailsActivity details = open(0).get();
        TextView download = details.findViewById(R.id.download);
        List<String> shown = new ArrayList<>();
        // Every label the button shows is recorded in order, so the sequence of progress texts can
        // be checked after the download.
        download.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        download.performClick();
        Host.idleUntil(() -> shown.contains("Download completed"));
        assertEquals("Getting download data...", shown.get(0));
        // The pattern needs one or more digits before the percent sign. The recorded list is
        // printed when no label matches.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("downloading…\\d+%")));
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
        Path saved;
        // The test does not fix where the file is saved, so it searches from two levels above the
        // external files directory for a file named Notes.apk.
        try (var files = Files.walk(details.getExternalFilesDir(null).getParentFile().getParentFile().toPath())) {
            saved = files.filter(path -> path.endsWith("Notes.apk")).findFirst().orElseThrow();
        }
        assertArrayEquals(apk, Files.readAllBytes(saved));
    }

    @Test
    public void downloadReportsAMissingFileAndARepeatedTap() throws Exception {
        DetailsActivity details = open(0).get();
        // No APK exists under the catalog root yet, so this first download fails.
        details.findViewById(R.id.download).performClick();
        Host.idleUntil(() -> "download failed".equals(ShadowToast.getTextOfLatestToast()));

        // With the 3000000-byte file present, the second tap comes while the first download is
        // still running and is refused with a message.
        Files.write(folder.getRoot().toPath().resolve("Notes.apk"), new byte[3_000_000]);
        details.findViewById(R.id.download).performClick();
        details.findViewById(R.id.download).performClick();
        Host.idleUntil(() -> "The download is already in progress, please do not repeat the download.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rotationFinishesTheScreen() throws Exception {
        ActivityController<DetailsActivity> controller = open(0);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration change leaves the screen finishing.
        controller.configurationChange(landscape);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void networkIconAndBackgroundFollowTheDevice() throws Exception {
        // Device state is set before the screen opens. Wi-Fi on a TV gives the Wi-Fi icon and the
        // bg background; mobile on a phone gives the network icon and the mobile background.
        MainActivityTest.device(ConnectivityManager.TYPE_WIFI, Configuration.UI_MODE_TYPE_TELEVISION);
        DetailsActivity details = open(0).get();
        assertEquals(R.drawable.ic_wifi, MainActivityTest.resourceOf(((ImageView) details.findViewById(R.id.network)).getDrawable()));
        assertEquals(R.drawable.bg, MainActivityTest.resourceOf(details.findViewById(R.id.root).getBackground()));

        MainActivityTest.device(ConnectivityManager.TYPE_MOBILE, Configuration.UI_MODE_TYPE_NORMAL);
        details = open(0).get();
        assertEquals(R.drawable.ic_network, MainActivityTest.resourceOf(((ImageView) details.findViewById(R.id.network)).getDrawable()));
        assertEquals(R.drawable.mobile, MainActivityTest.resourceOf(details.findViewById(R.id.root).getBackground()));
    }

    /** Records the permission results it hears. */
    public static class Listener extends BaseActivity {
        /**
         * Filled in by onRequestPermissionsResult. grantResults stays null until a result arrives,
         * and the test waits on that.
         */
        int requestCode;
        int[] grantResults;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.grantResults = grantResults;
        }
    }

    @Test
    public void permissionHelperBranches() throws Exception {
        Listener activity = Robolectric.buildActivity(Listener.class).setup().get();
        // 0x10066 sets bit 16, so BaseActivity's check throws before any request is recorded.
        assertThrows("Can only use lower 16 bits for requestCode", IllegalArgumentException.class,
                () -> PermissionHelper.requestStoragePermissions(activity, 0x10066));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        String[] required = PermissionHelper.requiredPermissions;
        // An empty permission name makes the request throw. The shared static list is restored in
        // finally, so other tests see it unchanged.
        PermissionHelper.requiredPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, ""};
        try {
            IllegalArgumentException empty = assertThrows(IllegalArgumentException.class,
                    () -> PermissionHelper.requestStoragePermissions(activity, 102));
            assertEquals("Permission request for permissions [android.permission.READ_PHONE_STATE, ] must not contain null or empty values", empty.getMessage());
        } finally {
            PermissionHelper.requiredPermissions = required;
        }

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 22 and restored afterwards. In this branch the call returns false,
        // and the results arrive only once the main looper runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertFalse(PermissionHelper.requestStoragePermissions(activity, 7));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Host.idleUntil(() -> activity.grantResults != null);
        // The three zeros, one per required permission, are PERMISSION_GRANTED.
        assertEquals(7, activity.requestCode);
        // Below API 23 the manifest's permissions are granted at install.
        assertArrayEquals(new int[]{0, 0, 0}, activity.grantResults);

        // Once every required permission is granted, the call returns true.
        shadowOf(activity.getApplication()).grantPermissions(PermissionHelper.requiredPermissions);
        assertTrue(PermissionHelper.requestStoragePermissions(activity, 102));
    }
}
