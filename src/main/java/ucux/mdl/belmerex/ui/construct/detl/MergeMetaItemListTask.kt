/*
 * Starts a merge. It passes the activity, the course ResKey (empty when mData is null) and every
 * item's ResKey to the engine. MergeMetaCallback reports back against this task.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.ui.share.meta.mergesort.MetaMergeSortFragment
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MergeMetaItemListTask(val activity: SwsMetaCourseInfoActivity,
                            val dataList: List<*>,
                            val sender: MetaMergeSortFragment,
) : Function0<Unit> {
    override fun invoke() {
        BelmerexMgr.mergeKnowledgeWithLocalCourseId(
                activity, activity.mData?.ResKey ?: "",
                dataList.map {
                    // Each element must be a MetaDetlVM, or the cast throws ClassCastException.
                    it as MetaDetlVM
                    it.ResKey
                },
                MergeMetaCallback(this)
        )
    }
}
