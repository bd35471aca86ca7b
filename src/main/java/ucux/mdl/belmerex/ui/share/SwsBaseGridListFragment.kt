/*
 * Shows a refreshable list as a two-column grid with transparent gaps on a white background, for
 * subclasses to fill.
 */
package ucux.mdl.belmerex.ui.share

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.fenrovio.android.util.dimen
import com.fenrovio.android.widget.ItemDecorationGrid

import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.mdl.belmerex.R

open class SwsBaseGridListFragment : RefreshFragment2() {

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setLayoutManager(GridLayoutManager(context, 2))
        val sp = activity.dimen(R.dimen.margin_view_small)
        // The span count must equal the layout manager's two columns so gaps line up. The
        // transparent divider leaves only the small-margin spacing visible.
        val decoration = ItemDecorationGrid.Builder().setDividerColor(context.resources.getColor(android.R.color.transparent))
                .setSpanCount(2)
                .setSpaceSize(sp)
                .build()
        recyclerView.addItemDecoration(decoration)
        refreshLayout.setBackgroundResource(R.color.white)
    }

}
