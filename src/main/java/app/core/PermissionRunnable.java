/*
 * Builds one grant result per requested permission by asking the package manager about this app.
 * It then hands the permissions and results to the activity through its ResultCallback.
 */
package app.core;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reports the permissions' current state to a ResultCallback activity, for platforms without
 * runtime permission requests.
 */
public final class PermissionRunnable implements Runnable {
    private final String[] permissions;
    private final Activity activity;
    private final int requestCode;

    public PermissionRunnable(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[permissions.length];
        // The activity must implement PermissionRequester.ResultCallback, or the cast after the
        // loop throws ClassCastException.
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        for (int i = 0; i < permissions.length; i++) {
            // Results keep the order of permissions. Each is PackageManager's PERMISSION_GRANTED
            // (0) or PERMISSION_DENIED (-1).
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
        }
        ((PermissionRequester.ResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
