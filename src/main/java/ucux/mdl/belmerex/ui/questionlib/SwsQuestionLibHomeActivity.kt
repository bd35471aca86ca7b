/*
 * Hosts the question-bank home screen, where the user picks a grade and subject, then browses by
 * textbook assistant or by knowledge point to open a filtered question list. The grade and subject
 * come from the launch intent or the default user member, are held in mGrade and mSubject, and
 * feed both tab fragments. The two tabs are fragments in realContentLayout, switched by hide and
 * show so each keeps its state. Picking a textbook overlays a chapter list on the whole content
 * view via the back stack, and chapter, knowledge or search choices each start
 * SwsQuestionListSelectActivity.
 */
package ucux.mdl.belmerex.ui.questionlib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.fenrovio.util.orDefault
import com.fenrovio.util.orDefaultIfNullOrEmpty

import kotlinx.android.synthetic.main.activity_sws_question_lib.*

import ucux.core.app.CoreApp
import ucux.entity.sws.common.Knowledge
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.ui.questionlib.quesionlist.SwsQuestionListSelectActivity
import ucux.mdl.belmerex.ui.questionlib.tbkassistant.TbkAssistantGridFragment
import ucux.mdl.belmerex.ui.share.chapter.chapter.ChapterListFragment
import ucux.mdl.belmerex.ui.share.chapter.chapter.ChapterListFragmentInteraction
import ucux.mdl.belmerex.ui.share.gradesubject.union.GradeSubjectUnionDialog
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeContentFragment
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM
import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

class SwsQuestionLibHomeActivity : BaseActivityWithSkin(), View.OnClickListener, SwsQuestionLibHomeView, ChapterListFragmentInteraction {
    /**
     * One dialog instance is reused for every grade/subject pick; it is handed this activity as
     * its interaction and the current selection before each show.
     */
    private val unionDialog: GradeSubjectUnionDialog by lazy {
        GradeSubjectUnionDialog()
    }

    /**
     * Current grade and subject: set in prepareData, replaced in onGradeSubjectSelect, and read
     * whenever a fragment is created or asks for the union ids.
     */
    private var mGrade: PopGradeVM? = null
    private var mSubject: SubjectVM? = null

