/*
 * Tracks which list items are open, keyed by primary key: in Single mode one stored key (with -1
 * meaning none), in Multiple mode a set of keys. It also keeps the SwipeLayouts currently shown,
 * so it can close them as views. openItem and closeItem change the state and then call the
 * subclass's notifyStateChanged, while addOpenedItem and removeOpenedItem only change the state,
 * for callers reacting to swipe events.
 */
package com.fenrovio.integration.swipelayout

import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.util.Attributes

/**
 * The swipe item manager is responsible for managing the open state of the swipe item on the list.
 * The derived class can specific which state management mode should be available.
 */
abstract class SwipeItemBaseManger : SwipeItemManger {
    protected var openedPrimaryKey = -1L
    protected var openedPrimaryKeys: MutableSet<Long> = HashSet()
    protected var shownLayouts: MutableSet<SwipeLayout> = HashSet()

    /**
     * Switching mode drops all open keys and tracked layouts, so state from one mode never carries
     * into the other; setting the same mode again keeps everything.
     */
    override var mode: Attributes.Mode = Attributes.Mode.Single
        set(value) {
            if (value != field) {
                field = value
                openedPrimaryKey = -1
                openedPrimaryKeys.clear()
                shownLayouts.clear()
            }
        }

    /**
     * In Single mode a key is open only if it equals the one stored key; for example, after
     * addOpenedItem(5) then addOpenedItem(7), isOpen(5) is false.
     */
    override fun isOpen(primaryKey: Long): Boolean {
        return if (mode == Attributes.Mode.Multiple) {
            openedPrimaryKeys.contains(primaryKey)
        } else {
            openedPrimaryKey == primaryKey
        }
    }

    override fun openItem(primaryKey: Long) {
        addOpenedItem(primaryKey)
        notifyStateChanged()
    }

    override fun addOpenedItem(primaryKey: Long) {
        if (mode == Attributes.Mode.Multiple) {
            if (!openedPrimaryKeys.contains(primaryKey)) {
                openedPrimaryKeys.add(primaryKey)
            }
        } else {
            openedPrimaryKey = primaryKey
        }
    }

    override fun closeItem(primaryKey: Long) {
        removeOpenedItem(primaryKey)
        notifyStateChanged()
    }

    /**
     * In Single mode the stored key clears only if it matches, so closing an older item leaves the
     * current one open.
     */
    override fun removeOpenedItem(primaryKey: Long) {
        if (mode == Attributes.Mode.Multiple) {
            openedPrimaryKeys.remove(primaryKey)
        } else {
            if (openedPrimaryKey == primaryKey) {
                openedPrimaryKey = -1
            }
        }
    }

    override fun getOpenedItems(): List<Long> {
        return openedPrimaryKeys.toList()
    }

    /**
     * Closes every tracked layout as a view as well as clearing the state, and does not call
     * notifyStateChanged.
     */
    override fun closeAllItems() {
        if (mode == Attributes.Mode.Multiple) {
            openedPrimaryKeys.clear()
        } else {
            openedPrimaryKey = -1
        }

        for (it in shownLayouts) {
            it.close()
        }
    }

    /**
     * Only closes views; the open keys stay until each layout's close callback removes them.
     */
    override fun closeAllExcept(layout: SwipeLayout?) {
        for (l in shownLayouts) {
            if (l != layout) l.close()
        }
    }

    override fun getSwipeLayouts(): List<SwipeLayout> {
        return shownLayouts.toList()
    }

    override fun addSwipeLayout(layout: SwipeLayout) {
        shownLayouts.add(layout)
    }

    override fun removeSwipeLayout(layout: SwipeLayout) {
        shownLayouts.remove(layout)
    }

    abstract fun notifyStateChanged()
}
