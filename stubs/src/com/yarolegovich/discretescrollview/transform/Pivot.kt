// Stand-in for DiscreteScrollView's Pivot (com.yarolegovich.discretescrollview.transform.Pivot).
package com.yarolegovich.discretescrollview.transform

import android.view.View

/** Where on an item its scale is centred, as a fraction of the item's width or height. */
class Pivot {
    enum class X(private val fraction: Float) {
        CENTER(0.5f);

        fun setOn(view: View) {
            view.pivotX = view.width * fraction
        }
    }

    enum class Y(private val fraction: Float) {
        BOTTOM(1f);

        fun setOn(view: View) {
            view.pivotY = view.height * fraction
        }
    }
}
