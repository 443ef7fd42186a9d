/*
 * Checks read storage, write storage and phone state permissions and, when any is missing,
 * requests every entry of requiredPermissions in the way the platform version allows, returning at
 * once without the user's answer.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

import app.core.PermissionRequester;
import app.core.PermissionRunnable;

public final class PermissionHelper {

    /**
     * Public, static and non-final, so its contents decide what is requested; every entry must be
     * non-empty, or a request, when one is needed, throws.
     */
    public static String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Returns true only when all three are granted; false means a request may have been started,
     * not that it was refused.
     */
    public static boolean requestStoragePermissions(Activity activity, int requestCode) {
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        // If we have access to read, write, and phone state, don't ask for more permissions.
        if (readPermission != PackageManager.PERMISSION_GRANTED ||
                writePermission != PackageManager.PERMISSION_GRANTED ||
                phonePermission != PackageManager.PERMISSION_GRANTED) {

            String[] permissions = requiredPermissions;
            for (String permission : permissions) {
                // Checks every entry before asking, so one null or empty string fails the whole
                // call with an IllegalArgumentException naming the array.
                if (TextUtils.isEmpty(permission)) {
                    throw new IllegalArgumentException(new StringBuilder("Permission request for permissions ")
                            .append(Arrays.toString(permissions)).append(" must not contain null or empty values").toString());
                }
            }
            // From API 23 the activity asks the system directly, after an activity that implements
            // RequestCodeValidator has checked the code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity instanceof PermissionRequester.RequestCodeValidator) {
                    ((PermissionRequester.RequestCodeValidator) activity).validateRequestCode(requestCode);
                }
                activity.requestPermissions(permissions, requestCode);
            } else if (activity instanceof PermissionRequester.ResultCallback) {
                new Handler(Looper.getMainLooper()).post(new PermissionRunnable(permissions, activity, requestCode));
            }

            return false;
        } else {
            // We have permission, do the thing!
            return true;
        }
    }
}
