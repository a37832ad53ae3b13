/*
 * Renders one profile row, choosing its icon and trailing widget from the row's position rather
 * than from its title. The age row shows the age text plus an arrow, the notifications row shows
 * only a switch, and every other row shows only an arrow. Holders are recycled between positions,
 * so each branch sets the visibility of all three trailing views; otherwise a holder reused from
 * the age or switch row would keep showing stale widgets.
 */
package com.ds.bettero.ui.home.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

class ProfileViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Each lookup is nullable, so a layout missing one of these IDs turns the matching updates
     * into no-ops instead of crashes.
     */
    private val mTitleView: TextView? = v.findViewById(R.id.profileItemTitleId)
    private val mIconView: ImageView? = v.findViewById(R.id.profileItemImgId)
    private val mAgeView: TextView? = v.findViewById(R.id.profileItemAgeId)
    private val mArrowView: ImageView? = v.findViewById(R.id.profileItemArrowId)
    private val mSwitchView: SwitchCompat? = v.findViewById(R.id.profileItemSwitchId)


    fun bind(title: Int, age: Int?, notificationIsOn: Boolean?, position: Int) {
        setIcon(position)

        mTitleView?.text = itemView.context.getString(title)
        when (position) {
            2 -> {
                mAgeView?.visibility = View.VISIBLE
                mArrowView?.visibility = View.VISIBLE
                mSwitchView?.visibility = View.GONE
                // A null age shows empty text rather than the word null.
                mAgeView?.text = age?.toString() ?: ""
            }
            3 -> {
                mArrowView?.visibility = View.GONE
                mAgeView?.visibility = View.GONE
                mSwitchView?.visibility = View.VISIBLE
                // A null notification state is shown as unchecked.
                mSwitchView?.isChecked = notificationIsOn ?: false
            }
            5 -> {
                mAgeView?.visibility = View.GONE
                mArrowView?.visibility = View.VISIBLE
                mSwitchView?.visibility = View.GONE
            }
            else -> {
                mAgeView?.visibility = View.GONE
                mArrowView?.visibility = View.VISIBLE
                mSwitchView?.visibility = View.GONE
            }
        }
    }

    private fun setIcon(position: Int) {
        // The icon is set as the view's background rather than its image source. Position 5, and
        // any position beyond the listed ones, uses the fallback drawable.
        mIconView?.setBackgroundResource(
            when (position) {
                0 -> R.drawable.v_ic_subscription
                1 -> R.drawable.v_ic_your_goal
                2 -> R.drawable.v_ic_age
                3 -> R.drawable.v_ic_notification
                4 -> R.drawable.v_ic_about_better_o
                else -> R.drawable.v_ic_little_secret
            }
        )
    }


}
