/*
 * Callbacks of the textbook-assistant list request: failure, loading, or the result list, which
 * may be null.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

interface TbkAssistantGridView {
    fun requestTbkAssistantListError(e: Throwable?)
    fun requestTbkAssistantListLoading()
    fun requestTbkAssistantListResult(result: MutableList<TbkAssistantBriefVM>?)
}
