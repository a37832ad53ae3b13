/*
 * Binds one reminder day row: its title, its selected state and, for row 2 only, an arrow and the
 * chosen date text.
 */
package com.ds.bettero.ui.reminder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val reminderTitleView = itemView.findViewById<TextView?>(R.id.reminderChooseDayItemTextId)
    private val reminderArrowView = itemView.findViewById<ImageView?>(R.id.reminderWeekDayArrowId)
    private val selectedItemView = itemView.findViewById<View?>(R.id.reminderChooseDayItemPointId)
    private val weekDayItemView = itemView.findViewById<TextView?>(R.id.reminderWeekDayTextId)

    fun bind(title: String, isSelected: Boolean, position: Int, dayString: String) {
        if (reminderTitleView != null) {
            reminderTitleView.text = title;
        }

        // Row 2 is the custom date row. The other rows hide both views explicitly, because
        // recycled holders may still show them from an earlier bind at position 2.
        if (position == 2) {
            reminderArrowView?.visibility = View.VISIBLE
            weekDayItemView?.visibility = View.VISIBLE
            weekDayItemView?.text = dayString

        } else {
            reminderArrowView?.visibility = View.GONE
            weekDayItemView?.visibility = View.GONE
        }
        // The row's selected state is set for every position, so a recycled holder never keeps an
        // old highlight.
        this.itemView.isSelected = isSelected
    }
}
