package app.callback;

import com.king.app.updater.callback.UpdateCallback;

/**
 * The app's name for AppUpdater's download callback, which DownloadService calls.
 */
public interface DownloadCallback extends UpdateCallback {
}
