/*
 * Binds one question of a student's work into a list-title row. The row shows an icon and a label
 * chosen by the state ST, plus the question number, kind and stem.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

import ucux.entity.sws.projpkg.ProjPkgStuQue
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.getQuestionTypeStringByType
import ucux.mdl.common.widget.listtitle.ListTitleVH

/**
 * One question of a student's work: its number, kind and stem, marked right, wrong or not answered.
 */
class StuProjPkgCorrectVH(ctx: Context, parent: ViewGroup?) : ListTitleVH(ctx, parent) {

    fun bindData(data: ProjPkgStuQue) {
        // ST 1 is right and -1 is wrong. Any other value, 0 included, counts as not answered.
        imageView.setImageResource(when (data.ST) {
            1 -> R.drawable.ic_anwser_right_red
            -1 -> R.drawable.ic_anwser_error_red
            else -> R.drawable.ic_sws_option_unselect
        })
        // With Sort 3, a type string and a null stem, the heading is "3. " plus the type and a
        // trailing space.
        headingText.text = "${data.Sort}. ${getQuestionTypeStringByType(data.QuestionType)} ${data.Stem ?: ""}"
        descText.text = when (data.ST) {
            1 -> "正确"
            -1 -> "错误"
            else -> "未作答"
        }
        // Only a wrong answer is shown in red. Right and unanswered answers are grey.
        descText.setTextColor(if (data.ST == -1) Color.RED else Color.GRAY)
    }
}
