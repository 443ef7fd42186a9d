/*
 * Starts a request's download once DownloadService is bound, passing the request's config,
 * dispatcher and callback to the service's binder.
 */
package app.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.king.app.updater.service.DownloadService;

/**
 * Starts the request's download once DownloadService is bound.
 */
public final class DownloadServiceConnection implements ServiceConnection {
    private final DownloadRequest request;

    public DownloadServiceConnection(DownloadRequest request) {
        this.request = request;
    }

    /**
     * The cast holds only for DownloadService's local DownloadBinder. The request's fields are
     * read now, not when this connection was created.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ((DownloadService.DownloadBinder) service).start(request.config, request.dispatcher, request.callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
