/*
 * Holds a program row's title, day-progress and image views, looked up once at construction, and
 * bind fills them from a program plus a count of days done. The image loads through Glide from a
 * signed URL wrapped in GlideCacheHelper.
 */
package com.ds.bettero.ui.home.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ds.bettero.R
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper

class ProgramsViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mTitleView: TextView?
    private val mDaysView: TextView?
    private val mImageView: ImageView?

    init {
        mTitleView = itemView.findViewById(R.id.programName)
        mDaysView = itemView.findViewById(R.id.programDays)
        mImageView = itemView.findViewById(R.id.programImage)
    }

    fun bind(program: ProgramEntity?, dayCount: Int) {
        mTitleView?.text = program?.name
        // With dayCount 3 and seven days this reads "3/7"; a null program or days list gives
        // "3/null".
        mDaysView?.text = "$dayCount/" + program?.days?.size.toString()
        if (program != null) {
            mImageView?.setClipToOutline(true)
            Glide.with(itemView).load(GlideCacheHelper(DataManager().signedUrl(program.image).toString())).into(mImageView!!)
        }
    }
}
