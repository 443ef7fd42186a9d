/*
 * Robolectric tests of the launcher screen against a served catalog. They cover the loading dialog
 * and the rows, a failed catalog request, the ad banner on and off, reload, the intent a tapped
 * row sends, and the network icon and background chosen from device state. Each test writes its
 * catalog under a temporary folder and waits on the main looper through Host.idleUntil.
 */
package com.s9h.lionzapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Ads switched off, for tests that look only at the list.
     */
    private static final String NO_ADS = "{\"app_ads_enable\":0}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path catalog(String apps, String ads) throws Exception {
        return Host.catalog(folder.getRoot().toPath(), apps, ads);
    }

    /**
     * Reads the text of the view with id in the i-th visible row.
     */
    private static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    private static RecyclerView listOnceLoaded(Activity main, int rows) throws Exception {
        RecyclerView list = main.findViewById(R.id.todoRV);
        // The child count must equal rows exactly, so more rows than expected never match and the
        // wait times out.
        Host.idleUntil(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void launcherListsTheCatalogAndClosesTheDialog() throws Exception {
        Activity main = Host.startLauncher(catalog("[" + Host.app("Notes", "2019", 0) + "," + Host.app("Chess", "2021", 1) + "]", NO_ADS));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress dialog is showing right after setup, before the catalog answer has been
        // handled.
        assertEquals("Loading. Please wait...", shadowOf((ProgressDialog) dialog).getMessage());
        assertTrue(dialog.isShowing());
        RecyclerView list = listOnceLoaded(main, 2);
        assertEquals("Notes", row(list, 0, R.id.app_name));
        assertEquals("2019", row(list, 0, R.id.app_year));
        assertEquals("Chess", row(list, 1, R.id.app_name));
        assertEquals("2021", row(list, 1, R.id.app_year));
        ImageView picture = list.getChildAt(1).findViewById(R.id.app_img);
        // The second row's picture and the closed dialog are awaited together, since both depend
        // on later asynchronous work.
        Host.idleUntil(() -> picture.getDrawable() != null && !dialog.isShowing());
    }

    @Test
    public void serverErrorClosesTheDialogAndLeavesTheListEmpty() throws Exception {
        Path root = catalog("[]", NO_ADS);
        // Deleting the apps answer makes the catalog request fail, while the ads answer still
        // exists.
        Files.delete(root.resolve("api/apps"));
        Activity main = Host.startLauncher(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> !dialog.isShowing());
        // The dialog still closes, and the adapter ends with no items.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.todoRV)).getAdapter().getItemCount());
    }

    @Test
    public void adBannerShowsTheGifAndOpensItsLinkOnlyWhenEnabled() throws Exception {
        // With app_ads_enable 1, the image address and the link are read, and the GIF is shown as
        // a GifDrawable.
        Activity main = Host.startLauncher(catalog("[]", "{\"app_ads_enable\":1,\"app_ads_image_url\":"
                + "\"https://www.catalog.example/ad.gif\",\"app_ads_link\":\"https://www.catalog.example/offer\"}"));
        ImageView ad = main.findViewById(R.id.ads_img);
        Host.idleUntil(() -> ad.getDrawable() instanceof GifDrawable);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        // A banner tap starts an ACTION_VIEW intent for the ad link.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.catalog.example/offer", view.getDataString());

        Activity other = Host.startLauncher(catalog("[]", NO_ADS));
        View hidden = other.findViewById(R.id.ads_img);
        // With ads off, the banner view ends GONE.
        Host.idleUntil(() -> hidden.getVisibility() == View.GONE);
    }

    @Test
    public void reloadShowsTheCatalogAsTheServerHasItNow() throws Exception {
        Path root = catalog("[" + Host.app("Notes", "2019", 0) + "]", NO_ADS);
        Activity main = Host.startLauncher(root);
        listOnceLoaded(main, 1);
        // The apps answer is rewritten after the first load, so the reloaded list can only come
        // from a fresh request.
        Files.writeString(root.resolve("api/apps"), "[" + Host.app("Radio", "2020", 0) + "," + Host.app("Chess", "2021", 0) + "]");
        main.findViewById(R.id.reload).performClick();
        RecyclerView list = listOnceLoaded(main, 2);
        assertEquals("Radio", row(list, 0, R.id.app_name));
        assertEquals("Chess", row(list, 1, R.id.app_name));
    }

    @Test
    public void tapOnARowOpensItsDetails() throws Exception {
        Activity main = Host.startLauncher(catalog("[" + Host.app("Notes", "2019", 0) + "," + Host.app("Radio", "2020", 1) + "]", NO_ADS));
        listOnceLoaded(main, 2).getChildAt(1).performClick();
        // The second row's intent carries its own APK link and picture, and coming_soon "1"
        // arrives as the int 1.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("https://www.catalog.example/Radio.apk", details.getStringExtra("app_url"));
        assertEquals("https://www.catalog.example/app.png", details.getStringExtra("img"));
        assertEquals(1, details.getIntExtra("coming_soon", 0));
    }

    static int resourceOf(Drawable drawable) {
        // Fails on a null drawable; otherwise returns the resource id that Robolectric recorded
        // when the drawable was created.
        assertNotNull(drawable);
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Sets the active network's type and the UI mode for the next screen. */
    static void device(int networkType, int uiModeType) {
        // Both shadows belong to the shared application, so the settings stay in effect for every
        // later screen in the same test.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(uiModeType);
    }

    @Test
    public void networkIconAndBackgroundFollowTheDevice() throws Exception {
        // Wi-Fi on a phone gives the Wi-Fi icon and the mobile background. Mobile on a TV gives
        // the network icon and bg, and the TV screen stays open.
        device(ConnectivityManager.TYPE_WIFI, Configuration.UI_MODE_TYPE_NORMAL);
        Activity phone = Host.startLauncher(catalog("[]", NO_ADS));
        assertEquals(R.drawable.ic_wifi, resourceOf(((ImageView) phone.findViewById(R.id.network)).getDrawable()));
        assertEquals(R.drawable.mobile, resourceOf(phone.findViewById(R.id.root).getBackground()));

        device(ConnectivityManager.TYPE_MOBILE, Configuration.UI_MODE_TYPE_TELEVISION);
        Activity tv = Host.startLauncher(catalog("[]", NO_ADS));
        assertEquals(R.drawable.ic_network, resourceOf(((ImageView) tv.findViewById(R.id.network)).getDrawable()));
        assertEquals(R.drawable.bg, resourceOf(tv.findViewById(R.id.root).getBackground()));
        assertFalse(tv.isFinishing());
    }
}
