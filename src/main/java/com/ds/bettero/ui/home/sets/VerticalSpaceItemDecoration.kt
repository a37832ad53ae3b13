package com.ds.bettero.ui.home.sets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds verticalSpaceHeight pixels below every row but the last, and topSpaceHeight pixels above
 * the first row.
 */
class VerticalSpaceItemDecoration(
    private val verticalSpaceHeight: Int,
    private val topSpaceHeight: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = topSpaceHeight
        }
        if (position != (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = verticalSpaceHeight
        }
    }
}
