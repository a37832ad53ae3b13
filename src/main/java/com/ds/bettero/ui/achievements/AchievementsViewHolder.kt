/*
 * Looks up the three row views once per inflated item, in init. bind then only writes values for
 * each position, so recycled rows skip the lookups.
 */
package com.ds.bettero.ui.achievements

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R

class AchievementsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var mTitleView: TextView? = null
    private var mSubTitleView: TextView? = null
    private var mIconView: ImageView? = null

    init {
        // get the views.
        this.mTitleView = itemView.findViewById(R.id.achievementItemTitleId)
        this.mSubTitleView = itemView.findViewById(R.id.achievementItemSubTitleId)
        this.mIconView = itemView.findViewById(R.id.achievementImageId)
    }

    fun bind(icon: Int, title: String, subTitle: String) {
        // icon is a drawable resource id, resolved with the context theme. The safe calls skip any
        // view the layout lacks.
        this.mIconView?.setImageDrawable(itemView.resources.getDrawable(icon, itemView.context.theme))
        this.mTitleView?.text = title
        this.mSubTitleView?.text = subTitle
    }
}
