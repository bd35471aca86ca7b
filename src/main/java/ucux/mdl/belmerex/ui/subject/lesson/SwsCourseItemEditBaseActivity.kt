/*
 * Base screen for creating or editing a course lesson. The layout is inflated once in onCreate,
 * and initViews routes every clickable view to the single onClick dispatcher. The user fills in a
 * name, a textbook chapter, knowledge points, a remark and an optional cover image. The chapter
 * comes back through fragments shown in content_root and onTextBookChapterUnionResult, and the
 * cover comes back through onActivityResult and onSingleImagePickResult. The action button checks
 * these fields in order and passes them to the subclass's onActionButtonClickImpl, while the
 * companion builds launch intents and reads results using the same extra_data key.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fenrovio.android.util.getReallyPath
import com.fenrovio.android.util.hideSoftInput
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.isNullOrEmpty

import kotlinx.android.synthetic.main.sws_activity_lesson_info_edit.*

import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.SingleImagePicker
import com.belmerex.api.model.Chapter
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.activity.base.BaseView
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.chapter.book.TextBookListFragment
import ucux.mdl.belmerex.ui.share.chapter.union.BookChapterUnionFragment
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeDialogWithTagHelper
import ucux.mdl.belmerex.viewmodel.toSwsCourseItemVM
import ucux.mdl.belmerex.viewmodel.common.TextBook
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemVM
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

abstract class SwsCourseItemEditBaseActivity : BaseActivityWithSkin(), SwsCourseItemEditView, View.OnClickListener {

    /**
     * Selected textbook id. It stays 0 until onTextBookChapterUnionResult runs and is passed
     * unchanged to onActionButtonClickImpl.
     */
    protected var bookId: Long = 0L
    /**
     * Null until a chapter is picked. onActionButtonClick stops while it is null, and that check
     * is what lets the later chapter!! hold.
     */
    protected var chapter: Chapter? = null
    /**
     * Set only by onSingleImagePickResult. While it is null, the cover path handed on is an empty
     * string.
     */
    protected var mImageUri: Uri? = null
    protected var bookName = ""

    /**
     * Built on first use, once the activity exists. The crop ratio is 16:9 and the output is
     * 750x422, which is close to 16:9 because 750 × 9 / 16 = 421.875. This activity is registered
     * as the return callback.
     */
    private val mImagePick: SingleImagePicker by lazy {
        val builder = SingleImagePicker.Builder(this)
        builder.setAspectX(16)
                .setAspectY(9)
                .setOutputX(750)
                .setOutputY(422)
                .setReturnCallback(this)

        builder.build()
    }

    /**
     * Created lazily with this activity as its view.
     */
    protected val mPresenter: SwsCourseItemEditPresenter by lazy { SwsCourseItemEditPresenter(this) }

    /**
     * Supplied by subclasses and bound in initViews. Its selected knowledge list feeds both the
     * save check and the back-navigation check.
     */
    protected abstract val mKnowledgeEditHelper: MyKnowledgeEditHelper

    protected abstract val titleString: String

    /**
     * An exception anywhere in setup, including layout inflation, goes to
     * AppUtil.onActivityLoadError instead of propagating.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.sws_activity_lesson_info_edit)
            applyThemeColorStatusBar()

            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    /**
     * The navigation bar views are looked up by id, and the rest come from synthetic layout
     * properties. Every clickable view uses this activity as its listener, so any new clickable
     * view needs a branch in onClick.
     */
    protected open fun initViews() {
        val navTitle = findViewById(R.id.navTitle) as TextView
        navTitle.text = titleString
        navBack.setOnClickListener(this)
        val actionBtn = findViewById(R.id.actionBtn) as TextView
        actionBtn.text = "下一步"
        actionBtn.setOnClickListener(this)
        sws_cover_image_title.text = "课时封面"
        sws_cover_image.setOnClickListener(this)
        mKnowledgeEditHelper.bind()
        chapterLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        try {
            // Runs for every click, before dispatch.
            hideSoftInput(this)

            val id = v?.id
            if (id == R.id.navBack) {
                onNavBackClick()
            } else if (id == R.id.sws_cover_image) {
                mImagePick.showChoiceSheet()
            } else if (id == R.id.chapterLayout) {
                onChapterLayoutClick()
            } else if (id == R.id.actionBtn) {
                onActionButtonClick()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            AppUtil.showExceptionMsg(this, t)
        }
    }

    /**
     * Checked by onActionButtonClick. When it is false, the save is refused with a prompt to
     * choose the course.
     */
    protected abstract val isCourseBelongPrepare: Boolean

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name, course,
     * chapter, knowledge points. For example, an empty name with no chapter reports only the name.
     * The remark may be empty.
     */
    private fun onActionButtonClick() {
        val inputName = nameEdit.text.toString()
        if (inputName.isEmpty()) {
            toast(this, "请输入课时名字")
            return
        }

        if (!isCourseBelongPrepare) {
            toast(this, "请选择所属课程")
            return
        }

        if (chapter == null) {
            toast(this, "请选择教材章节")
            return
        }

        val knowledgeList = mKnowledgeEditHelper.mSelectedKnowledgeData
        if (knowledgeList.isNullOrEmpty()) {
            toast(this, "请选择课时知识点")
            return
        }

        val remark = descEdit.text.toString()

        val coverUri = mImageUri?.getReallyPath(this)

        // The !! on chapter and knowledgeList depend on the null checks above, and a missing cover
        // becomes "".
        onActionButtonClickImpl(inputName,
                bookId,
                chapter!!,
                knowledgeList!!,
                remark,
                coverUri ?: "")
    }

    /**
     * Subclasses perform the actual create or update using the checked values.
     */
    abstract fun onActionButtonClickImpl(name: String,
                                         bookId: Long,
                                         chapter: Chapter,
                                         knowledges: List<Knowledge>,
                                         remark: String,
                                         imagePath: String)

    /**
     * Shows the combined book and chapter fragment in content_root. Its result arrives through
     * onTextBookChapterUnionResult.
     */
    protected open fun onChapterLayoutClick() {
        BookChapterUnionFragment.showFragment(this, supportFragmentManager, R.id.content_root)
    }

    /**
     * The book list is shown in the same content_root container.
     */
    override fun showTextBookListInteraction() {
        TextBookListFragment.showFragment(this, supportFragmentManager, R.id.content_root)
    }

    /**
     * Stores the picked book and chapter. These fields are what onActionButtonClick later sends.
     */
    override fun onTextBookChapterUnionResult(bookId: Long, bookName: String, chapter: Chapter) {
        this.bookId = bookId
        this.bookName = bookName
        this.chapter = chapter
        chapterText.text = chapter.ChapterName
    }

    /**
     * Closing the book list hides the union fragment.
     */
    override fun onTextBookListCloseClick() {
        BookChapterUnionFragment.hideFragment(supportFragmentManager)
    }

    /**
     * Forwards the chosen book to the union fragment found by its tag. If no fragment with that
     * tag is attached, the selection is dropped.
     */
    override fun onTextBookListResult(data: TextBook) {
        (supportFragmentManager.findFragmentByTag("book_chapter_union_fragment") as? BookChapterUnionFragment)
                ?.onTextBookSelectResult(data)
    }

    override fun renderRequestTextBookListError(e: Throwable?) {
        showRequestError(e)
    }

    /**
     * Every result is passed to the image picker after the base class has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mImagePick.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The URI is stored before the preview loads, so a later save sees it even while Glide is
     * still loading.
     */
    override fun onSingleImagePickResult(uri: Uri) {
        mImageUri = uri
        mImageUri?.let {
            Glide.with(this)
                    .load(it)
                    .placeholder(R.drawable.tint_writemsg_camera)
                    .into(sws_cover_image)
        }
    }

    /**
     * Asks for confirmation only when a name has been typed or knowledge points are chosen. A
     * chapter, remark or cover alone leads straight to onBackPressed.
     */
    protected open fun onNavBackClick() {
        var isEdit = false
        val inputName = nameEdit.text.toString()
        if (!inputName.isNullOrEmpty()) isEdit = true

        if (!isEdit && !mKnowledgeEditHelper.mSelectedKnowledgeData.isNullOrEmpty()) isEdit = true

        if (!isEdit) {
            onBackPressed()
        } else {
            // The confirm action dismisses the dialog if it is still showing, then navigates back.
            AlertBuilder.buildAlert(this, "确定退出课时创建？", null, "确定" to {
                if (it.isShowing) it.dismiss()
                onBackPressed()
            }, null, false, false, true)
        }
    }

    /**
     * The result is set before finish so the caller receives it in its activity result.
     */
    override fun onSwsLessonSaveSuccess(data: SwsCourseItemEditDetl?) {
        setSaveResult(this, data)
        finish()
    }

    /**
     * 自定义知识点Dialog用的Helper
     */
    protected inner class MyKnowledgeEditHelper : KnowledgeDialogWithTagHelper {

        constructor(activity: FragmentActivity, view: BaseView) : super(activity, view)

        constructor(activity: FragmentActivity, popGradeID: Long, subjectID: Long, view: BaseView)
                : super(activity, popGradeID, subjectID, view)

        // 由表单页(outer)创建
        constructor(outer: SwsCourseItemEditBaseActivity, activity: FragmentActivity, view: BaseView) : this(activity, view)

        constructor(outer: SwsCourseItemEditBaseActivity, activity: FragmentActivity, popGradeID: Long, subjectID: Long, view: BaseView)
                : this(activity, popGradeID, subjectID, view)

        /**
         * Opening the knowledge dialog needs both a grade id and a subject id above zero.
         * Otherwise the user is asked to pick the course first.
         */
        override fun onClick(v: View?) {
            if (popGradeID > 0L && subjectID > 0L) {
                super.onClick(v)
            } else {
                toast(this@SwsCourseItemEditBaseActivity, "请选择所属课程")
            }
        }
    }

    /**
     * Every intent and result carries its payload as a JSON string under extra_data. Each reader
     * must name the same type that the sender serialized.
     */
    companion object {

        @JvmStatic
        fun newIntentForCourseCreate(ctx: Context, course: SwsCourseEditDetl): Intent {
            // Launches SwsCourseItemCreateWithCourseActivity, and resolveCourseData reads this
            // payload back as SwsCourseEditDetl.
            return Intent(ctx, SwsCourseItemCreateWithCourseActivity::class.java).apply {
                putExtra("extra_data", course.toJson())
            }
        }

        @JvmStatic
        fun newIntentForCreate(ctx: Context, data: MetaCourseDetlVM): Intent {
            return Intent(ctx, SwsCourseItemCreateActivity::class.java).apply {
                putExtra("extra_data", data.toJson())
            }
        }

        @JvmStatic
        fun newIntentForEdit(ctx: Context, data: SwsCourseItemEditDetl): Intent {
            // Launches SwsCourseItemEditActivity, and resolveCourseItemEditData reads this payload
            // back as SwsCourseItemEditDetl.
            return Intent(ctx, SwsCourseItemEditActivity::class.java).apply {
                putExtra("extra_data", data.toJson())
            }
        }

        /**
         * The !! throws if toObject returns null for the extra.
         */
        @JvmStatic
        internal fun resolveCourseData(intent: Intent): SwsCourseEditDetl {
            return toObject(intent.getStringExtra("extra_data"), SwsCourseEditDetl::class.java)!!
        }

        @JvmStatic
        internal fun resolveCourseItemEditData(intent: Intent): SwsCourseItemEditDetl {
            return toObject(intent.getStringExtra("extra_data"), SwsCourseItemEditDetl::class.java)!!
        }

        /**
         * A null data value is serialized as given, and RESULT_OK is set either way.
         */
        @JvmStatic
        internal fun setSaveResult(activity: Activity, data: SwsCourseItemEditDetl?) {
            val intent = Intent()
            intent.putExtra("extra_data", data.toJson())
            activity.setResult(Activity.RESULT_OK, intent)
        }

        /**
         * A null intent passes a null string to toObject. A null parse result stays null and skips
         * the conversion to a list view model.
         */
        fun resoleSaveResultToCourseItemVM(intent: Intent?): SwsCourseItemVM? {
            return toObject(intent?.getStringExtra("extra_data"), SwsCourseItemEditDetl::class.java)?.toSwsCourseItemVM()
        }

        fun resolveSaveResult(intent: Intent?): SwsCourseItemEditDetl? {
            return toObject(intent?.getStringExtra("extra_data"), SwsCourseItemEditDetl::class.java)
        }
    }

}
