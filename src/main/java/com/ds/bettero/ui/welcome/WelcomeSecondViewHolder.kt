/*
 * Binds one goal row: it puts the title in its TextView and sets the row view's isSelected flag
 * from the adapter's selection.
 */
package com.ds.bettero.ui.welcome

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

class WelcomeSecondViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private var mItem: TextView? =
        itemView.findViewById(R.id.goalsListItemId)

    fun bind(title: String, selected: Boolean) {
        mItem?.text = title
        itemView.isSelected = selected
    }
}
