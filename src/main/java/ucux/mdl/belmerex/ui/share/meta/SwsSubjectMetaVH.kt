package ucux.mdl.belmerex.ui.share.meta

import android.content.Context
import android.view.View
import android.view.ViewGroup

import ucux.mdl.belmerex.R

/**
 * A knowledge element of a lesson: the attributes can always be opened; edit and delete show only
 * when the user may edit the lesson.
 */
class SwsSubjectMetaVH(ctx: Context, parent: ViewGroup?, listener: MetaItemEditInteraction, private val canEdit: Boolean)
    : BaseMetaVH(ctx, parent, listener) {

    override fun updateActionLayoutState(expand: Boolean) {
        if (expand) {
            actionLayout.visibility = View.VISIBLE
            indicator.setImageResource(R.drawable.ic_arrow_close)
        } else {
            actionLayout.visibility = View.GONE
            indicator.setImageResource(R.drawable.ic_arrow_open)
        }
        editBtn.visibility = if (canEdit) View.VISIBLE else View.GONE
        delBtn.visibility = if (canEdit) View.VISIBLE else View.GONE
    }
}
