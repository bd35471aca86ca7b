/*
 * Extension helpers for the micro-lesson screen. One gives SwsMetaPublishStateSynchronizer a
 * syncServer form that forwards its three arguments. The others are setters and one getter for
 * MetaDetlVM's draft, merge-selection and expand flags, each a direct property write or read.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * 微课页的调用形式：同步服务器(postCourseData, isForServer)与知识元的本地标记
 */
fun SwsMetaPublishStateSynchronizer.syncServer(postCourseData: MetaCourseDetlVM, isForServer: Boolean,
                                               onSyncServerCallback: SwsMetaPublishStateSynchronizer.OnDataSyncServerCallback) =
        syncServer(postCourseData, isForServer, onSyncServerCallback)

fun MetaDetlVM.setDraft(draft: Boolean) {
    isDraft = draft
}

fun MetaDetlVM.setSelectForMerge(select: Boolean) {
    isSelectForMerge = select
}

fun MetaDetlVM.setExpand(expand: Boolean) {
    isExpand = expand
}

fun MetaDetlVM.isExpand(): Boolean = isExpand
