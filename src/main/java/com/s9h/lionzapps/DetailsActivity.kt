/*
 * Shows the detail screen for one catalog app, driven entirely by intent extras: an image URL, a
 * download URL and a coming-soon flag. onCreate picks a background for TV or other devices, shows
 * a network icon for Wi-Fi or mobile data, and turns the reload view into a back button. The
 * download button is either greyed out as "SOON" or given an UpdateClickListener with the download
 * URL. The companion updateDownloadProgress lets other code rewrite that button's label while a
 * download runs. Any configuration change that reaches this activity closes it.
 */
package com.s9h.lionzapps

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.update.NavigationClickListener
import app.update.UpdateClickListener
import app.util.PermissionHelper

import base.BaseActivity

import com.bumptech.glide.Glide

class DetailsActivity : BaseActivity() {
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        // TV devices get their own background
        val uiMode = getSystemService(UI_MODE_SERVICE) as UiModeManager
        if (uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            findViewById<View>(R.id.root).background = getDrawable(R.drawable.bg)
        } else {
            findViewById<View>(R.id.root).background = getDrawable(R.drawable.mobile)
        }
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no active connection, and a type other than
        // Wi-Fi or mobile also leaves the icon from the layout unchanged.
        if (netInfo != null) {
            if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
                findViewById<ImageView>(R.id.network).setImageDrawable(getDrawable(R.drawable.ic_wifi))
            } else if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {
                findViewById<ImageView>(R.id.network).setImageDrawable(getDrawable(R.drawable.ic_network))
            }
        }
        // The reload view is reused here as a back control: its icon becomes ic_back and its
        // clicks go to NavigationClickListener.
        findViewById<ImageView>(R.id.reload).setImageDrawable(getDrawable(R.drawable.ic_back))
        findViewById<ImageView>(R.id.reload).setOnClickListener(NavigationClickListener(this))
        val app_url = intent.getStringExtra("app_url")
        val img = intent.getStringExtra("img")
        // A missing extra defaults to NO_FLAG (0), so only an explicit 1 shows "SOON"; any other
        // value enables the download.
        val comingsoon = intent.getIntExtra("coming_soon", NO_FLAG)
        if (comingsoon == 1) {
            findViewById<TextView>(R.id.download).text = "SOON"
            // MULTIPLY with grey darkens the existing background drawable instead of replacing it.
            findViewById<TextView>(R.id.download).background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
            findViewById<TextView>(R.id.download).isClickable = false
        } else {
            // app_url is passed as read from the intent, so it is null when the extra is absent.
            findViewById<TextView>(R.id.download).setOnClickListener(UpdateClickListener(this, app_url))
        }


        try {
            // Any exception while starting the image load is caught, so the screen still opens
            // without the picture.
            Glide.with(this).load(img).into(findViewById<ImageView>(R.id.image))
        } catch (e: Exception) {
        }

        // The permission request runs on every creation, with 102 as its request code.
        PermissionHelper.requestStoragePermissions(this, 102)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The screen is closed rather than laid out again for the new configuration.
        finish()
        super.onConfigurationChanged(newConfig)
    }

    private val viewCache = HashMap<Int, View?>()

    /**
     * Kotlin's getOrPut also repeats the lookup when the stored value is null, so only ids that
     * resolve to a view are cached for the activity's lifetime.
     */
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val NO_FLAG = 0

        @JvmStatic
        fun updateDownloadProgress(activity: DetailsActivity, bytesDownloaded: Long, totalBytes: Long) {
            if (activity.findViewById<View>(R.id.download) != null) {
                if (bytesDownloaded > 0) {
                    // The 1f factor forces float division. For example, 512 of 2048 bytes gives
                    // 25.0 and "downloading…25%", and toInt truncates, so 2047 of 2048 shows 99%.
                    val progressPercentage = bytesDownloaded * 1f / totalBytes * 100f
                    activity.findViewById<TextView>(R.id.download).text = "downloading…" + progressPercentage.toInt() + "%"
                } else {
                    // This branch runs when no bytes have arrived yet, or when the count is zero
                    // or negative.
                    activity.findViewById<TextView>(R.id.download).text = "Getting download data..."
                }
            }
        }
    }
}
