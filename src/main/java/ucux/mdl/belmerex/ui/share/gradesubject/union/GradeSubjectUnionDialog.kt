/*
 * Shows a full-screen filter dialog where the user picks a grade and a subject from lists loaded
 * by a remote call, then hands the pair to a listener. The layout is inflated once and kept in
 * cachedView, and loading starts as soon as its views are bound. The multi-state view shows
 * loading, an error with retry, or an empty message, and on success each panel appears only if its
 * list has items, preselected with the values from setSelectData. A boolean argument set by
 * newInstance decides whether confirming needs both choices.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.union

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.fenrovio.util.orDefault

import ucux.core.app.CoreApp
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.ui.widget.SelectPanelLayout
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.common.SubjectPopGradeUnion

/**
 * The listener comes from the attached context if it implements GradeSubjectUnionInteraction, or
 * from setInteraction.
 */
class GradeSubjectUnionDialog : DialogFragment(), View.OnClickListener {
    protected lateinit var mMultiStateView: MultiStateView
    protected lateinit var mOkBtn: Button
    protected lateinit var mResetBtn: Button
    private lateinit var gradePanel: SelectPanelLayout
    private lateinit var subjectPanel: SelectPanelLayout

    // 年级数据
    private var mSelectGrade: PopGradeVM? = null

    // 科目数据
    private var mSelectSubject: SubjectVM? = null

    /**
     * Keeps the inflated root so the panels and loaded data survive repeated onCreateView calls;
     * setSelectData also treats it as the sign that the panels exist.
     */
    private var cachedView: View? = null
    private var mInteraction: GradeSubjectUnionInteraction? = null
    /**
     * When true, confirming passes null selections through to the listener instead of showing a
     * toast.
     */
    private var mIsCanEmpty = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is GradeSubjectUnionInteraction) {
            mInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // This clears the listener whether it came from onAttach or setInteraction, so one given
        // through setInteraction must be set again after a reattach.
        mInteraction = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
        arguments.apply {
            // A missing arguments Bundle gives null here before orDefault is applied.
            mIsCanEmpty = this?.getBoolean("extra_type").orDefault()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (cachedView == null) {
            cachedView = inflater!!.inflate(R.layout.sws_dialog_grade_subject_union, container, false)
            initViews(cachedView!!)
        } else {
            (cachedView!!.parent as? ViewGroup)?.removeView(cachedView)
        }
        return cachedView
    }

    private fun initViews(v: View) {
        mMultiStateView = v.findViewById(R.id.multiStateView) as MultiStateView
        mOkBtn = v.findViewById(R.id.sws_btn_confirm) as Button
        mResetBtn = v.findViewById(R.id.sws_btn_reset) as Button
        gradePanel = v.findViewById(R.id.gradePanel) as SelectPanelLayout
        subjectPanel = v.findViewById(R.id.subjectPanel) as SelectPanelLayout
        v.findViewById<View>(R.id.sws_dialog_title_back).apply {
            visibility = View.INVISIBLE
        }
        (v.findViewById(R.id.sws_dialog_title) as TextView).apply {
            text = "筛选"
        }
        v.findViewById<View>(R.id.sws_dialog_title_more).setOnClickListener(this)

        mOkBtn.setOnClickListener(this)
        mResetBtn.setOnClickListener(this)
        // This runs only on first inflation, so a reused view keeps its data without a new
        // request.
        requestData()
    }

    private fun requestData() {
        SwsCommonApi.subjectsUnionPopGrades.apiScheduler()
                .subscribe(object : ApiSubscriber<SubjectPopGradeUnion?>() {
                    override fun onError(e: Throwable?) {
                        mMultiStateView.showMultiStateText("获取数据失败，点击重新获取") { requestData() }
                    }

                    override fun onNext(result: SubjectPopGradeUnion?) {
                        // The stored fields are passed, not the panel state, so values given to
                        // setSelectData before the response arrives become the preselection.
                        bindData(result, mSelectGrade, mSelectSubject)
                    }

                    override fun onStart() {
                        mMultiStateView.showMultiStateLoading()
                    }
                })
    }

    fun setInteraction(interaction: GradeSubjectUnionInteraction) {
        mInteraction = interaction
    }

    fun setSelectData(selectGrade: PopGradeVM?, selectSubject: SubjectVM?) {
        mSelectGrade = selectGrade
        mSelectSubject = selectSubject
        // Before inflation the lateinit panels would throw, so the values are only stored and
        // bindData applies them later.
        if (cachedView != null) {
            gradePanel.setSelectData(selectGrade)
            subjectPanel.setSelectData(selectSubject)
        }
    }

    private fun bindData(data: SubjectPopGradeUnion?,
                 selectGrade: PopGradeVM?, selectSubject: SubjectVM?) {
        // The empty message shows only when data is null or both lists are empty; with an empty
        // PopGradeList and three subjects, the grade panel is hidden and the subject panel is
        // shown.
        if (data == null || (data.SubjectList.isNullOrEmpty()
                        && data.PopGradeList.isNullOrEmpty())) {
            mMultiStateView.showMultiStateText(
                    "无相关数据信息。")
        } else {
            mMultiStateView.hideMultiState()
            if (data.PopGradeList.isNullOrEmpty()) {
                gradePanel.visibility = View.GONE
            } else {
                gradePanel.visibility = View.VISIBLE
                gradePanel.mSelectData = selectGrade
                gradePanel.bindDataList(data.PopGradeList!!, "年级")
            }

            if (data.SubjectList.isNullOrEmpty()) {
                subjectPanel.visibility = View.GONE
            } else {
                subjectPanel.visibility = View.VISIBLE
                subjectPanel.mSelectData = selectSubject
                subjectPanel.bindDataList(data.SubjectList!!, "科目")
            }
        }
    }

    override fun onClick(v: View?) {
        val context: Context = context
        try {
            when (v?.id) {
                R.id.sws_dialog_title_more -> {
                    dismiss()
                }
                R.id.sws_btn_confirm -> {
                    onConfirmClick()
                }
                R.id.sws_btn_reset -> {
                    subjectPanel.clearSelect()
                    gradePanel.clearSelect()
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while handling a click is passed to the app's alert instead of
            // crashing the dialog.
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    private fun onConfirmClick() {
        // This reads the panels' current selection, not the fields; the safe casts turn a value of
        // another type into null.
        val mSelectSubject = subjectPanel.mSelectData as? SubjectVM
        val mSelectGrade = gradePanel.mSelectData as? PopGradeVM
        // In strict mode grade is checked first, so with both missing only the grade toast appears
        // and the listener is not called; no branch dismisses the dialog.
        if (!mIsCanEmpty) {
            if (mSelectGrade == null) {
                Toast.makeText(activity, "请选择年级", Toast.LENGTH_SHORT).show()
            } else if (mSelectSubject == null) {
                Toast.makeText(activity, "请选择科目", Toast.LENGTH_SHORT).show()
            } else {
                mInteraction?.onGradeSubjectSelect(mSelectGrade, mSelectSubject)
            }
        } else {
            mInteraction?.onGradeSubjectSelect(mSelectGrade, mSelectSubject)
        }
    }

    companion object {
        /**
         * The default false makes confirming require both a grade and a subject.
         */
        fun newInstance(isCanEmpty: Boolean = false): GradeSubjectUnionDialog {
            val data = Bundle()
            data.putBoolean("extra_type", isCanEmpty)
            return GradeSubjectUnionDialog().apply {
                arguments = data
            }
        }
    }
}
