package ucux.mdl.belmerex.ui.construct.home

import android.content.Context
import android.view.ViewGroup

import ucux.mdl.belmerex.viewmodel.meta.MetaCourseVM
import ucux.mdl.common.widget.listgrid.ListGridVH

/**
 * A micro-lesson in the grid: cover, name and date; an unpublished one says so after its date.
 */
class SwsMetaCourseListGridVH(ctx: Context, parent: ViewGroup?) : ListGridVH(ctx, parent) {

    fun bindData(data: MetaCourseVM) {
        super.bindData(data)
    }
}
