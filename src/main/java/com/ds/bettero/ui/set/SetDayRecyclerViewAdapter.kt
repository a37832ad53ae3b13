/*
 * Shows a list of DayEntity rows in a RecyclerView, inflating day_list_item for each row and
 * passing every row the same isFinishedPrevSet flag that was given at construction.
 */
package com.ds.bettero.ui.set

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R
import com.ds.bettero.data.entities.DayEntity

class SetDayRecyclerViewAdapter(
        private val isFinishedPrevSet: Boolean = false
) : RecyclerView.Adapter<SetDayViewHolder>() {
    private var days = emptyList<DayEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SetDayViewHolder =
            SetDayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.day_list_item, parent, false))

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: SetDayViewHolder, position: Int) {
        holder.bind(day = days[position], position = position, isFinishedPrevSet = isFinishedPrevSet)
    }

    /**
     * Keeps the given list as it is; getItemCount and onBindViewHolder read from it, so rows show
     * the new list the next time the adapter is refreshed.
     */
    internal fun setDays(days: List<DayEntity>) {
        this.days = days
    }
}
