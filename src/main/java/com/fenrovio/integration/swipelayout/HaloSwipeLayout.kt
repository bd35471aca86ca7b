package com.fenrovio.integration.swipelayout

import android.support.v7.widget.RecyclerView

object HaloSwipeLayout {

    /** A manager for [adapter]'s rows that redraws the list when a row is opened or closed. */
    @JvmStatic
    fun <T> newManager(adapter: T): SwipeItemManger where T : RecyclerView.Adapter<*>, T : SwipeAdapter {
        return object : SwipeItemBaseManger() {
            override fun notifyStateChanged() {
                adapter.notifyDataSetChanged()
            }
        }
    }
}
