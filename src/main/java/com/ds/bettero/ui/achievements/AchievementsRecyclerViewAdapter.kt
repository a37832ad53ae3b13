/*
 * Serves rows from three parallel lists. Only the icon list sets the row count, and each bind
 * reads the same index from all three lists. A title or subtitle list shorter than the icon list
 * throws on bind.
 */
package com.ds.bettero.ui.achievements

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class AchievementsRecyclerViewAdapter(private val achievementListIcon: List<Int>,
                                      private val achievementListTitle: List<String>,
                                      private val achievementListSubTitle: List<String>
    ) : RecyclerView.Adapter<AchievementsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementsViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so that layout params are resolved.
        return AchievementsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.achievement_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return achievementListIcon.size
    }

    override fun onBindViewHolder(holder: AchievementsViewHolder, position: Int) {
        holder.bind(achievementListIcon[position], achievementListTitle[position], achievementListSubTitle[position])
    }
}
