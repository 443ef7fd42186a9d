/*
 * Gathers what one download needs before DownloadService is bound. dispatcher, callback and
 * serviceConnection start null. DownloadServiceConnection reads the first two when the service
 * connects, so the download gets the values they hold at that moment.
 */
package app.download;

import android.content.Context;

import app.callback.DownloadCallback;
import app.dispatch.DefaultDownloadDispatcher;

/**
 * One download of url: its settings, the dispatcher and callback that DownloadService is given,
 * and the connection that binds it.
 */
public final class DownloadRequest {
    public final Context context;
    public final DownloadConfig config;
    public DefaultDownloadDispatcher dispatcher;
    public DownloadCallback callback;
    public DownloadServiceConnection serviceConnection;

    public DownloadRequest(Context context, String url) {
        this.context = context;
        this.config = new DownloadConfig(url);
    }
}
