/*
 * AppUpdater's HTTP downloader with a fixed timeout, kept as one lazily created shared copy.
 */
package app.dispatch;

import com.king.app.updater.http.HttpManager;

/**
 * AppUpdater's HttpURLConnection downloader, shared by all download requests.
 */
public class DefaultDownloadDispatcher extends HttpManager {
    private static final int DEFAULT_TIME_OUT = 20000;

    /**
     * Created lazily under a lock on DownloadDispatcherHolder.class by its users.
     */
    public static volatile DefaultDownloadDispatcher instance;

    public DefaultDownloadDispatcher() {
        // The fixed 20000 is handed to HttpManager as its timeout.
        super(DEFAULT_TIME_OUT);
    }
}
