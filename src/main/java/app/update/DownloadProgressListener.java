/*
 * Turns download callback events into feedback on a DetailsActivity: toasts for cancel, error, a
 * repeated request and finish, a progress update on start and on changed progress, and a Download
 * completed label on the view with id download when finished.
 */
package app.update;

import android.widget.TextView;

import app.callback.DownloadCallback;
import app.checks.ParameterChecks;

import com.s9h.lionzapps.DetailsActivity;
import com.s9h.lionzapps.R;

import java.io.File;

public final class DownloadProgressListener implements DownloadCallback {
    @Override
    public void onCancel() {
        this.activity.showToast("Cancel download");
    }

    @Override
    public void onError(Exception exception) {
        this.activity.showToast("download failed");
    }

    @Override
    public void onDownloading(boolean isInProgress) {
        // A false flag produces nothing, so only a repeated request shows the toast.
        if (isInProgress) {
            this.activity.showToast("The download is already in progress, please do not repeat the download.");
        }
    }

    @Override
    public void onFinish(File file) {
        this.activity.showToast("Download completed");
        ((TextView) this.activity.findCachedView(R.id.download)).setText("Download completed");
    }

    @Override
    public void onProgress(long progress, long total, boolean isChange) {
        // Ticks where isChange is false are dropped, so the activity is only updated when progress
        // changed.
        if (isChange) {
            DetailsActivity.updateDownloadProgress(this.activity, progress, total);
        }
    }

    @Override
    public void onStart(String url) {
        ParameterChecks.checkNotNullParameter(url, "url");
        // Starting resets the display to 0 out of 100.
        DetailsActivity.updateDownloadProgress(this.activity, 0L, 100L);
    }

    public final DetailsActivity activity;

    public DownloadProgressListener(DetailsActivity detailsActivity) {
        this.activity = detailsActivity;
    }
}
