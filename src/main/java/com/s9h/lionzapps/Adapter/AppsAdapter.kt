/*
 * Shows the catalog's apps as list rows of name, year and picture. A tap on a row opens
 * DetailsActivity with that app's download link, picture and coming-soon flag.
 */
package com.s9h.lionzapps.Adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.s9h.lionzapps.DetailsActivity
import com.s9h.lionzapps.MainActivity
import com.s9h.lionzapps.Model.Apps
import com.s9h.lionzapps.R

class AppsAdapter(val activity: MainActivity, val apps: ArrayList<Apps>) : RecyclerView.Adapter<AppsAdapter.AppHolder>() {
    class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.app_name)
        val year = view.findViewById<TextView>(R.id.app_year)
        val img = view.findViewById<ImageView>(R.id.app_img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder {
        return AppHolder(LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false))
    }

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        val app = apps[position]
        holder.name.text = app.app_name
        holder.year.text = app.app_year
        // Glide, tied to the activity, loads the picture into the row's image asynchronously.
        Glide.with(activity).load(app.img).into(holder.img)
        // A new listener is set on every bind, so a reused row opens the app that is bound to it
        // now.
        holder.itemView.setOnClickListener {
            // DetailsActivity reads coming_soon as an int
            val intent = Intent(activity, DetailsActivity::class.java)
            intent.putExtra("app_url", app.app_url)
            intent.putExtra("img", app.img)
            // The string flag becomes an int: "1" gives 1, while null or text that is not a number
            // gives 0.
            intent.putExtra("coming_soon", app.coming_soon?.toIntOrNull() ?: 0)
            activity.startActivity(intent)
        }
    }
}
