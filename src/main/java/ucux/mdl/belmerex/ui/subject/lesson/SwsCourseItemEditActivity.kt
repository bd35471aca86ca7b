/*
 * Edits an existing course item: initViews reads the item from the intent into mData and fills the
 * name, chapter, knowledge, description and cover fields from it, then locks the course-belong
 * row. Grade and subject ids for chapter and knowledge lookups come from mData, so mData must be
 * assigned before the lazy helper or those getters are used. On save, the edited values are
 * written back into mData and passed to the presenter, along with the image path when a local
 * image was picked.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import ucux.core.integration.imageloader.v2.loadImageUrl
import com.belmerex.api.model.Chapter
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.frame.activity.base.BaseView
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R

/**
 * 存在 subjectId
 */
class SwsCourseItemEditActivity : SwsCourseItemEditBaseActivity() {
    override val titleString: String = "修改课时信息"

    private lateinit var mData:SwsCourseItemEditDetl

    /**
     * Lazy, so mData is read only on first use, after initViews has assigned it.
     */
    override val mKnowledgeEditHelper: MyKnowledgeEditHelper by lazy { MyKnowledgeEditHelper(this@SwsCourseItemEditActivity, this@SwsCourseItemEditActivity as FragmentActivity,
                mData.PopGradeID, mData.SubjectID, this@SwsCourseItemEditActivity as BaseView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A failure during base setup is reported through AppUtil.onActivityLoadError instead of
        // propagating.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this@SwsCourseItemEditActivity, e)
        }
    }

    override fun initViews() {
        // Assigned before super.initViews, so any use of mData during base setup finds it
        // initialized.
        mData = resolveCourseItemEditData(intent)

        super.initViews()
        mData.let{
            it.Title?.let {
                if (!it.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.nameEdit).setText(it)
                    findViewById<EditText>(R.id.nameEdit).setSelection(it.length)
                }
            }

            //这里需要模拟一个课时数据
            val chapter = Chapter()
            // A Chapter is built from the stored id and name and passed with book id 0 and an
            // empty name, reusing the same path as a real chapter pick.
            chapter.ChapterID = it.ChapterID
            chapter.ChapterName = it.ChapterName
            onTextBookChapterUnionResult(0L, "", chapter)

            mKnowledgeEditHelper.onKnowledgeDataSelected(it.Knowledges)

            findViewById<EditText>(R.id.descEdit).setText(it.Desc)
            findViewById<ImageView>(R.id.sws_cover_image).loadImageUrl(it.Pic, R.drawable.tint_writemsg_camera)

            findViewById<TextView>(R.id.belongText).text = it.CourseName
            // Clearing the drawable and click listener keeps the course fixed for this item.
            findViewById<TextView>(R.id.belongText).setCompoundDrawables(null, null, null, null)
            findViewById<RelativeLayout>(R.id.belongLayout).setOnClickListener(null)
        }
    }

    override val isCourseBelongPrepare: Boolean
        get() = true

    override fun getUnionGradeId(): Long =
        mData.PopGradeID

    override fun getUnionSubjectId(): Long =
        mData.SubjectID

    override fun onActionButtonClickImpl(name: String, bookId: Long, chapter: Chapter, knowledges: List<Knowledge>, remark: String, imagePath: String) {
        mData.Title = name
        mData.Knowledges = knowledges
        mData.Desc = remark
        mData.ChapterID = chapter.ChapterID
        mData.ChapterName = chapter.ChapterName
        // An empty path means no new cover was chosen, so only the detail is saved.
        if (imagePath.isEmpty()) {
            mPresenter.saveCourseItemEditDetl(mData)
        } else {
            mPresenter.saveCourseItemEditDetlWithLocalImage(imagePath, mData)
        }
    }
}
