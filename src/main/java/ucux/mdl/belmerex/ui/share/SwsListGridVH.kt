/*
 * Reuses the shared list-grid item, limiting its heading to one ellipsized line at most 12 ems
 * wide.
 */
package ucux.mdl.belmerex.ui.share

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import ucux.mdl.common.widget.listgrid.ListGridVH

/**
 * Square list-grid item whose heading is shown on a single, ellipsized line.
 */
class SwsListGridVH : ListGridVH {


    constructor(view: View) : super(view) {
        shareListHeading.maxEms=12
        shareListHeading.setMaxLines(1)
        shareListHeading.ellipsize= TextUtils.TruncateAt.END
    }

    /**
     * Repeats the heading limits so items built from a context match those built from an existing
     * view.
     */
    constructor(ctx: Context, parent: ViewGroup?) : super(ctx, parent) {
        shareListHeading.maxEms=12
        shareListHeading.setMaxLines(1)
        shareListHeading.ellipsize= TextUtils.TruncateAt.END
    }
}
