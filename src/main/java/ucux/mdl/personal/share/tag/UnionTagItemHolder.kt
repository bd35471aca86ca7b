package ucux.mdl.personal.share.tag

import android.content.Context
import android.view.ViewGroup

/**
 * A tag of the "all tags" list: it can be picked but not deleted.
 */
class UnionTagItemHolder(ctx: Context, listener: TagItemListener, parent: ViewGroup) : TagItemHolder(ctx, listener, parent) {
    override val isEnableDeleteView: Boolean
        get() = false
}
