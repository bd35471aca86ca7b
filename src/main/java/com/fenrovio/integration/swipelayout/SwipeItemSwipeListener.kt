/*
 * Passes one layout's swipe events to the manager: finishing an open records primaryKey, closing
 * removes it, and in Single mode starting to open first closes every other shown layout.
 */
package com.fenrovio.integration.swipelayout

import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.util.Attributes

class SwipeItemSwipeListener(
    var primaryKey: Long,
    val manger: SwipeItemManger
) : SimpleSwipeListener() {

    override fun onClose(layout: SwipeLayout?) {
        manger.removeOpenedItem(primaryKey)
    }

    override fun onStartOpen(layout: SwipeLayout?) {
        if (manger.mode == Attributes.Mode.Single) {
            manger.closeAllExcept(layout)
        }
    }

    override fun onOpen(layout: SwipeLayout?) {
        manger.addOpenedItem(primaryKey)
    }
}
