/*
 * One click listener shared by two screens: the constructor used sets type, and onClick either
 * closes a DetailsActivity or asks a MainActivity to reload its apps and ads.
 */
package app.update;

import android.view.View;

import app.checks.ParameterChecks;

import com.s9h.lionzapps.DetailsActivity;
import com.s9h.lionzapps.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public NavigationClickListener(DetailsActivity detailsActivity) {
        this.type = 0;
        this.target = detailsActivity;
    }

    public NavigationClickListener(MainActivity mainActivity) {
        this.type = 1;
        this.target = mainActivity;
    }

    public final int type;
    public final Object target;


    @Override
    public final void onClick(View view) {
        // Type 0 comes only from the DetailsActivity constructor; any other value, here 1 from the
        // MainActivity constructor, takes the default branch and casts target to MainActivity.
        switch (this.type) {
            case 0: {
                DetailsActivity detailsActivity = (DetailsActivity) this.target;
                ParameterChecks.checkNotNullParameter(detailsActivity, "this$0");
                detailsActivity.finish();
                return;
            }
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                ParameterChecks.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.loadAppsAndAds();
                return;
        }
    }
}
