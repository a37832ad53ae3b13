/*
 * Adapter that lists day entities and pairs each one with a finished-day record that has the same
 * network id. setDays replaces both lists together and redraws every row.
 */
package com.ds.bettero.ui.program

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.DayFinishedEntity

class DayRecyclerViewAdapter(
    private var days: List<DayEntity> = listOf(),
    private var dayFinishedList: List<DayFinishedEntity> = listOf(),
) : RecyclerView.Adapter<DayViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.day_list_item, parent, false)
        return DayViewHolder(view)
    }

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val item = days[position]
        // Passes the row index, the total day count, the matching finished record (null if none)
        // and the number of finished records. With duplicate ids, find returns the first match.
        holder.bind(item, position, itemCount ,dayFinishedList.find { it.networkId == item.networkId}, dayFinishedList.count())
    }

    /**
     * Both lists are assigned before the notify call, so the redraw pairs the new days with the
     * new finished records.
     */
    internal fun setDays(days: List<DayEntity>, dayFinishedList: List<DayFinishedEntity>) {
        this.days = days
        this.dayFinishedList = dayFinishedList
        notifyDataSetChanged()
    }
}
