/*
 * Holds one day row's text view; bind puts "Day " before the title and picks one of two colors
 * depending on whether the row is current.
 */
package com.ds.bettero.ui.player

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var mItem: TextView? = itemView.findViewById(R.id.playerDayNameId)

    fun bind(title: String, isCurrent: Boolean) {
        mItem?.text = "Day $title"
        // Both branches set a color so that a reused holder never keeps the previous row's
        // highlight.
        if (!isCurrent) {
            mItem?.setTextColor(itemView.context.getColor(R.color.eightColor))
        }else {
            mItem?.setTextColor(itemView.context.getColor(R.color.fiveColor ))
        }
    }
}
