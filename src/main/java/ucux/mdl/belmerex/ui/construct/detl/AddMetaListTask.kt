/*
 * Starts adding knowledge items. It sends the course ResKey, which is empty when mData is null,
 * and each selected item's kpList to the engine. AddMetaListHandler receives the result.
 */
package ucux.mdl.belmerex.ui.construct.detl

import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class AddMetaListTask(val activity: SwsMetaCourseInfoActivity,
                      val selectList: List<*>,
                      val alert: SweetAlertDialog) : Function0<Unit> {
    override fun invoke() {
        BelmerexMgr.addKnowledgeWithLocalCourseId(
                activity.mData?.ResKey ?: "",
                selectList.map {
                    it as MetaDetlVM
                    // The lambda's last expression is the mapped value, and a null kpList throws
                    // here.
                    it.kpList!!
                }, AddMetaListHandler(this))
    }
}
