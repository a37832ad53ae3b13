/*
 * Binds one DayEntity to a day list row. bind first hides the checked marker and its two
 * connecting lines, and may hide the lock. It then fills in the name, day number and duration
 * text, and loads the day image through Glide. Child views are looked up once, when the holder is
 * created, and are reused on every bind.
 */
package com.ds.bettero.ui.set

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ds.bettero.R
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper

class SetDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var mTitleView: TextView? = itemView.findViewById(R.id.dayItemTitle)

    private var mCheckedView: View? = itemView.findViewById(R.id.dayCheckedId)
    private var mCheckedTopLineView: View? = itemView.findViewById(R.id.dayCheckeTopLinedId)
    private var mCheckedBottomLineView: View? = itemView.findViewById(R.id.dayCheckedLinedId)

    private var mLockView: View? = itemView.findViewById(R.id.dayLockId)
    private var mImageView: ImageView? = itemView.findViewById(R.id.dayImageViewId)
    private var mNumView: TextView? = itemView.findViewById(R.id.dayNumId)
    private var mDurationView: TextView? = itemView.findViewById(R.id.dayDurationId)

    fun bind(day: DayEntity, position: Int, isFinishedPrevSet: Boolean) {
        viewVisibility()

        // When the flag is false, the lock keeps the visibility set by the layout or by an earlier
        // bind.
        if (isFinishedPrevSet) mLockView?.visibility = View.GONE

        mTitleView?.text = day.name
        mNumView?.text = "Day ${day.number}"
        // Duration is divided by 60 using integer division, so 300 gives "5 min" and 119 gives "1
        // min".
        mDurationView?.text = "${day.duration/60} min"

        // The image field becomes a signed URL, and its string form is wrapped in GlideCacheHelper
        // to serve as Glide's load model; the !! below throws if the layout has no image view.
        val imageUrl = DataManager().signedUrl(day.image)
        val glideRequest = GlideCacheHelper(imageUrl.toString())
        mImageView?.clipToOutline = true
        Glide.with(itemView).load(glideRequest).into(mImageView!!)
    }

    private fun viewVisibility() {
        mCheckedView?.visibility = View.GONE

        mCheckedTopLineView?.visibility = View.GONE
        mCheckedBottomLineView?.visibility = View.GONE
    }
}
