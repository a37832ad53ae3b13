/*
 * Turns the list of goal strings into rows, one per string, and marks as selected the row whose
 * position equals selectedItemId. The owner changes selectedItemId and must call a notify method
 * itself, because setting it does not trigger a rebind.
 */
package com.ds.bettero.ui.welcome

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

class WelcomeSecondRecyclerViewAdapter(private val list: List<String>) :
    RecyclerView.Adapter<WelcomeSecondViewHolder>() {

    var selectedItemId = -1


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WelcomeSecondViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.goals_list_item, parent, false)
        return WelcomeSecondViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: WelcomeSecondViewHolder, position: Int) {
        holder.bind(list[position], selectedItemId == position)
    }


}
