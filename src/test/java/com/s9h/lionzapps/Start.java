/*
 * Launches the launcher activity through Host on the catalog folder, waits for the list and ad
 * banner to settle, and prints each laid-out row and the banner's state; nothing is asserted.
 */
package com.s9h.lionzapps;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Starts the app as its users do, under Robolectric against the catalog stand-in serving
 * stubs/catalog, and prints what the main screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity main = Host.startLauncher(Paths.get("stubs/catalog"));
        RecyclerView list = main.findViewById(R.id.todoRV);
        View ad = main.findViewById(R.id.ads_img);
        // The ImageView cast runs only while the banner isn't GONE, so a GONE banner ends the wait
        // without one.
        Host.idleUntil(() -> list.getChildCount() > 0 && (ad.getVisibility() == View.GONE || ((android.widget.ImageView) ad).getDrawable() != null));
        System.out.println("Main screen of " + main.getClass().getSimpleName() + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.app_name)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.app_year)).getText() + ")");
        }
        // An INVISIBLE banner prints as hidden, the same as a GONE one.
        System.out.println("  ad banner: " + (ad.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
