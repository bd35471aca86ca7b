/*
 * Loads a student's view of one package question and builds its option area. createDataTask and
 * bindOptContentData override hooks of QuestionActionBaseFragment. bindOptContentData picks an
 * option view by questionType and, when ST is non-zero, wraps it in a layout with a tappable
 * analysis link. The chosen view is kept in mOptionView, and getSelectOptionContent forwards the
 * student's selection from it. That forward yields null before any bind, or when the chosen view
 * is not an OptionView.
 */
package ucux.mdl.belmerex.ui.projpkg.question.student

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ucux.core.app.CoreApp
import ucux.entity.sws.projpkg.ProjPkgQueStudentDetl
import ucux.entity.sws.question.QuestionAnswerOption
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionChoiceView
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionFillBlankView
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionJudgeView
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionUnsupportView
import ucux.mdl.belmerex.ui.projpkg.question.optview.OptionView
import ucux.mdl.belmerex.ui.projpkg.question.share.QuestionActionBaseFragment

class StudentQuestionActionFragment  : QuestionActionBaseFragment<ProjPkgQueStudentDetl>(), OptionView {

    /**
     * The request is keyed by the base class's mProPkgId and mIndex.
     */
    override fun createDataTask() = SwsApi.getProjPkgQueStudentDetl(mProPkgId, mIndex)

    /**
     * Holds the most recently bound option view. It is null before the first bind, or when the
     * cast below fails.
     */
    protected var mOptionView: OptionView? = null

    override fun bindOptContentData(data: ProjPkgQueStudentDetl, parent: ViewGroup) {
        // Clearing first makes a rebind after refreshContent replace the content instead of
        // stacking a second copy.
        parent.removeAllViews()
        // Types 1 and 2 share the choice view. Any type outside 1 to 4 gets OptionUnsupportView,
        // which receives no data.
        var optionView: View = when(data.questionType){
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

            else->{
                var unkonwView = OptionUnsupportView(context!!)
                unkonwView
            }
        }

        // The safe cast stores null rather than throwing when the view does not implement
        // OptionView.
        mOptionView = optionView as? OptionView
        //分析和答案
        var qLayout: View
        // With a non-zero ST, the student layout is inflated without attaching, and the option
        // view is inserted at index 0 above its own children. With ST of 0, the bare option view
        // is added.
        if(data.ST != 0){
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.sws_layout_question_action_student, parent, false) as ViewGroup
            val viewAnalysisText = view.findViewById<TextView>(R.id.viewAnalysisText)
            // The first tap hides the link and inflates the analysis from its view stub. A failure
            // is shown through the app's exception alert instead of propagating.
            viewAnalysisText.setOnClickListener({
                val ctx = this@StudentQuestionActionFragment.context
                try {
                    viewAnalysisText.visibility = View.GONE
                    initAnalysisView(view, R.id.viewstub_analysis, data)
                } catch (e: Exception) {
                    CoreApp.instance().funcDelegate.alertException(ctx, e)
                }
            })

            view.addView(optionView, 0)
            qLayout = view
        }
        else{
            qLayout = optionView
        }

        // Full width, and height wraps the content.
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.addView(qLayout, lp)
    }


    public override fun getSelectOptionContent(): List<QuestionAnswerOption>? {
        return mOptionView?.getSelectOptionContent()
    }

    /**
     * Restarts the base loading so the question is fetched and bound again. Exceptions thrown
     * synchronously by startLoading are alerted with the context read beforehand.
     */
    public fun refreshContent(){
        val ctx = this.context
        try {
            this.startLoading()
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }
}
