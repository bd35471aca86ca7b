/*
 * Host callbacks for an opened question: add it to the preparation package, or close the view.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

interface SwsQuestionDetlInteraction {
    fun onSwsQuestionDetlAddPrePkg(data: QuestionVM)
    fun onSwsQuestionDetlCloseClick()
}
