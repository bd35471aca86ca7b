/*
 * A no-argument function object that sends the reordered list's ResKey values, under the
 * activity's course ResKey, to BelmerexMgr, with SortKnowledgeCallback handling the reply.
 */
package ucux.mdl.belmerex.ui.construct.detl

import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

internal class MetaSortSaver(val activity: SwsMetaCourseInfoActivity, val newList: MutableList<MetaDetlVM>, val alert: SweetAlertDialog) : () -> Unit {
    override fun invoke() {
        // A null mData falls back to an empty course key.
        BelmerexMgr.sortKnowledgeWithLocalCourseId(activity.mData?.ResKey ?: "",
                newList.map { it.ResKey },
                SortKnowledgeCallback(this, String::class.java))
    }
}
