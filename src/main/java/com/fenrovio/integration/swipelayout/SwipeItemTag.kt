/*
 * Stored on a SwipeLayout so a rebind can update its listeners' key.
 */
package com.fenrovio.integration.swipelayout

data class SwipeItemTag(
    var primaryKey: Long = 0L,
    var layoutListener: SwipeItemLayoutListener,
    var swipeListener: SwipeItemSwipeListener
)
