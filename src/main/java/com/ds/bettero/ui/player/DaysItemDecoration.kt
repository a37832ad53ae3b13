package com.ds.bettero.ui.player

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the first and the last day of the strip so that each of them can snap to its centre.
 */
class DaysItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        if (position != 0 && position != lastPosition) return

        // Rows are not laid out yet when this runs for the first time, so measure the row here.
        if (view.width == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        val rowWidth = if (view.width == 0) view.measuredWidth else view.width
        val sidePadding = ((parent.width - rowWidth) / 2).coerceAtLeast(0)
        if (position == 0) outRect.left = sidePadding
        if (position == lastPosition) outRect.right = sidePadding
    }
}
