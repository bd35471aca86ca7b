/*
 * Adds a keyword search box and a grade/subject picker to the material list filter screen.
 * onCreate reads the mode from the "extra_type" argument, which newArgs sets. In explicit-scene
 * mode the picker button is hidden and no click listener is attached. A search action puts the
 * keyword on the inherited presenter and refreshes from the start. A pick in the union dialog, or
 * the default user member when neither id is positive, goes through
 * updateValueForGradeSubjectPrepared, which updates the scene and the label.
 */
package ucux.mdl.belmerex.ui.material.content

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.fenrovio.util.orDefault

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.ui.share.gradesubject.union.GradeSubjectUnionDialog
import ucux.mdl.belmerex.ui.share.gradesubject.union.GradeSubjectUnionInteraction
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM

open class SwsMaterialListSearchFilterFragment : SwsMaterialListFilterFragment(),
        GradeSubjectUnionInteraction {

    private val unionDialog: GradeSubjectUnionDialog by lazy { GradeSubjectUnionDialog() }
    private lateinit var filterSceneText: TextView
    private var mType: Int = 0
    private var mSelectGrade: PopGradeVM? = null
    private var mSelectSubject: SubjectVM? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments, so build it through newInstance or
        // newArgs.
        mType = arguments!!.getInt("extra_type")
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.sws_fragment_material_search_filter_tab_list, container, false)

        return view
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        (view!!.findViewById(R.id.searchEdit) as? EditText)?.setOnEditorActionListener { v, actionId, event ->
            onEditEditorAction(v, actionId, event)
        }

        filterSceneText = view.findViewById(R.id.filterSceneText) as TextView
        // Stays hidden until a grade/subject pair is applied.
        filterSceneText.visibility = View.GONE

        val sceneBtn = view.findViewById<View>(R.id.filterSceneBtn)
        // In explicit-scene mode neither the button nor the label gets a click listener, so the
        // dialog can't be opened.
        if (mType == TYPE_EXPLICIT_SCENE) {
            sceneBtn.visibility = View.GONE
        } else {
            sceneBtn.setOnClickListener(this)
            filterSceneText.setOnClickListener(this)
        }

        // Defaults are applied only when neither id is positive. If either id is set, nothing is
        // prefilled.
        if(mGradeId <=0 && mSubjectId <=0) {
            val defaultUserMember = MdlBelmerex.getDefaultUserMember()
            if (defaultUserMember != null) {
                val defaultSubject = SubjectVM()
                defaultSubject.SubjectID = defaultUserMember.SubjectID
                defaultSubject.SubjectName = defaultUserMember.SubjectName

                val defaultGrade = PopGradeVM()
                defaultGrade.PopGradeID =  defaultUserMember.PopGradeID
                defaultGrade.PopGradeName = defaultUserMember.PopGradeName

                // Passes isSearch as false, unlike a dialog pick, which passes true.
                updateValueForGradeSubjectPrepared(defaultGrade,defaultSubject,false)

            }
        }
    }

    private fun onEditEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val content = v?.text?.toString()
            processSearch(content)
        }
        // Returns true for every action, so non-search actions are consumed as well.
        return true
    }

    /**
     * A null keyword and an empty one count as different. Clearing the box after a null keyword
     * sends "" and still triggers a refresh.
     */
    private fun processSearch(content: String?) {
        //搜索条件相同则不再搜索
        if (mPresenter.keyword == content) return
        mPresenter.keyword = content
        //刷新资源列表
        startRefresh(0)
    }

    override fun onClick(v: View?) {
        val context = context
        try {
            // The parent's click handling runs first. Any exception from it or from showing the
            // dialog goes to alertException with the context captured above.
            super.onClick(v)
            val integer = v?.id
            if (integer == R.id.filterSceneBtn || integer == R.id.filterSceneText) {
                val fragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_UNION_DIALOG)
                // Shows the dialog only if it isn't already added and visible, which prevents a
                // double show. The same lazy dialog instance is reused each time.
                if (fragment == null || !fragment.isAdded || fragment.isHidden) {
                    unionDialog.setInteraction(this@SwsMaterialListSearchFilterFragment)
                    unionDialog.setSelectData(mSelectGrade, mSelectSubject)
                    unionDialog.show(childFragmentManager, FRAGMENT_TAG_UNION_DIALOG)
                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    private fun updateValueForGradeSubjectPrepared(grade: PopGradeVM?, subject: SubjectVM?, isSearch: Boolean){
        // updateSceneData runs before the selection fields below are stored. Null grade or subject
        // ids go through orDefault.
        updateSceneData(subject?.SubjectID.orDefault(),
                grade?.PopGradeID.orDefault(),
                isSearch)
        mSelectGrade = grade
        mSelectSubject = subject
        filterSceneText.visibility = View.VISIBLE
        // A null name appears as the text "null" in the label, for example "null-Grade 1".
        filterSceneText.text = "${subject?.SubjectName}-${grade?.PopGradeName}"
    }

    override fun onGradeSubjectSelect(grade: PopGradeVM?, subject: SubjectVM?) {
        updateValueForGradeSubjectPrepared(grade, subject, true)

        unionDialog.dismiss()
    }

    companion object {
        const val TYPE_NO_SCENE_ID = 0
        const val TYPE_EXPLICIT_SCENE = 1

        const val FRAGMENT_TAG_UNION_DIALOG = "union_dialog_fragment"

        @JvmStatic
        internal fun newArgs(type: Int, isMultiSelect: Boolean, subjectId: Long = 0L, gradeId: Long = 0L): Bundle {
            val args = SwsMaterialListFragment.newArguments(subjectId, gradeId, isMultiSelect)
            args.putInt("extra_type", type)
            return args
        }

        @JvmStatic
        internal fun newInstance(isMultiSelect: Boolean): SwsMaterialListSearchFilterFragment {
            val fragment = SwsMaterialListSearchFilterFragment()
            fragment.arguments = newArgs(TYPE_NO_SCENE_ID, isMultiSelect)
            return fragment
        }

        @JvmStatic
        internal fun newInstance(subjectId: Long, gradeId: Long, isMultiSelect: Boolean): SwsMaterialListSearchFilterFragment {
            val fragment = SwsMaterialListSearchFilterFragment()
            fragment.arguments = newArgs(TYPE_EXPLICIT_SCENE, isMultiSelect, subjectId, gradeId)
            return fragment
        }
    }
}
