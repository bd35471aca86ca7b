package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.integration.BelmerexCallback

/**
 * Engine result of MetaSortSaver: once the engine has stored the new order, the course is saved to
 * the server the same way as after SaveMetaSortTask.
 */
internal class SortKnowledgeCallback(outer: MetaSortSaver, clazz: Class<String>) : BelmerexCallback<String>(clazz) {

    private val next = SaveMetaSortCallback(SaveMetaSortTask(outer.activity, outer.newList, outer.alert), clazz)

    override fun onBelmerexResultSuccess(data: String?) = next.onBelmerexResultSuccess(data)

    override fun onBelmerexResultFailed(code: Int, msg: String?) = next.onBelmerexResultFailed(code, msg)
}
