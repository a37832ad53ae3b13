/*
 * Works as a RecyclerView item decoration: getItemOffsets leaves dotsPadding pixels under each
 * item, and onDrawOver paints the dashes over that space after the children are drawn.
 * centerPosition looks only at attached children and picks the active dash from their horizontal
 * midpoints.
 */
package com.ds.bettero.ui.home.programs

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Draws one dash per item in a strip dotsPadding high below the cards, centred horizontally. The
 * dash of the item nearest the centre is drawn in colorActive, the others in colorInactive.
 */
class ProgramsPagerIndicator(
    private val dotsHeight: Int,
    private val dotsPadding: Int,
    private val dotsWidth: Int,
    private val colorInactive: Int,
    private val colorActive: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = parent.adapter?.itemCount ?: 0
        if (itemCount == 0) return

        // The gap between dashes equals dotsHeight. For example, 4 items, dotsWidth 20 and
        // dotsHeight 4 give 80 + 12 = 92; on a 360-pixel list, startX is 134.
        val totalWidth = itemCount * dotsWidth + (itemCount - 1) * dotsHeight
        val startX = (parent.width - totalWidth) / 2f
        // This centres the dash in the bottom strip: with height 640, dotsPadding 40 and
        // dotsHeight 4, top is 618 and the dash spans 618 to 622, inside the 600 to 640 strip.
        val top = parent.height - (dotsPadding + dotsHeight) / 2f
        // NO_POSITION when no child is attached, in which case no index matches and every dash is
        // inactive.
        val activePosition = centerPosition(parent)

        for (i in 0 until itemCount) {
            paint.color = if (i == activePosition) colorActive else colorInactive
            val left = startX + i * (dotsWidth + dotsHeight)
            c.drawRect(left, top, left + dotsWidth, top + dotsHeight, paint)
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dotsPadding
    }

    private fun centerPosition(parent: RecyclerView): Int {
        val center = parent.width / 2
        var position = RecyclerView.NO_POSITION
        var distance = Int.MAX_VALUE
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The strict comparison keeps the earlier child on a tie, and a child that is being
            // removed can report NO_POSITION.
            val childDistance = abs((child.left + child.right) / 2 - center)
            if (childDistance < distance) {
                distance = childDistance
                position = parent.getChildAdapterPosition(child)
            }
        }
        return position
    }
}
