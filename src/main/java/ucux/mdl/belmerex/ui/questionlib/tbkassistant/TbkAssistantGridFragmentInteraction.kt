/*
 * What the textbook-assistant grid asks of its host: grade and subject ids, and where a chosen
 * assistant goes.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

interface TbkAssistantGridFragmentInteraction {
    fun getUnionGradeId(): Long
    fun getUnionSubjectId(): Long
    fun onTbkAssistantSelect(data: TbkAssistantBriefVM)
}
