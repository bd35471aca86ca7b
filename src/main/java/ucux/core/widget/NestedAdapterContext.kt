package ucux.core.widget

import android.support.v7.widget.RecyclerView

/**
 * Context of an adapter whose rows hold their own RecyclerView: the rows share one view pool.
 */
interface NestedAdapterContext {
    val viewPool: RecyclerView.RecycledViewPool
}
