/*
 * Holds one row's image button; bind shows a drawable and sets the row's selected state.
 */
package com.ds.bettero.ui.congrats

import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class CongratsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var mSmileView: ImageButton?

    init {
        // Stays null if the row lacks this id, and bind then only sets the selection.
        mSmileView = itemView.findViewById(R.id.congratsSmileItem)
    }

    fun bind(smileId: Int, selected: Boolean){
        mSmileView?.setImageResource(smileId)
        itemView.isSelected = selected
    }
}