    /**
     * Fragment tags are the only handles used to find existing fragments, so each tag must stay
     * unique within supportFragmentManager.
     */
    companion object {
        private const val _FRAGMENT_SUBJECT_GRADE_UNION = "subject_grade_fragment"
        private const val _FRAGMENT_TBK_ASSISTANT = "tbk_assistant_fragment"
        private const val _FRAGMENT_KNOWLEDGE = "knowledge_fragment"
        private const val _FRAGMENT_CHAPTER_LIST = "chapter_list"

        private const val _REQUEST_CODE_QUESTION = 1

        /**
         * The extra keys here must match those read in prepareData; the name strings travel
         * alongside the ids so the filter label can show them without a lookup.
         */
        fun newIntent(ctx: Context, subjectId: Long, subjectName: String, gradeId: Long, gradeName: String): Intent {
            val it = Intent(ctx, SwsQuestionLibHomeActivity::class.java)
            it.putExtra("extra_data1", subjectId)
            it.putExtra("extra_string", subjectName)
            it.putExtra("extra_data2", gradeId)
            it.putExtra("extra_string2", gradeName)
            return it
        }

        /**
         * Carries no extras, so prepareData falls back to the default user member's subject and
         * grade.
         */
        fun newIntent(ctx: Context): Intent {
            return Intent(ctx, SwsQuestionLibHomeActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any failure while building the screen, including in prepareData or initViews, is caught
        // and passed to AppUtil.onActivityLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_sws_question_lib)
            applyThemeColorStatusBar()

            prepareData()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun prepareData() {
        // Each id falls back to the default user member's value when the extra is absent; each
        // name falls back when the extra is null or empty, and to an empty string if there is no
        // default member.
        val subjectId = this.intent.getLongExtra("extra_data1", MdlBelmerex.defaultUserMember?.SubjectID.orDefault())
        val subjectName = this.intent.getStringExtra("extra_string").orDefaultIfNullOrEmpty(MdlBelmerex.defaultUserMember?.SubjectName ?: "")
        mSubject = SubjectVM().apply {
            this.SubjectID = subjectId
            this.SubjectName = subjectName
        }

        val gradeId = this.intent.getLongExtra("extra_data2", MdlBelmerex.defaultUserMember?.PopGradeID.orDefault())
        val gradename = this.intent.getStringExtra("extra_string2").orDefaultIfNullOrEmpty(MdlBelmerex.defaultUserMember?.PopGradeName ?: "")
        mGrade = PopGradeVM().apply {
            this.PopGradeID = gradeId
            this.PopGradeName = gradename
        }
    }

    private fun initViews() {
        // navBack and searchBtn are synthetic view references from the layout, while the title
        // view is looked up by id.
        navBack.setOnClickListener(this)
        val titleTv = findViewById<View>(R.id.navTitle) as TextView
        titleTv.text = "题库"

        searchBtn.setOnClickListener(this)
        filterSceneBtn.setOnClickListener(this)
        filterSceneText.setOnClickListener(this)
        // Null grade or subject names are interpolated as-is, so the label reads the literal text
        // null in that case.
        filterSceneText.text = "${mGrade?.PopGradeName} ${mSubject?.SubjectName}"

        // The listener is installed before the default tab is checked, so checking tbkRb below
        // fires it and creates the first fragment.
        tabRG.setOnCheckedChangeListener { group, checkedId ->
            onTabCheckedChanged(group, checkedId)
        }

        (findViewById<View>(R.id.tbkRb) as? RadioButton)?.isChecked = true
    }

    /**
     * Unknown ids are ignored; errors while switching are shown through the app's exception alert
     * rather than thrown.
     */
    private fun onTabCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {
            when (checkedId) {
                R.id.tbkRb -> {
                    checkTbkFragment()
                }
                R.id.knwlRb -> {
                    showKnowledgeFragment()
                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, e)
        }
    }

    /**
     * Creates the textbook assistant fragment only on first use with the current grade and subject
     * ids; later visits just show it, and the knowledge fragment, if present, is hidden in its own
     * transaction.
     */
    private fun checkTbkFragment() {
        var tbkFragment = supportFragmentManager.findFragmentByTag(_FRAGMENT_TBK_ASSISTANT)
        if (tbkFragment == null) {
            val l = mGrade?.PopGradeID.orDefault()
            tbkFragment = TbkAssistantGridFragment.newInstance(l, mSubject?.SubjectID.orDefault())
            supportFragmentManager.beginTransaction().add(R.id.realContentLayout, tbkFragment, _FRAGMENT_TBK_ASSISTANT).show(tbkFragment).commit()
        } else {
            supportFragmentManager.beginTransaction().show(tbkFragment).commit()
        }

        val kwlFragment = supportFragmentManager.findFragmentByTag(_FRAGMENT_KNOWLEDGE)
        kwlFragment?.apply {
            supportFragmentManager.beginTransaction().hide(this).commit()
        }
    }

    /**
     * Mirror of checkTbkFragment for the knowledge tab: create once with the current ids,
     * otherwise show, then hide the textbook assistant fragment if it exists.
     */
    private fun showKnowledgeFragment() {
        var kwldFragment = supportFragmentManager.findFragmentByTag(_FRAGMENT_KNOWLEDGE)
        if (kwldFragment == null) {
            val l = mGrade?.PopGradeID.orDefault()
            kwldFragment = KnowledgeContentFragment.newInstance(l, mSubject?.SubjectID.orDefault())
            supportFragmentManager.beginTransaction().add(R.id.realContentLayout, kwldFragment, _FRAGMENT_KNOWLEDGE).show(kwldFragment).commit()
        } else {
            supportFragmentManager.beginTransaction().show(kwldFragment).commit()
        }

        supportFragmentManager.findFragmentByTag(_FRAGMENT_TBK_ASSISTANT)?.apply {
            supportFragmentManager.beginTransaction().hide(this).commit()
        }
    }

    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> {
                    onBackPressed()
                    return
                }
                R.id.filterSceneBtn, R.id.filterSceneText -> {
                    // The dialog is only shown when it is not already added and visible, so
                    // repeated taps do not stack a second copy under the same tag.
                    val fragment = supportFragmentManager.findFragmentByTag(_FRAGMENT_SUBJECT_GRADE_UNION)
                    if (fragment == null ||
                            !fragment.isAdded ||
                            fragment.isHidden) {
                        unionDialog.setInteraction(this)
                        unionDialog.setSelectData(mGrade, mSubject)
                        unionDialog.show(supportFragmentManager, _FRAGMENT_SUBJECT_GRADE_UNION)
                    }
                }
                R.id.searchBtn -> {
                    val it = SwsQuestionListSelectActivity.newIntentBySearchFilter(this)
                    startActivityForResult(it, _REQUEST_CODE_QUESTION)
                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, e)
        }
    }

    /**
     * Both tab fragments that already exist are told the new ids in place; a fragment not yet
     * created picks them up from mGrade and mSubject when its tab is first opened.
     */
    override fun onGradeSubjectSelect(grade: PopGradeVM?, subject: SubjectVM?) {
        unionDialog.dismiss()
        mSubject = subject
        mGrade = grade
        filterSceneText.text = "${mGrade?.PopGradeName} ${mSubject?.SubjectName}"

        findTbkAssistantFragment()?.apply {
            updateSubjectAndGradeId(subject?.subjectID.orDefault(), grade?.PopGradeID.orDefault())
        }
        findKnowledgeListFragment()?.apply {
            updateSubjectAndGradeId(subject?.subjectID.orDefault(), grade?.PopGradeID.orDefault())
        }
    }

    /**
     * Lets hosted fragments read the current selection; both return the orDefault value when
     * nothing is selected.
     */
    override fun getUnionSubjectId(): Long {
        return mSubject?.SubjectID.orDefault()
    }

    override fun getUnionGradeId(): Long {
        return mGrade?.PopGradeID.orDefault()
    }

    private fun findTbkAssistantFragment(): TbkAssistantGridFragment? = supportFragmentManager.findFragmentByTag(_FRAGMENT_TBK_ASSISTANT) as? TbkAssistantGridFragment

    private fun findKnowledgeListFragment(): KnowledgeContentFragment? {
        return supportFragmentManager.findFragmentByTag(_FRAGMENT_KNOWLEDGE) as? KnowledgeContentFragment
    }

    private fun findChapterListFragment(): ChapterListFragment? {
        return supportFragmentManager.findFragmentByTag(_FRAGMENT_CHAPTER_LIST) as? ChapterListFragment
    }

    /**
     * Popping inclusively reverses the show transaction recorded under this name, which hides the
     * chapter list again.
     */
    override fun onChapterListFragmentCloseClick() {
        supportFragmentManager.popBackStack(_FRAGMENT_CHAPTER_LIST, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Three cases: no chapter list yet, so it is added immediately with commitNow and then shown
     * in a separate back-stack transaction; hidden after a back-stack pop, so it is re-added if
     * needed and shown again; already visible, so no transaction runs. Because the add is outside
     * the back stack, popping only hides the fragment, and the next selection takes the isHidden
     * branch.
     */
    override fun onTbkAssistantSelect(data: TbkAssistantBriefVM) {
        val args = ChapterListFragment.newArgs(data.TextBookID, data.TextBookName)
        val fragmentManager = supportFragmentManager

        var fragment = fragmentManager.findFragmentByTag(_FRAGMENT_CHAPTER_LIST)
        if (fragment == null || fragment !is ChapterListFragment) {
            var transaction = fragmentManager.beginTransaction()
            fragment = Fragment.instantiate(this, ChapterListFragment::class.java.name, args)
            transaction
                    .add(android.R.id.content, fragment, _FRAGMENT_CHAPTER_LIST)
                    .commitNow()
            transaction = fragmentManager.beginTransaction().show(fragment)
            transaction.addToBackStack(_FRAGMENT_CHAPTER_LIST)
            transaction.commit()
        } else if (fragment.isHidden) {
            var transaction = fragmentManager.beginTransaction()
            if (!fragment.isAdded) {
                transaction
                        .add(android.R.id.content, fragment, _FRAGMENT_CHAPTER_LIST)
                        .commitNow()
                transaction = fragmentManager.beginTransaction()
            }
            transaction.show(fragment)
            transaction.addToBackStack(_FRAGMENT_CHAPTER_LIST)
            transaction.commit()
        }

        // Every path ends here so the chapter list loads the chosen textbook, but only once it is
        // attached.
        findChapterListFragment()?.apply {
            if (isAdded) {
                requestRefresh(data.TextBookID, data.TextBookName)
            }
        }
    }

    /**
     * An empty or null selection shows a toast and keeps the chapter list open; otherwise the
     * chosen chapter ids, for example three nodes giving a three-element array, are passed on
     * after the overlay is closed.
     */
    override fun onChapterListSelect(data: List<ChapterNodeVM>?) {
        if (data.isNullOrEmpty()) {
            toast(this, "请选择章节")
            return
        }
        val array = data!!.map { it.data.ChapterID }.toLongArray()
        supportFragmentManager.popBackStack(_FRAGMENT_CHAPTER_LIST, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val it = SwsQuestionListSelectActivity.newIntentByChapterFilter(this, array)
        startActivityForResult(it, _REQUEST_CODE_QUESTION)
    }

    /**
     * Same flow as chapter selection, using knowledge ids; there is no overlay to pop, since the
     * knowledge fragment lives in a tab.
     */
    override fun onKnowledgeDataSelected(data: List<Knowledge>?) {
        if (data.isNullOrEmpty()) {
            toast(this, "请选择知识点")
            return
        }
        val array = data!!.map { it.KnowledgeID }.toLongArray()
        val it = SwsQuestionListSelectActivity.newIntentByKnowledgeFilter(this, array)
        startActivityForResult(it, _REQUEST_CODE_QUESTION)
    }
}
