/*
 * Creates a lesson for a course that is already fixed, resolved from the intent by the base
 * class's resolveCourseData. Its title is shown, the course selection entry is disabled, grade and
 * subject come from it, and isCourseBelongPrepare is always true. On submit the entered fields are
 * copied into a detail object and saved through the presenter, using the local-image variant when
 * a path is given.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import android.os.Bundle
import android.widget.TextView

import com.belmerex.api.model.Chapter
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R

open class SwsCourseItemCreateWithCourseActivity : SwsCourseItemEditBaseActivity() {
    override val titleString: String
        get() = "生成课时"

    /**
     * The lazy knowledge helper and the grade and subject getters read this value, so initViews
     * assigns it before super.initViews runs.
     */
    private lateinit var mData: SwsCourseEditDetl

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppUtil.onActivityLoadError(this, ex)
        }
    }

    override fun initViews() {
        //必须在super.initViews()之前调用
        mData = SwsCourseItemEditBaseActivity.resolveCourseData(intent)

        super.initViews()

        (findViewById(R.id.belongText) as TextView).text = mData.Title
        //隐藏所属课程选择入口
        (findViewById(R.id.belongText) as TextView).setCompoundDrawables(null, null, null, null)
        // Removing the drawable and the click listener turns the course row into a read-only
        // label.
        findViewById<android.view.View>(R.id.belongLayout).setOnClickListener(null)
    }

    override val isCourseBelongPrepare: Boolean
        get() = true

    override fun getUnionGradeId(): Long =
        mData.PopGradeID

    override fun getUnionSubjectId(): Long =
        mData.SubjectID

    override fun onActionButtonClickImpl(name: String, bookId: Long, chapter: Chapter, knowledges: List<Knowledge>,
                                         remark: String, imagePath: String) {

        val itemDetl = SwsCourseItemEditDetl()
        itemDetl.CourseID = mData.CourseID  //课程Id+
        itemDetl.CourseName = mData.Title
        itemDetl.Title = name
        itemDetl.Desc = remark
        itemDetl.PopGradeID = mData.PopGradeID
        itemDetl.SubjectID = mData.SubjectID

        //学科知识点 +
        itemDetl.Knowledges = knowledges

        //教材章节课时 选择 +
        itemDetl.ChapterID = chapter.ChapterID  //章节Id -
        itemDetl.ChapterName = chapter.ChapterName//章节名称 -

        // Pic is not assigned here, unlike the metadata-based screen, and neither save call takes
        // a metadata id.
        if (imagePath.isNotEmpty() ) {
            mPresenter.saveCourseItemEditDetlWithLocalImage(imagePath, itemDetl)
        } else {
            mPresenter.saveCourseItemEditDetl(itemDetl)
        }
    }

    /**
     * The helper receives grade and subject from the fixed course at construction.
     */
    override val mKnowledgeEditHelper: MyKnowledgeEditHelper by lazy { MyKnowledgeEditHelper(this, this, mData.PopGradeID, mData.SubjectID, this) }
}
