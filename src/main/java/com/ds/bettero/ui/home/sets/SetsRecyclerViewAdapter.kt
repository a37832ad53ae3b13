/*
 * Shows set rows in a RecyclerView. setSets swaps in new lists and calls notifyDataSetChanged, so
 * every visible row rebinds. onBindViewHolder then gives each SetsViewHolder the SetEntity at its
 * position.
 */
package com.ds.bettero.ui.home.sets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.entities.SetFinishedEntity

class SetsRecyclerViewAdapter : RecyclerView.Adapter<SetsViewHolder>() {

    private var sets = listOf<SetEntity>()
    private var finishedSets = listOf<SetFinishedEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SetsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.set_list_item, parent, false)
        return SetsViewHolder(view)
    }

    /**
     * The count follows only sets; until setSets is called the list is empty and no rows show.
     */
    override fun getItemCount() = sets.size

    override fun onBindViewHolder(holder: SetsViewHolder, position: Int) {
       val set  = sets[position]
        holder.bind(set)
    }

    internal fun setSets(sets: List<SetEntity>, finishedSets: List<SetFinishedEntity>) {
        this.sets = sets
        this.finishedSets = finishedSets
        notifyDataSetChanged()
    }
}
