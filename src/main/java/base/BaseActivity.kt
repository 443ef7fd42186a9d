/*
 * Base activity that rejects permission request codes using more than the low 16 bits.
 */
package base

import android.app.Activity

import app.core.PermissionRequester

/**
 * The app's base activity. It hears permission results through Activity's own
 * onRequestPermissionsResult and accepts only 16-bit request codes.
 */
open class BaseActivity : Activity(), PermissionRequester.RequestCodeValidator, PermissionRequester.ResultCallback {
    override fun validateRequestCode(requestCode: Int) {
        // The mask -0x10000 covers bits 16 to 31. So 102 passes, while 0x10066 and any negative
        // code fail with IllegalArgumentException.
        require(requestCode and -0x10000 == 0) { "Can only use lower 16 bits for requestCode" }
    }
}
