/*
 * Tells the host which question in a list was tapped.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

interface SwsQuestionItemClickInteraction {
    fun onQuestionItemClick(data: QuestionVM)
}
