/*
 * Shows user tags as holder views in a flow layout and reports tag focus changes to a callback.
 * setDataList moves every displayed holder into a reuse pool, then binds one holder per tag,
 * reusing pooled ones first. Holders report selection back through the listener methods, which
 * match holders by their bound label.
 */
package ucux.app.activitys.album.favorite

import self.lucio.component.ui.flowlayout.FlowLayout
import ucux.app.R
import ucux.entity.relation.user.UserTag
import ucux.mdl.personal.share.tag.TagItemListener
import ucux.mdl.personal.share.tag.UnionTagItemHolder

class AlbumTagMgr(val parent: FlowLayout, val callBack: CallBack) : TagItemListener {

    override val tagItemFocusedTextColor: Int by lazy {
        parent.context.resources.getColor(android.R.color.white)
    }
    override val tagItemTextColor: Int by lazy {
        parent.context.resources.getColor(R.color.color_primary)
    }


    /**
     * Detached holders waiting for reuse; usedPool holds those currently added to parent, in tag
     * order.
     */
    private val viewPool = ArrayList<UnionTagItemHolder>()
    private val usedPool = ArrayList<UnionTagItemHolder>()
    private var mTags: List<UserTag>? = null
    override fun onTagItemUnSelected(label: String?) {
        if (usedPool.isNotEmpty()) {
            // Only the first holder with this label is cleared; with duplicate names the others
            // stay focused.
            usedPool.firstOrNull { it.data == label }?.let {
                it.clearFocusImpl()
                callBack.onUserTagSelected(null)
            }
        }
    }

    override fun onTagItemSelected(label: String?) {
        if (usedPool.isNotEmpty()) {
            usedPool.forEach { uth ->
                if (uth.data == label) {
                    uth.requestFocusOnTouchImpl()
                    // Sends the first tag whose Name equals the label, or null when mTags is null
                    // or has no match.
                    callBack.onUserTagSelected(mTags?.firstOrNull { it.Name == label })
                } else {
                    uth.clearFocusImpl()
                }
            }
        }
    }


    /**
     * A null or empty list leaves the layout with no tag views.
     */
    fun setDataList(tags: List<UserTag>?, currentFocus: UserTag? = null) {
        this.mTags = tags
        //回收所有viewHolder
        for (uth in usedPool) {
            //解绑当前viewholde中的view,并且放回回收池
            parent.removeView(uth.itemView)
            viewPool.add(uth)
        }
        usedPool.clear()
        val context = parent.context
        tags?.forEach { it ->
            var hoder = viewPool.lastOrNull()
            if (hoder == null) {
                hoder = UnionTagItemHolder(
                        context, this, parent)
            } else {
                viewPool.remove(hoder)
                hoder.clearFocusImpl()
            }
            usedPool.add(hoder)
            hoder.bindValue(it.Name)
            // Matching is by Name, so every tag sharing the focused tag's name gets focus.
            currentFocus?.let { focus -> if (focus.Name == it.Name) hoder.requestFocusOnTouchImpl() }
            parent.addView(hoder.itemView)
        }

    }



    interface CallBack {
        fun onUserTagSelected(data: UserTag?)
    }

}
