/*
 * Handles two kinds of click, chosen by the constructor used. Type 0 builds a download request for
 * a url on a DetailsActivity, wires in a shared dispatcher and a DownloadProgressListener, asks
 * for storage permission, logs when notifications look disabled, then binds to or starts
 * DownloadService. Type 1 opens the app_ads_link value from a JSON response in a view intent
 * started from MainActivity. Any throwable from either path leaves onClick unchanged through
 * rethrow.
 */
package app.update;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.checks.ParameterChecks;
import app.dispatch.DefaultDownloadDispatcher;
import app.dispatch.DownloadDispatcherHolder;
import app.download.DownloadConfig;
import app.download.DownloadRequest;
import app.download.DownloadServiceConnection;
import app.util.PermissionHelper;

import com.king.app.updater.constant.Constants;
import com.king.app.updater.service.DownloadService;
import com.s9h.lionzapps.DetailsActivity;
import com.s9h.lionzapps.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class UpdateClickListener implements View.OnClickListener {
    public UpdateClickListener(DetailsActivity detailsActivity, String url) {
        this.type = 0;
        this.target = detailsActivity;
        this.payload = url;
    }

    public UpdateClickListener(JSONObject jsonObject, MainActivity mainActivity) {
        this.type = 1;
        this.target = jsonObject;
        this.payload = mainActivity;
    }

    public final int type;
    /**
     * For type 0 target is the DetailsActivity and payload the url; for type 1 target is the JSON
     * response and payload the MainActivity, so the casts in onClick depend on type matching the
     * constructor that was used.
     */
    public final Object target;
    public final Object payload;


    @Override
    public final void onClick(View view) {
        try {
            switch (this.type) {
                case 0: {
                    DetailsActivity detailsActivity = (DetailsActivity) this.target;
                    String url = (String) this.payload;
                    ParameterChecks.checkNotNullParameter(detailsActivity, "this$0");
                    // A null url is rejected before any request is built, with the exception
                    // passed through sanitizeStackTrace before it is thrown.
                    if (url == null) {
                        NullPointerException exception = new NullPointerException();
                        ParameterChecks.sanitizeStackTrace(exception);
                        throw exception;
                    }
                    DownloadRequest downloadRequest = new DownloadRequest(detailsActivity, url);
                    // Creates the shared dispatcher lazily; the second null check inside the lock
                    // stops two threads that both saw null from each making one.
                    if (DefaultDownloadDispatcher.instance == null) {
                        synchronized (DownloadDispatcherHolder.class) {
                            if (DefaultDownloadDispatcher.instance == null)
                                DefaultDownloadDispatcher.instance = new DefaultDownloadDispatcher();
                        }
                    }
                    downloadRequest.dispatcher = DefaultDownloadDispatcher.instance;
                    // Setting the callback here means callback is non-null further down, so this
                    // path always binds to the service instead of calling startService.
                    downloadRequest.callback = new DownloadProgressListener(detailsActivity);
                    DownloadConfig downloadConfig = downloadRequest.config;
                    // The config comes from the DownloadRequest constructor; an empty url fails
                    // the same way as a missing one, with the message Url = null.
                    if (downloadConfig == null || TextUtils.isEmpty(downloadConfig.url)) {
                        throw new NullPointerException("Url = null");
                    }
                    // Asks for storage only for an Activity with a target path. The result is not
                    // awaited, so the download starts either way.
                    if (downloadRequest.context instanceof Activity && !TextUtils.isEmpty(downloadRequest.config.path)) {
                        PermissionHelper.requestStoragePermissions((Activity) downloadRequest.context, Constants.RE_CODE_STORAGE_PERMISSION);
                    }
                    // The notification check only runs when the config asks for a notification,
                    // and its result only decides whether a warning is logged.
                    if (downloadRequest.config.showNotification) {
                        Context context = downloadRequest.context;
                        // Starts false, so both a failed reflection lookup and an IMPORTANCE_NONE
                        // importance end in the warning.
                        boolean notificationsEnabled = false;
                        // From API 26, IMPORTANCE_NONE skips the app-ops lookup, so the warning is
                        // logged.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getImportance() != NotificationManager.IMPORTANCE_NONE) {
                            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                            ApplicationInfo applicationInfo = context.getApplicationInfo();
                            String packageName = context.getApplicationContext().getPackageName();
                            int uid = applicationInfo.uid;
                            // Asks the app-ops service through reflection whether this app may post notifications.
                            try {
                                Class<?> clazz = Class.forName(AppOpsManager.class.getName());
                                Method method = clazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                                Field field = clazz.getDeclaredField("OP_POST_NOTIFICATION");
                                // OP_POST_NOTIFICATION is a static field, so the object passed to
                                // get is ignored.
                                int op = (Integer) field.get(Integer.class);
                                int mode = (Integer) method.invoke(appOpsManager, op, uid, packageName);
                                // Only MODE_ALLOWED counts as enabled.
                                if (mode == AppOpsManager.MODE_ALLOWED) {
                                    notificationsEnabled = true;
                                }
                            }
                            catch (Exception exception) {
                                // Any reflection failure, such as a missing method or field, is
                                // printed and leaves the flag false.
                                exception.printStackTrace();
                            }
                        }
                        if (!notificationsEnabled) {
                            Log.w(Constants.TAG, "Notification permission not enabled.");
                        }
                    }
                    Intent intent = new Intent(downloadRequest.context, DownloadService.class);
                    if (downloadRequest.callback != null || downloadRequest.dispatcher != null) {
                        // The connection holds the request; the return below skips startService,
                        // so only one of bind and start happens per click.
                        downloadRequest.serviceConnection = new DownloadServiceConnection(downloadRequest);
                        // Binding goes through the application context. BIND_AUTO_CREATE starts
                        // the service if it is not running.
                        downloadRequest.context.getApplicationContext().bindService(intent, downloadRequest.serviceConnection, Context.BIND_AUTO_CREATE);
                        return;
                    }
                    // Only the start path passes the config as an intent extra.
                    intent.putExtra(Constants.KEY_UPDATE_CONFIG, downloadRequest.config);
                    downloadRequest.context.startService(intent);
                    return;
                }
                default: {
                    JSONObject jsonObject = (JSONObject) this.target;
                    MainActivity mainActivity = (MainActivity) this.payload;
                    ParameterChecks.checkNotNullParameter(jsonObject, "$response");
                    ParameterChecks.checkNotNullParameter(mainActivity, "this$0");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // getString throws a checked JSONException when app_ads_link is missing; the
                    // catch below lets it out unchanged.
                    intent.setData(Uri.parse(jsonObject.getString("app_ads_link")));
                    mainActivity.startActivity(intent);
                    return;
                }
            }
        } catch (Throwable throwable) {
            // rethrow never returns, it throws; writing throw here only satisfies the compiler
            // that the block ends.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and a checked
        // exception passes out of onClick without a throws clause.
        throw (T) thrown;
    }
}
