/*
 * Adapts the fixed list of title string resources into rows and also carries two values that only
 * specific rows display: the age and the notification state. The fragment changes these through
 * setNewAge and setSwitchStatus, each of which refreshes just the row at its hard-coded position.
 */
package com.ds.bettero.ui.home.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

class ProfileRecyclerViewAdapter(
    private val profileListTitle: List<Int>,
    private var notificationIsOn: Boolean?
) :
    RecyclerView.Adapter<ProfileViewHolder>() {

    var age: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.profile_list_item, parent, false)
        return ProfileViewHolder(inflatedView)
    }

    override fun getItemCount(): Int = profileListTitle.size

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val item = profileListTitle[position]
        holder.bind(item, age, notificationIsOn, position)
    }

    fun setNewAge(newAge: Int?) {
        age = newAge
        // Index 2 must remain the age row's position in the title list, or a different row gets
        // redrawn.
        notifyItemChanged(2)
    }

    fun setSwitchStatus(isNotificationTurnOn: Boolean) {
        notificationIsOn = isNotificationTurnOn
        // Index 3 must remain the notifications row's position.
        notifyItemChanged(3)
    }
}
