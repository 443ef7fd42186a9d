/*
 * Groups the two hooks an activity offers for permission requests: one that can reject a request
 * code, and one that receives the outcome.
 */
package app.core;

public final class PermissionRequester {
    /**
     * An activity that checks a permission request code before the request is made.
     */
    public interface RequestCodeValidator {
        void validateRequestCode(int requestCode);
    }

    /**
     * An activity that hears the result of a permission request.
     */
    public interface ResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
