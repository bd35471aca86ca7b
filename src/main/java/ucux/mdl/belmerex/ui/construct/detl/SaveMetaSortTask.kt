/*
 * Holds the activity, the reordered list and the progress dialog that SaveMetaSortCallback reads
 * after the engine call.
 */
package ucux.mdl.belmerex.ui.construct.detl

import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class SaveMetaSortTask(val activity: SwsMetaCourseInfoActivity, val newList: List<MetaDetlVM>,
                       val alert: SweetAlertDialog)
