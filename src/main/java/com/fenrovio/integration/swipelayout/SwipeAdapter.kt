package com.fenrovio.integration.swipelayout

/** What a swipe list adapter tells its SwipeItemManger about its rows. */
interface SwipeAdapter {

    /** The id of the SwipeLayout inside a row's view. */
    fun getSwipeLayoutId(): Int

    fun isPositionSwipeEnable(position: Int): Boolean

    /** The key under which the row's open state is kept. */
    fun getPositionItemPrimaryKey(position: Int): Long
}
