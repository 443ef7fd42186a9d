/*
 * AppUpdater's download settings, held in public fields. The overridden getters return these
 * fields, and they are copied into UpdateConfig's own state just before parcelling.
 */
package app.download;

import android.os.Parcel;

import com.king.app.updater.UpdateConfig;

/**
 * AppUpdater's download settings, with the url, path and notification switch as fields.
 */
public class DownloadConfig extends UpdateConfig {
    public String url;
    public String path;
    /**
     * Starts true, so a notification is shown unless a caller turns it off. path stays null until
     * it is set.
     */
    public boolean showNotification = true;

    public DownloadConfig(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries UpdateConfig's own fields, so the three fields go into them first.
        setUrl(url);
        setPath(path);
        setShowNotification(showNotification);
        super.writeToParcel(dest, flags);
    }
}
