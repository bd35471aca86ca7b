/*
 * The host keeps the ticked questions; lists read them and report each toggle.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

interface SwsQuestionSelectChangedInteraction {
    fun getQuestionSelectedList(): List<QuestionVM>?
    fun onQuestionSelectChanged(item: QuestionVM)
}
