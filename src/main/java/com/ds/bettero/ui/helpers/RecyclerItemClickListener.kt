/*
 * Turns raw touches on a RecyclerView into item taps and long presses for an OnItemClickListener.
 * Every touch reaches onInterceptTouchEvent, which feeds the gesture detector. When the detector
 * reports a single tap up, the child under the finger is passed to onItemClick and the event is
 * consumed. Long presses skip the intercept return value and are reported from the detector's own
 * onLongPress callback.
 */
package com.ds.bettero.ui.helpers

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class RecyclerItemClickListener(recyclerView: RecyclerView,
                                     private val mListener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {

    private var mGestureDetector: GestureDetector

    init {
        // Replaced right below by a detector that also reports long presses
        mGestureDetector = GestureDetector(
            recyclerView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent) {

                }

            })

        mGestureDetector = GestureDetector(
            recyclerView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    // The child is looked up again from the long-press event's coordinates, so a
                    // press that ends up over empty space reports nothing.
                    val childView = recyclerView.findChildViewUnder(e.x, e.y)
                    if (childView != null && mListener != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while
                        // the adapter is updating, and that value is passed to listeners
                        // unchanged.
                        mListener.onLongItemClick(childView, recyclerView.getChildAdapterPosition(childView))
                    }
                }

            })
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onLongItemClick(child: View, position: Int)
    }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        // The detector is fed only when a child is under the touch and a listener exists. Gestures
        // that begin over empty space are therefore never tracked, and a tap there is never
        // reported.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView))
            return true
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }
}
