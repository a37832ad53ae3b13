/*
 * Adapts a position-and-view lambda to OnItemClickListener so that taps call it with the arguments
 * reordered, while long presses are dropped.
 */
package com.ds.bettero.ui.helpers

import android.view.View

class ClickForwarder(private val onClick: (position: Int, view: View) -> Unit) :
    RecyclerItemClickListener.OnItemClickListener {

    override fun onLongItemClick(child: View, position: Int) {
        //nothing
    }

    override fun onItemClick(view: View, position: Int) {
        onClick(position, view)
    }
}
