/*
 * Creates a new course from the form. It supplies the title and button text to the shared base
 * activity. On save, it builds a fresh course record from the values the base passes in and hands
 * it to the presenter, which uploads a cover image first only when a local image path was given.
 */
package ucux.mdl.belmerex.ui.subject.detl

import android.os.Bundle

import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeDialogWithTagHelper
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM

class SwsCourseDetlCreateActivity : SwsCourseDetlBaseActivity() {

    override val mKnowledgeHelper: KnowledgeDialogWithTagHelper by lazy {
        KnowledgeDialogWithTagHelper(this, this)
    }

    override val navTitleText: String
        get() = "创建新课程"

    override val actionButtonText: String
        get() = "保存"

    /**
     * Any exception from the base setup is reported through AppUtil.onActivityLoadError, so a
     * failed load does not crash the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppUtil.onActivityLoadError(this, ex)
        }
    }

    override fun onActionButtonClickImpl(name: String, grade: PopGradeVM, subject: SubjectVM
                                         , knowledges: List<Knowledge>, remark: String, imagePath: String) {

        val course = SwsCourseEditDetl()
        course.Title = name
        course.Desc = remark
        course.PopGradeID = grade.PopGradeID
        course.PopGradeName = grade.PopGradeName
        course.SubjectID = subject.SubjectID
        course.SubjectName = subject.SubjectName
        course.Knowledges = knowledges


        // An empty path means no new cover was picked, so the course is saved without an upload.
        if (!imagePath.isEmpty()) {
            mPresenter.saveCourseEditDetlWithLocalImage(imagePath, course)
        } else {
            mPresenter.saveCourseEditDetl(course)
        }
    }
}
