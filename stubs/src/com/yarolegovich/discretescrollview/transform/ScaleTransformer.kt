// Stand-in for DiscreteScrollView's ScaleTransformer (com.yarolegovich.discretescrollview.transform.ScaleTransformer).
package com.yarolegovich.discretescrollview.transform

import android.view.View
import kotlin.math.abs

/**
 * Scales an item by its distance from the centre: maxScale when centred, shrinking linearly to
 * minScale one item width away and beyond, about the chosen pivot.
 */
class ScaleTransformer private constructor(
    private val maxScale: Float,
    private val minScale: Float,
    private val pivotX: Pivot.X,
    private val pivotY: Pivot.Y
) {
    /** position: the item's offset from the centre in item widths (0 centred, -1 one to the left). */
    fun transformItem(item: View, position: Float) {
        pivotX.setOn(item)
        pivotY.setOn(item)
        val closeness = 1f - abs(position).coerceAtMost(1f)
        val scale = minScale + (maxScale - minScale) * closeness
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var maxScale = 1f
        private var minScale = 1f
        private var pivotX = Pivot.X.CENTER
        private var pivotY = Pivot.Y.BOTTOM

        fun setMaxScale(scale: Float) = apply { maxScale = scale }

        fun setMinScale(scale: Float) = apply { minScale = scale }

        fun setPivotX(pivot: Pivot.X) = apply { pivotX = pivot }

        fun setPivotY(pivot: Pivot.Y) = apply { pivotY = pivot }

        fun build() = ScaleTransformer(maxScale, minScale, pivotX, pivotY)
    }
}
