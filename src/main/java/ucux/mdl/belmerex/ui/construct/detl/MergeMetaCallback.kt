/*
 * Handles the outcome of a knowledge-item merge. On success, it acts only if the merged course is
 * the activity's current one. Items from the task's list whose ResKey is not among the returned
 * ids then go to the activity for saving, with the merge fragment as sender. Failures show a
 * message.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.frame.app.friendlyMessage
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.ui.share.meta.mergesort.MetaMergeSDkCallback
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MergeMetaCallback(private val outer: MergeMetaItemListTask) : MetaMergeSDkCallback() {
    override fun onMetaMergeSuccess(metaCourseId: String?, metaItemIds: List<String>?) {
        try {
            if (metaCourseId == outer.activity.mData?.ResKey) {//合并的知识元属于该课程
                if (!metaItemIds.isNullOrEmpty()) {
                    // For example, list keys A, B and C with returned ids [A] give removeItems B
                    // and C.
                    val removeItems = outer.dataList.filterNot { metaItemIds!!.contains((it as MetaDetlVM).ResKey) }
                    if (removeItems.isNotEmpty()) {
                        outer.activity.saveMetaMergeResultToServer(removeItems.map { it as MetaDetlVM },outer.sender)
                    }
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            // Exceptions raised in the success path go to the failure path with code -3.
            onMetaMergeFailed(-3, e1.friendlyMessage)
        }
    }

    override fun onMetaMergeFailed(code: Int, msg: String) {
        AppUtil.showExceptionMsg(outer.activity.mActivity, msg)
    }
}
