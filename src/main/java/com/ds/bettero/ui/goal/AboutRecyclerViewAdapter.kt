/*
 * Shows a fixed list of title strings in a RecyclerView, one row per string, with each row
 * inflated from about_list_item and handed its title through AboutViewHolder.bind.
 */
package com.ds.bettero.ui.goal

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class AboutRecyclerViewAdapter(
        private val aboutListTitle: List<String>
) : RecyclerView.Adapter<AboutViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing false for attachToRoot lets the RecyclerView attach the row itself.
        val view = inflater.inflate(R.layout.about_list_item, parent, false)
        return AboutViewHolder(view)
    }

    override fun getItemCount(): Int = aboutListTitle.size

    override fun onBindViewHolder(holder: AboutViewHolder, position: Int) {
        holder.bind(aboutListTitle[position])
    }

}
