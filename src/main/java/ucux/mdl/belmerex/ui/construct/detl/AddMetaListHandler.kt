/*
 * Handles the engine result of adding knowledge items. Code 0 with a non-empty list hands the
 * returned strings and the task's selection to the activity for the server save. Every other
 * outcome marks the task's dialog as an error.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM
import com.belmerex.api.BelmerexEventHandler
import ucux.core.mgr.toError

class AddMetaListHandler(private val task: AddMetaListTask) : BelmerexEventHandler {
    override fun onBelmerexEventHandler(code: Int, data: Any?) {
        try {
            if (code == 0){
                val newList = data as? List<*>
                if (!newList.isNullOrEmpty()){
                    // Each selected item is cast to MetaDetlVM and each returned element to
                    // String. A wrong type throws, and the catch shows the exception on the
                    // dialog.
                    task.activity.addMetaListToServer(task.alert,task.selectList.map { it as MetaDetlVM },newList.map { it as String })
                }
                else
                    task.alert.toError("添加失败：保存数据返回null")
            }
            else{
                task.alert.toError("添加失败：${data}")
            }
        } catch (e:Exception){
            e.printStackTrace()
            task.alert.toError(e)
        }
    }
}
