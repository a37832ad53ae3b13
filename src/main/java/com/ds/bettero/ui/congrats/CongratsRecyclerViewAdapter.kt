/*
 * Binds each drawable id in smileList to a row, marking only the row at position selectedItemId as
 * selected.
 */
package com.ds.bettero.ui.congrats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class CongratsRecyclerViewAdapter(private val smileList: List<Int>) : RecyclerView.Adapter<CongratsViewHolder>() {
     /**
      * Position of the selected row; the default -1 matches no position. Assigning it redraws
      * nothing until rows are rebound.
      */
     var selectedItemId: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CongratsViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.congrats_smile_list_item, parent, false)
        return CongratsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return smileList.size
    }

    override fun onBindViewHolder(holder: CongratsViewHolder, position: Int) {
        holder.bind(smileList[position], selectedItemId == position)
    }

}
