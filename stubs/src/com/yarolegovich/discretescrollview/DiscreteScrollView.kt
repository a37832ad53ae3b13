// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.DiscreteScrollView), a snapping carousel.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

/**
 * A horizontal RecyclerView that snaps one item to its centre. Side padding of half the free width
 * lets the first and the last item reach the centre too, with their neighbours showing beside
 * them. The item transformer is applied to every child after each layout and scroll.
 */
class DiscreteScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var itemTransformer: ScaleTransformer? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        LinearSnapHelper().attachToRecyclerView(this)
        clipToPadding = false
    }

    fun setItemTransformer(transformer: ScaleTransformer) {
        itemTransformer = transformer
        applyItemTransformer()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val child = getChildAt(0)
        if (child != null) {
            val sidePadding = ((width - child.width) / 2).coerceAtLeast(0)
            if (sidePadding != paddingLeft || sidePadding != paddingRight) {
                // Lay out again inside the new padding, from the same first item
                setPadding(sidePadding, paddingTop, sidePadding, paddingBottom)
                scrollToPosition(getChildAdapterPosition(child))
                super.onLayout(changed, l, t, r, b)
            }
        }
        applyItemTransformer()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        applyItemTransformer()
    }

    private fun applyItemTransformer() {
        val transformer = itemTransformer ?: return
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.width == 0) continue
            val childCentre = (child.left + child.right) / 2f
            transformer.transformItem(child, (childCentre - centre) / child.width)
        }
    }
}
