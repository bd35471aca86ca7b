/*
 * Builds a new course lesson from course metadata passed in the intent as a serialized string,
 * reusing the shared edit screen of the base activity. initViews parses the metadata and prefills
 * the name and cover, and the user must then pick an owning course through a fragment. That choice
 * arrives in onCourseSelectResult and supplies the grade and subject ids the base class asks for.
 * On submit, onActionButtonClickImpl copies the chosen course, chapter, knowledge points and
 * metadata cover into a detail object and passes it to the presenter with the metadata id.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.integration.converter.toObject

import ucux.core.integration.imageloader.v2.loadImageUrl
import com.belmerex.api.model.Chapter
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.subject.SwsSubjectRequestFragment
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

/**
 * 根据课程元数据生成课时
 */
class SwsCourseItemCreateActivity : SwsCourseItemEditBaseActivity(), SwsCourseItemCreateView {
    override val titleString: String
        get() = "生成课时"

    /**
     * Course metadata read from the "extra_data" intent string in initViews;
     * onActionButtonClickImpl later reads its Pic and MetaCourseID.
     */
    private lateinit var mData: MetaCourseDetlVM

    private val _FRAGMENT_TAG_BELONG = "belong_fragment"
    /**
     * Course chosen through the selection fragment; it stays null until the first
     * onCourseSelectResult, and while null, chapter picking is refused and the ids fall back to 0.
     */
    private var mBelongCourse: SwsCourseVM? = null

    /**
     * Any exception thrown by the base onCreate is printed and handed to
     * AppUtil.onActivityLoadError instead of escaping.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppUtil.onActivityLoadError(this, ex)
        }
    }

    override fun initViews() {
        super.initViews()

        findViewById<View>(R.id.belongLayout).setOnClickListener(this)
        //从intent中去到数据
        mData = intent.getStringExtra("extra_data").toObject(MetaCourseDetlVM::class.java)!!

        // The name and cover are prefilled only when the metadata value is non-empty; the cursor
        // is placed after the last character of the name.
        if (mData.MetaCourseName.length > 0) {
            (findViewById(R.id.nameEdit) as EditText).setText(mData.MetaCourseName)
            (findViewById(R.id.nameEdit) as EditText).setSelection(mData.MetaCourseName.length)
        }
        if (mData.Pic.length > 0) {
            (findViewById(R.id.sws_cover_image) as ImageView).loadImageUrl(mData.Pic, R.drawable.ph_img_loading)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.belongLayout -> {
                onBelongLayoutClick()
            }
        }
    }

    override fun onCourseSelectResult(data: SwsCourseVM) {
        // Each id is compared with the previous course, so on the first selection both flags are
        // true; for example, going from grade 3 and subject 5 to grade 3 and subject 7 sets only
        // subjectChanged.
        val gradeChanged = if (data.PopGradeID == mBelongCourse?.PopGradeID) false else true
        val subjectChanged = if (data.SubjectID == mBelongCourse?.SubjectID) false else true

        // Book, chapter and chapter label belong to one grade and subject, so they are cleared and
        // the knowledge helper is repointed when either changes; a course with the same pair keeps
        // them.
        if (gradeChanged || subjectChanged) {
            //重置教材信息
            bookId = 0
            bookName = ""
            chapter = null
            (findViewById(R.id.chapterText) as TextView).text = ""
            //重置知识点编辑 helper
            mKnowledgeEditHelper.updateSubjectAndGradeId(data.SubjectID, data.PopGradeID)
        }
        mBelongCourse = data
        (findViewById(R.id.belongText) as TextView).text = mBelongCourse?.Title ?: ""
    }


    override val mKnowledgeEditHelper: MyKnowledgeEditHelper by lazy { MyKnowledgeEditHelper(this, this, this) }

    /**
     * An existing fragment under the tag is reused and only shown if hidden; otherwise a new one
     * is added into content_root under the tag, so repeated clicks reuse one instance.
     */
    private fun onBelongLayoutClick() {
        var fragment = supportFragmentManager.findFragmentByTag(_FRAGMENT_TAG_BELONG)

        if (fragment != null && fragment is SwsSubjectRequestFragment) {
            if (fragment.isHidden)
                supportFragmentManager
                        .beginTransaction()
                        .show(fragment)
                        .commit()
        } else {
            fragment = SwsSubjectRequestFragment()

            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_root, fragment, _FRAGMENT_TAG_BELONG)
                    .show(fragment)
                    .commit()
        }
    }

    /**
     * Chapters depend on the course's grade and subject, so chapter picking is refused with a
     * toast until a course is chosen.
     */
    override fun onChapterLayoutClick() {
        if (mBelongCourse == null) {
            toast("请先选择所属课程。")
        } else {
            super.onChapterLayoutClick()
        }
    }

    /**
     * Returns 0 while no course is selected.
     */
    override fun getUnionGradeId(): Long =
        mBelongCourse?.PopGradeID ?: 0

    override fun getUnionSubjectId(): Long =
        mBelongCourse?.SubjectID ?: 0

    override val isCourseBelongPrepare: Boolean
        get() = mBelongCourse != null

    override fun onActionButtonClickImpl(name: String, bookId: Long, chapter: Chapter, knowledges: List<Knowledge>, remark: String, imagePath: String) {
        //创建课时
        val itemDetl = SwsCourseItemEditDetl()
        itemDetl.Title = name
        itemDetl.Desc = remark
        // Course fields fall back to 0, or to null for the name, when no course is selected.
        itemDetl.CourseID = mBelongCourse?.CourseID ?: 0L  //课程Id+
        itemDetl.CourseName = mBelongCourse?.Title
        itemDetl.PopGradeID = mBelongCourse?.PopGradeID ?: 0L
        itemDetl.SubjectID = mBelongCourse?.SubjectID ?: 0L

        //学科知识点 +
        itemDetl.Knowledges = knowledges

        //图片 需要上传+
        itemDetl.Pic = mData.Pic

        //教材章节课时 选择 +
        itemDetl.ChapterID = chapter.ChapterID  //章节Id -
        itemDetl.ChapterName = chapter.ChapterName//章节名称 -

        // A non-empty local path takes the image-saving presenter call; otherwise the metadata
        // cover set above is kept. Both calls also pass the metadata id.
        if (imagePath.isNotEmpty() ) {
            mPresenter.saveCourseItemEditDetlWithLocalImage(imagePath, itemDetl, mData.MetaCourseID)
        } else {
            mPresenter.saveCourseItemEditDetl(itemDetl, mData.MetaCourseID)
        }
    }

}
