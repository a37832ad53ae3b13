package com.ds.bettero.ui.achievements

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class AchievementsRecyclerViewAdapter(private val profileListIcon: List<Int>,
                                      private val profileListTitle: List<String>,
                                      private val profileListSubTitle: List<String>
    ) : RecyclerView.Adapter<AchievementsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementsViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        return AchievementsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.achievement_list_item, parent, false))
    }

    /**
     * The count comes from the icons only, so both string lists need at least this many entries or
     * binding throws IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int {
        return profileListIcon.size
    }

    override fun onBindViewHolder(holder: AchievementsViewHolder, position: Int) {
        holder.bind(profileListIcon[position], profileListTitle[position], profileListSubTitle[position])
    }
}
