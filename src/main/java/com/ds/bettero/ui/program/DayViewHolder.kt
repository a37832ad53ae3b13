/*
 * Binds one day of a program into a recycled list row: the day's text, a remote image and a
 * timeline marker that shows the day as finished, open or locked. bind fills the text and image
 * first. It then picks one of three private styling routines, or an inline style when no day is
 * finished. Last, it trims the connector lines at the two ends of the list. Every styling path
 * makes both lines visible through lineVisibility before that trim, so a reused row does not keep
 * a line hidden from an earlier end position.
 */
package com.ds.bettero.ui.program

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ds.bettero.R
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper

import java.util.Calendar

class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The views are looked up once in init and stay null if the layout lacks the id; every use is
     * a safe call except the image load.
     */
    private var mTitleView: TextView? = null
    private var mCheckedView: View? = null
    private var mCheckedIcView: ImageView? = null
    private var mCheckedTopLineView: View? = null
    private var mCheckedBottomLineView: View? = null
    private var mLockView: View? = null
    private var mImageView: ImageView? = null
    private var mNumView: TextView? = null
    private var mDurationView: TextView? = null
    private var mFlowerView: ImageView? = null

    init {
        mTitleView = itemView.findViewById(R.id.dayItemTitle)
        mCheckedView = itemView.findViewById(R.id.dayCheckedId)
        mCheckedIcView = itemView.findViewById(R.id.dayCheckedIcId)
        mCheckedTopLineView = itemView.findViewById(R.id.dayCheckeTopLinedId)
        mCheckedBottomLineView = itemView.findViewById(R.id.dayCheckedLinedId)
        mLockView = itemView.findViewById(R.id.dayLockId)
        mImageView = itemView.findViewById(R.id.dayImageViewId)
        mNumView = itemView.findViewById(R.id.dayNumId)
        mDurationView = itemView.findViewById(R.id.dayDurationId)
        mFlowerView = itemView.findViewById(R.id.dayFlowerId)
    }

    /**
     * position is the row index and itemCount is the list length. finishedItem is the finished
     * record paired with this row, or null. dayFinishedListSize is the number of finished days and
     * also serves as the index of the next open day.
     */
    fun bind(day: DayEntity, position: Int, itemCount: Int, finishedItem: DayFinishedEntity?, dayFinishedListSize: Int) {
        val calendar = Calendar.getInstance()
        Log.i("ProgramActivity", "initRecyclerView: ${calendar.time} item: $position")
        mTitleView?.text = day.name
        mNumView?.text = "Day ${day.number}"
        // Integer division drops the remainder, so a duration of 150 shows as "2 min".
        mDurationView?.text = "${day.duration / 60} min"
        mImageView?.setClipToOutline(true)

        // Glide gets the GlideCacheHelper object built from the signed URL string, not the string
        // itself.
        val imageUrl = GlideCacheHelper(DataManager().signedUrl(day.image).toString())

        Glide.with(itemView).load(imageUrl)
            .into(mImageView!!)

        // With no finished days, only the first row is open: it is selected with no lock, and
        // every later row is locked with grey lines.
        if (dayFinishedListSize == 0) {
            mCheckedBottomLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.unselected_line))
            mFlowerView?.setImageResource(R.drawable.ic_v_img_flower_unselected)
            mNumView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.fiveColor))

            if (position == 0) {
                mCheckedView?.isSelected = true
                mLockView?.visibility = View.GONE
                lineVisibility(true)
            } else {
                mCheckedView?.isSelected = false
                mLockView?.visibility = View.VISIBLE
                lineVisibility(true)
                mCheckedTopLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.unselected_line))
            }

        } else {
            // If finishedItem is null, the left side is compared with null, so the row falls
            // through to the next checks unless day.networkId is also null.
            if (day.networkId == finishedItem?.networkId) {
                finishedItem()
            } else if (dayFinishedListSize == position) {
                unLockItem()
            } else {
                lockItem()
            }
        }

        // This runs after styling because each style sets both lines visible; the first row loses
        // its top line and the last row loses its bottom line.
        if (position == 0) {
            mCheckedTopLineView?.visibility = View.GONE
        } else if (position == itemCount - 1)
            mCheckedBottomLineView?.visibility = View.GONE
    }

    private fun finishedItem() {
        mLockView?.visibility = View.GONE
        // INVISIBLE keeps the plain marker's space while the check icon is shown in its place.
        mCheckedView?.visibility = View.INVISIBLE
        mCheckedIcView?.visibility = View.VISIBLE
        mCheckedView?.isSelected = false
        lineVisibility(true)
        mCheckedTopLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.selected_line))
        mCheckedBottomLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.selected_line))
        mFlowerView?.setImageResource(R.drawable.ic_v_img_flower_selected)
        mNumView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.selected))
    }

    private fun unLockItem() {
        mLockView?.visibility = View.GONE
        mCheckedView?.visibility = View.VISIBLE
        mCheckedView?.isSelected = true
        mCheckedIcView?.visibility = View.INVISIBLE
        lineVisibility(true)
        mCheckedTopLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.selected_line))
        mCheckedBottomLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.unselected_line))
        mFlowerView?.setImageResource(R.drawable.ic_v_img_flower_unselected)
        mNumView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.fiveColor))
    }

    private fun lockItem() {
        mLockView?.visibility = View.VISIBLE
        mCheckedView?.isSelected = false
        mCheckedView?.visibility = View.VISIBLE
        mCheckedIcView?.visibility = View.INVISIBLE
        mLockView?.visibility = View.VISIBLE
        lineVisibility(true)
        mCheckedTopLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.unselected_line))
        mCheckedBottomLineView?.setBackground(ContextCompat.getDrawable(itemView.context, R.color.unselected_line))
        mFlowerView?.setImageResource(R.drawable.ic_v_img_flower_unselected)
        mNumView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.fiveColor))
    }

    /**
     * True shows both connector lines and false removes both with GONE; every call in this class
     * passes true.
     */
    private fun lineVisibility(isAll: Boolean) {
        mCheckedTopLineView?.visibility = if (isAll) View.VISIBLE else View.GONE
        mCheckedBottomLineView?.visibility = if (isAll) View.VISIBLE else View.GONE
    }
}
