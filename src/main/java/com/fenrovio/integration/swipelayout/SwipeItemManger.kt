package com.fenrovio.integration.swipelayout

import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.util.Attributes

/**
 * Keeps which rows of a swipe list are open (by primary key), one at a time or several, and the
 * swipe layouts shown.
 */
interface SwipeItemManger {

    var mode: Attributes.Mode

    fun isOpen(primaryKey: Long): Boolean

    fun openItem(primaryKey: Long)

    fun addOpenedItem(primaryKey: Long)

    fun closeItem(primaryKey: Long)

    fun removeOpenedItem(primaryKey: Long)

    fun getOpenedItems(): List<Long>

    fun closeAllItems()

    fun closeAllExcept(layout: SwipeLayout?)

    fun getSwipeLayouts(): List<SwipeLayout>

    fun addSwipeLayout(layout: SwipeLayout)

    fun removeSwipeLayout(layout: SwipeLayout)
}
