package com.fenrovio.android.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Lets a RecyclerView placed inside a nested scrolling parent measure its full content and
 * hands scrolling over to that parent.
 */
fun RecyclerView.fixNestedScroll() {
    // Both settings apply only when a layout manager is already attached; calling this before
    // setting one leaves measuring unchanged.
    layoutManager?.let {
        if (it is LinearLayoutManager) {
            it.isSmoothScrollbarEnabled = true
        }

        @Suppress("deprecation")
        it.isAutoMeasureEnabled = true
    }

    setHasFixedSize(true)
    // The outer parent performs the scrolling while this view lays out at full height.
    isNestedScrollingEnabled = false
}
