/*
 * Holds one row's title TextView, found once when the holder is created, and sets its text on each
 * bind.
 */
package com.ds.bettero.ui.goal

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class AboutViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private var mTitleView: TextView? = itemView.findViewById(R.id.aboutItemTitleId)

    fun bind(title: String) {
        mTitleView?.text = title
    }
}
