/*
 * Adapter that shows a nullable list of strings as rows and highlights the row whose index equals
 * an internal counter. Callers move the counter forward or back one step at a time, and each step
 * redraws every row.
 */
package com.ds.bettero.ui.player

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class PlayerRecyclerViewAdapter(
    private val list: List<String>?
) : RecyclerView.Adapter<PlayerViewHolder>() {
    /**
     * The highlighted index starts at 0 and has no bounds check, so stepping past either end
     * leaves no row highlighted.
     */
    private var currentPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.player_days_item, parent, false)
        return PlayerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so nothing is shown.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        // The empty-string fallback only applies when the list is null, which also makes the count
        // 0.
        val item = list?.get(position) ?: ""
        holder.bind(item, currentPosition == position)
    }

    fun setPlusPosition() {
        currentPosition++
        notifyDataSetChanged()
    }
    fun setMinusPosition() {
        currentPosition--
        notifyDataSetChanged()
    }
}
