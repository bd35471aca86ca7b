/*
 * Builds the teacher's view of one package question: commit count, correct rate, a link to
 * per-student details, the option view and an expandable analysis. createDataTask fetches it from
 * SwsApi, keyed by mProPkgId and mIndex. bindOptContentData inflates the teacher layout, fills it,
 * and inserts the option view at index 0 before adding the layout to parent. Unlike the student
 * side, the analysis link is always shown and no option view is kept between binds.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrovio.android.util.toHighLight

import ucux.entity.sws.projpkg.ProjPkgQueTeacherDetl
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionChoiceView
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionFillBlankView
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionJudgeView
import ucux.mdl.belmerex.ui.projpkg.question.share.QuestionActionBaseFragment

class TeacherQuestionActionFragment : QuestionActionBaseFragment<ProjPkgQueTeacherDetl>() {

    override fun createDataTask() = SwsApi.getProjPkgQueTeacherDetl(mProPkgId, mIndex)

    override fun bindOptContentData(data: ProjPkgQueTeacherDetl, parent: ViewGroup) {
        parent.removeAllViews()

        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sws_layout_question_action_teacher, parent, false) as ViewGroup

        //反馈人数和正确率
        val feedbackCntText = view.findViewById<TextView>(R.id.feedbackCntText)
        // Highlighting covers characters 0 up to the digit count. For example, CommitCnt 12 colors
        // the first 2 characters with the primary skin color and leaves the unit plain.
        feedbackCntText.text = "${data.CommitCnt}人".toHighLight(0, data.CommitCnt.toString().length, context.resources.getColor(R.color.skin_color_primary))
        val rightPercentText = view.findViewById<TextView>(R.id.rightPercentText)
        // The rate is scaled by 100 and truncated, so 0.876 shows as 87%.
        rightPercentText.text = "${(data.CorrectRate*100).toInt()}%"

        var feedbackCntLayout = view.findViewById<RelativeLayout>(R.id.feedbackCntLayout)
        // Opens the per-student detail screen for this item's ProjPkgItemID within the current
        // package.
        feedbackCntLayout.setOnClickListener {
            startActivity(TeacherStudentQueDetlActivity.newIntent(context, mProPkgId, data.ProjPkgItemID))
        }

        // This is the same type mapping as the student side, except that unknown types get a plain
        // TextView with an upgrade prompt.
        val bindOptionData: View = when(data.questionType){
            4 ->{
                var view = OptionFillBlankView(context!!)
                view.bindData(data)
                view
            }
            1, 2 ->{
                var view = OptionChoiceView(context!!)
                view.bindData(data)
                view
            }
            3 ->{
                var view = OptionJudgeView(context!!)
                view.bindData(data)
                view
            }

            else ->{
                var unkonwView = TextView(context)
                unkonwView.text = "当前版本过低，请升级到最新版本"
                unkonwView
            }
        }

        val viewAnalysisText = view.findViewById<TextView>(R.id.viewAnalysisText)
        // The tap hides the link and inflates the analysis stub. Any Throwable is printed, and it
        // is shown only while the host activity exists and is not finishing.
        viewAnalysisText.setOnClickListener({
            try {
                viewAnalysisText.visibility = View.GONE
                initAnalysisView(view, R.id.viewstub_analysis, data)
            } catch (e: Throwable) {
                e.printStackTrace()

                val act = activity
                if (act != null && !act.isFinishing) {
                    AppUtil.showExceptionMsg(act as Context, e)
                }
            }
        })

        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Index 0 places the option view above the layout's inflated children.
        view.addView(bindOptionData, 0)
        parent.addView(view, lp)
    }

}
