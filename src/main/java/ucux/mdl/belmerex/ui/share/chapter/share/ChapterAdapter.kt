/*
 * Extends the tree node adapter so that, after the base click handling, a click on a leaf chapter
 * node is also passed to an optional callback. The node is read from the clicked view's data tag,
 * and any error thrown is printed and shown to the user.
 */
package ucux.mdl.belmerex.ui.share.chapter.share

import android.content.Context
import android.view.View

import ucux.frame.util.AppUtil
import ucux.mdl.common.R
import ucux.mdl.belmerex.ui.share.tree.SwsTreeNodeAdapter
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

open class ChapterAdapter(ctx: Context,
                     allNodeList: List<ChapterNodeVM>,
                     val onLeafClick: ((ChapterNodeVM) -> (Unit))? = null) :
      SwsTreeNodeAdapter<ChapterNodeVM>(ctx, allNodeList) {

        constructor(ctx: Context, onLeafClick: ((ChapterNodeVM) -> (Unit))? = null) : this(ctx, ArrayList(), onLeafClick)

        override fun onClick(v: View?) {
            try {
                super.onClick(v)

                // Without a callback, only the base click handling runs, and branch nodes never
                // reach the callback.
                val leafClick = onLeafClick ?: return

                val data = v?.getTag(R.id.tag_data) as? ChapterNodeVM

                if (null != data && data.isLeaf) {
                    leafClick.invoke(data)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                AppUtil.showExceptionMsg(ctx, e)
            }
        }
}
