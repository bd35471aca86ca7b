/*
 * Edits an existing course. It reads the course from the launching intent and fills the form from
 * it. On save, it writes the form values back onto that same object before passing it to the
 * presenter. mData is assigned before super.onCreate so that the base setup can use the lazy
 * knowledge helper, which reads the course's grade and subject IDs.
 */
package ucux.mdl.belmerex.ui.subject.detl

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeDialogWithTagHelper
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM

class SwsCourseDetlEditActivity : SwsCourseDetlBaseActivity() {

    /**
     * Assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mData: SwsCourseEditDetl

    /**
     * Seeded with the loaded course's grade and subject IDs on first access, so mData must already
     * be set.
     */
    override val mKnowledgeHelper: KnowledgeDialogWithTagHelper by lazy {
        KnowledgeDialogWithTagHelper(this, mData.PopGradeID
                , mData.SubjectID, this)
    }

    override val navTitleText: String = "课程设置"

    override val actionButtonText: String = "保存"

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // A missing course becomes an exception, so the catch reports a load error instead of
            // showing an empty form.
            mData = SwsSubjectDetl.resolveData(intent) ?: throw NullPointerException()
            super.onCreate(savedInstanceState)

            // Runs after super.onCreate so that the base has set up the views these lookups need.
            this.initViewValues()
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppUtil.onActivityLoadError(this, ex)
        }
    }

    private fun initViewValues() {
        // A null title becomes an empty string, so the cursor position below is 0 rather than
        // failing.
        val name = mData.Title ?: ""

        findViewById<EditText>(R.id.nameEdit).setText(name)
        // Places the cursor at the end of the text; for example, the title "Math" gives a
        // selection of 4.
        findViewById<EditText>(R.id.nameEdit).setSelection(name.length)

        // The stored subject and grade go through the same callbacks as user picks, so the base
        // activity holds them as the current selection.
        val subj = SubjectVM()
        subj.SubjectID = mData.SubjectID
        subj.SubjectName = mData.SubjectName
        this.onSubjectDataSelected(subj)
        val grade = PopGradeVM()
        grade.PopGradeID = mData.PopGradeID
        grade.PopGradeName = mData.PopGradeName
        this.onGradeDataSelected(grade)
        mKnowledgeHelper.onKnowledgeDataSelected(mData.Knowledges)

        findViewById<EditText>(R.id.sws_share_remark_edit).setText(mData.Desc)
        findViewById<ImageView>(R.id.sws_cover_image).loadImageUrl(mData.Pic, R.drawable.tint_writemsg_camera)
    }

    override fun onActionButtonClickImpl(name: String, grade: PopGradeVM, subject: SubjectVM
                                         , knowledges: List<Knowledge>, remark: String, imagePath: String) {

        // Mutating the loaded object keeps fields the form does not edit, such as the existing Pic
        // when no new image is chosen.
        mData.Title = name
        mData.Desc = remark
        mData.PopGradeID = grade.PopGradeID
        mData.PopGradeName = grade.PopGradeName
        mData.SubjectID = subject.SubjectID
        mData.SubjectName = subject.SubjectName
        mData.Knowledges = knowledges

        if (!imagePath.isEmpty()) {
            mPresenter.saveCourseEditDetlWithLocalImage(imagePath, mData)
        } else {
            mPresenter.saveCourseEditDetl(mData)
        }
    }


}
