/*
 * Provides extension functions that attach a RecyclerItemClickListener to a RecyclerView, each
 * wrapping the caller's lambdas in an OnItemClickListener. Every call adds another item touch
 * listener instead of replacing an earlier one.
 */
package com.ds.bettero.ui.helpers

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Both handlers default to no-ops, so a caller can supply only a tap handler or only a long-press
 * handler. The tap lambda takes (position, view), the reverse of the interface's argument order.
 */
fun RecyclerView.setOnItemClickListener(
        onClick: (position: Int, view: View) -> Unit = { _: Int, _: View -> },
        onLongClick: (position: Int) -> Unit = {}
) {
    addOnItemTouchListener(
            RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {

                override fun onLongItemClick(child: View, position: Int) {
                    onLongClick(position)
                }
                override fun onItemClick(view: View, position: Int) {
                    onClick(position, view)
                }
            }))
}
fun RecyclerView.onItemClick(
        action: (position: Int, view: View) -> Unit
) {
    // This local class shadows the top-level ClickForwarder of the same name and behaves the same
    // way: it forwards taps and ignores long presses.
    class ClickForwarder(private val onClick: (position: Int, view: View) -> Unit) :
            RecyclerItemClickListener.OnItemClickListener {

        override fun onLongItemClick(child: View, position: Int) {
            //nothing
        }

        override fun onItemClick(view: View, position: Int) {
            onClick(position, view)
        }
    }
    addOnItemTouchListener(
            RecyclerItemClickListener(this, ClickForwarder(action)))
}

fun RecyclerView.onLongItemClick(
        action: (position: Int) -> Unit
) {
    class ClickForwarder(private val onClick: (position: Int) -> Unit) :
            RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
        }

        override fun onLongItemClick(child: View, position: Int) {
            onClick(position)
        }
    }
    addOnItemTouchListener(
            RecyclerItemClickListener(this, ClickForwarder(action)))
}
