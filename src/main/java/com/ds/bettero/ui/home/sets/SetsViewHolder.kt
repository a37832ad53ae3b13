/*
 * Looks up a set row's name, day-count, image and block views once when created, and bind fills
 * them from a SetEntity. The image is loaded by Glide from a signed URL wrapped in
 * GlideCacheHelper and clipped to the view's outline.
 */
package com.ds.bettero.ui.home.sets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ds.bettero.R
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper

class SetsViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val mTitleView: TextView?
    private val mDaysView: TextView?
    private val mImageView: ImageView?
    private val mBlockView : View?


    init {
        mTitleView = itemView.findViewById(R.id.setName)
        mDaysView = itemView.findViewById(R.id.setDays)
        mImageView = itemView.findViewById(R.id.setImage)
        mBlockView = itemView.findViewById(R.id.setBlockId)
    }

    fun bind(set: SetEntity?) {
        mTitleView?.text = set?.name
        // Reads "5 days" for five days, or "null days" when the set or its days list is null.
        mDaysView?.text = set?.days?.size.toString() + " " + "days"
        if (set != null) {
            mImageView?.setClipToOutline(true)
            Glide.with(itemView).load(GlideCacheHelper(DataManager().signedUrl(set.image).toString())).into(mImageView!!)
        }


    }

}
