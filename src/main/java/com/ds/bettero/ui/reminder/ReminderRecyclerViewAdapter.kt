/*
 * Lists the reminder day options and tracks the selected row and the date text for row 2.
 * ReminderActivity calls onSelected on each tap and setDay after the date dialog, and every bind
 * hands both values to the holder.
 */
package com.ds.bettero.ui.reminder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

class ReminderRecyclerViewAdapter(private val reminderListTitle: List<String>)
     : RecyclerView.Adapter<ReminderViewHolder>() {
    /**
     * Starts at row 1, matching the tomorrow default in ReminderActivity's calendar.
     */
    var selectedItemId: Int = 1;
    var dayString: String = "";

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.reminder_choose_day_list_item, parent, false)
        return ReminderViewHolder(view)
    }

    override fun getItemCount() = reminderListTitle.size

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
        holder.bind(reminderListTitle[position], this.selectedItemId == position, position, dayString)
    }

    fun setDay(date: String) {
        dayString = date
        // Only row 2 shows the date, so only it is rebound.
        this.notifyItemChanged(2)
    }

    fun onSelected(pos: Int) {
        this.selectedItemId = pos;
        this.notifyDataSetChanged();
    }
}
