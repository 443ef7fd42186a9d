/*
 * Lists catalog apps in a vertical RecyclerView and shows an optional ad banner above them.
 * onCreate sets the background and starts loadAppsAndAds before the adapter exists, then attaches
 * an adapter over the shared apps list. loadAppsAndAds sends two independent POST requests. One
 * fills apps and refreshes the adapter; the other shows or hides the ad image. The progress dialog
 * covers only the apps request.
 */
package com.s9h.lionzapps

import android.app.ProgressDialog
import android.app.UiModeManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.update.NavigationClickListener
import app.update.UpdateClickListener

import base.BaseActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.ParsedRequestListener
import com.bumptech.glide.Glide
import com.s9h.lionzapps.Adapter.AppsAdapter
import com.s9h.lionzapps.Model.Apps

import org.json.JSONObject

class MainActivity : BaseActivity() {
    /**
     * The adapter is assigned in onCreate after loadAppsAndAds has already run, so only that
     * call's later network callbacks may use it.
     */
    lateinit var appsAdapter: AppsAdapter
    /**
     * The adapter holds this same list, so clear and addAll in loadAppsAndAds change what it
     * displays once notifyDataSetChanged is called.
     */
    var apps = ArrayList<Apps>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // TV devices get their own background
        val uiMode = getSystemService(UI_MODE_SERVICE) as UiModeManager
        if (uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            findViewById<View>(R.id.root).background = getDrawable(R.drawable.bg)
        } else {
            findViewById<View>(R.id.root).background = getDrawable(R.drawable.mobile)
        }
        loadAppsAndAds()

        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        if (netInfo != null) {
            if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
                findViewById<ImageView>(R.id.network).setImageDrawable(getDrawable(R.drawable.ic_wifi))
            } else if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {
                findViewById<ImageView>(R.id.network).setImageDrawable(getDrawable(R.drawable.ic_network))
            }
        }
        // Unlike the details screen, the reload icon from the layout is kept, and its clicks go to
        // NavigationClickListener.
        findViewById<ImageView>(R.id.reload).setOnClickListener(NavigationClickListener(this))


        findViewById<RecyclerView>(R.id.todoRV).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        appsAdapter = AppsAdapter(this, apps)
        findViewById<RecyclerView>(R.id.todoRV).adapter = appsAdapter
    }


    fun loadAppsAndAds() {
        val progressDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true)
        progressDialog.show()
        // The list is cleared before each request so a reload does not duplicate entries. The
        // adapter is not notified until the response arrives.
        apps.clear()
        AndroidNetworking.post("https://www.catalog.example/api/apps")
                .build()
                .getAsObjectList(Apps::class.java, object : ParsedRequestListener<List<Apps>> {
                    override fun onResponse(loadedApps: List<Apps>) {
                        try {
                            apps.addAll(loadedApps)
                            appsAdapter.notifyDataSetChanged()
                            // The dialog stays up for 1000 ms after the list refresh, posted on
                            // the main thread's handler.
                            Handler().postDelayed({ progressDialog.dismiss() }, 1000)
                        } catch (e: Exception) {

                        }
                    }

                    override fun onError(anError: ANError) {
                        // On failure the list stays empty and only the dialog is dismissed.
                        progressDialog.dismiss()
                    }
                })

        // The ad request runs alongside the apps request, and the progress dialog does not wait
        // for it.
        AndroidNetworking.post("https://www.catalog.example/api/ads")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            val ads = findViewById<ImageView>(R.id.ads_img)
                            // The ad banner is shown only when the server enables it
                            if (response.getInt("app_ads_enable") == 1) {
                                ads.visibility = View.VISIBLE
                                Glide.with(this@MainActivity).asGif().load(response.getString("app_ads_image_url")).into(ads)
                                // This UpdateClickListener receives the whole ad response rather
                                // than a single URL.
                                ads.setOnClickListener(UpdateClickListener(response, this@MainActivity))
                            } else {
                                ads.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // A failed ad request is ignored, and the banner keeps its layout visibility.
                    override fun onError(error: ANError) {}
                })
    }


}
