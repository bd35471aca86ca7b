/*
 * Base adapter that links each bound item's SwipeLayout to a shared swipe manager and then hands
 * off to onBindViewHolderImpl. On a view's first bind it attaches new listeners and registers the
 * layout. On later binds of a recycled view it points the existing listeners at the new position's
 * key. By default every position can swipe and the position serves as the key.
 */
package com.fenrovio.integration.swipelayout

import android.support.v7.widget.RecyclerView
import android.view.View
import com.daimajia.swipe.SwipeLayout

/**
 * 滑动列表基础抽象实现
 * */
abstract class SwipeRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>(),
    SwipeAdapter {

    val swipeManager: SwipeItemManger = HaloSwipeLayout.newManager(this)

    override fun isPositionSwipeEnable(position: Int): Boolean = true

    /**
     * Position keys move when items are inserted or removed, so open state follows the position
     * unless this is overridden.
     */
    override fun getPositionItemPrimaryKey(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (isPositionSwipeEnable(position)) {
            val swipeLayoutId = getSwipeLayoutId()
            val swipeLayout =
                holder.itemView.findViewById<View>(swipeLayoutId) as? SwipeLayout
                    ?: throw IllegalStateException("can not find SwipeLayout in target view")

            val primaryKey = getPositionItemPrimaryKey(position)
            // A tag under the layout id marks a view that is already set up; without this check, a
            // recycled view would pile up duplicate listeners.
            val swipeItemTag = swipeLayout.getTag(swipeLayoutId) as? SwipeItemTag
            if (swipeItemTag == null) {
                val layoutListener = SwipeItemLayoutListener(primaryKey, swipeManager)
                val swipeListener = SwipeItemSwipeListener(primaryKey, swipeManager)
                swipeLayout.apply {
                    addSwipeListener(swipeListener)
                    addOnLayoutListener(layoutListener)
                    setTag(
                        swipeLayoutId,
                        SwipeItemTag(
                            primaryKey = primaryKey,
                            layoutListener = layoutListener,
                            swipeListener = swipeListener
                        )
                    )
                }
                swipeManager.addSwipeLayout(swipeLayout)
            } else {
                swipeItemTag.layoutListener.setPrimaryKey(primaryKey)
                swipeItemTag.swipeListener.primaryKey = primaryKey
                swipeItemTag.primaryKey = primaryKey
            }
        }
        onBindViewHolderImpl(holder, position)
    }

    abstract fun onBindViewHolderImpl(holder: VH, position: Int)
}
