/*
 * Holds the course form shared by a create screen and an edit screen. Grade and subject come from
 * their edit helpers through the onGradeDataSelected and onSubjectDataSelected callbacks. A grade
 * or subject change passes its id to the knowledge helper. The cover comes from the image picker
 * through onActivityResult. The action button checks the fields and hands them to
 * onActionButtonClickImpl, and SwsCourseDetlPresenter reports success back through
 * onCourseSaveSuccess.
 */
package ucux.mdl.belmerex.ui.subject.detl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fenrovio.android.util.getReallyPath
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.orDefault
import ucux.core.mgr.SingleImagePicker
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.gradesubject.grade.GradeEditHelper
import ucux.mdl.belmerex.ui.share.gradesubject.grade.GradeEditView
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditHelper
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditView
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeDialogWithTagHelper
import ucux.mdl.belmerex.ui.widget.createCoverImagePicker
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM

/**
 * The course form (name, grade, subject, knowledge points, remark and cover) shared by the create
 * and the settings screens. Grade and subject are required; the subclass builds and saves the
 * course from the values.
 */
abstract class SwsCourseDetlBaseActivity : BaseActivityWithSkin(), DetlView, GradeEditView, SubjectEditView,
        SingleImagePicker.OnSingleImagePickResultListener2, View.OnClickListener {

    /**
     * Null until the user picks one; onActionButtonClick refuses to save while either is null.
     */
    protected var mGradeData: PopGradeVM? = null
    protected var mSubjectData: SubjectVM? = null
    /**
     * The picked cover; null means no cover was chosen.
     */
    protected var mImageUri: Uri? = null

    protected val mGradeEditHelper: GradeEditHelper by lazy { GradeEditHelper(this, this) }
    protected val mSubjectEditHelper by lazy { SubjectEditHelper(this, this) }
    private val mImagePick: SingleImagePicker by lazy { createCoverImagePicker(this, this) }

    /**
     * Read by initViews during onCreate, so a subclass must have it ready by then.
     */
    protected abstract val mKnowledgeHelper: KnowledgeDialogWithTagHelper
    protected abstract val navTitleText: String
    protected abstract val actionButtonText: String

    /**
     * Lazy, with this screen as the DetlView that receives the save result.
     */
    protected val mPresenter: SwsCourseDetlPresenter by lazy { SwsCourseDetlPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because initViews looks up its views.
        setContentView(R.layout.sws_activity_course_detl)
        applyThemeColorStatusBar()
        initViews()
    }

    protected open fun initViews() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        findViewById<TextView>(R.id.navTitle).text = navTitleText
        findViewById<RelativeLayout>(R.id.sws_share_grade_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.sws_share_subject_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.sws_cover_image).setOnClickListener(this)
        findViewById<TextView>(R.id.sws_cover_image_title).text = "封面"
        mKnowledgeHelper.bind()
        findViewById<TextView>(R.id.actionBtn).apply {
            text = actionButtonText
            setOnClickListener(this@SwsCourseDetlBaseActivity)
        }
    }

    override fun onClick(v: View?) {
        // Any throw from a click handler is printed and shown to the user, not left to crash the
        // screen.
        try {
            when (v?.id) {
                R.id.navBack -> finish()
                R.id.actionBtn -> onActionButtonClick()
                R.id.sws_share_grade_layout -> mGradeEditHelper.onGradeClick(mGradeData)
                R.id.sws_share_subject_layout -> mSubjectEditHelper.onSubjectClick(mSubjectData)
                R.id.sws_cover_image -> mImagePick.showChoiceSheet()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }

    /** Another grade or subject clears the chosen knowledge points, which belong to them. */
    override fun onGradeDataSelected(data: PopGradeVM?) {
        // Picking the same grade again keeps the knowledge points; going from one id to another,
        // or to or from null, clears them.
        if (data?.PopGradeID != mGradeData?.PopGradeID) mKnowledgeHelper.onKnowledgeDataSelected(null)
        mGradeData = data
        // Passes the grade id, or the orDefault value when the grade was cleared, to the knowledge
        // helper.
        mKnowledgeHelper.popGradeID = data?.PopGradeID.orDefault()
        findViewById<TextView>(R.id.sws_share_grade_text).text = data?.title
    }

    override fun onSubjectDataSelected(data: SubjectVM?) {
        if (data?.SubjectID != mSubjectData?.SubjectID) mKnowledgeHelper.onKnowledgeDataSelected(null)
        mSubjectData = data
        mKnowledgeHelper.subjectID = data?.SubjectID.orDefault()
        findViewById<TextView>(R.id.sws_share_subject_text).text = data?.title
    }

    override fun onSingleImagePickResult(uri: Uri) {
        mImageUri = uri
        // The placeholder shows while the picked image loads into the cover view.
        Glide.with(this).load(uri).placeholder(R.drawable.tint_writemsg_camera)
                .into(findViewById<ImageView>(R.id.sws_cover_image))
    }

    private fun onActionButtonClick() {
        val name = findViewById<EditText>(R.id.nameEdit).text.toString()
        val grade = mGradeData
        val subject = mSubjectData
        // Only the first failing check is reported. An empty name stops the save, but a name of
        // spaces passes.
        when {
            name.isEmpty() -> toast(this, "请输入课程名称")
            grade == null -> toast(this, "请选择年级")
            subject == null -> toast(this, "请选择学科")
            else -> {
                val remark = findViewById<EditText>(R.id.sws_share_remark_edit).text.toString()
                // An empty path means no cover was picked.
                val imagePath = mImageUri?.let { getReallyPath(it, this) } ?: ""
                // No chosen knowledge points are passed as an empty list, never null.
                onActionButtonClickImpl(name, grade, subject, mKnowledgeHelper.mSelectedKnowledgeData ?: emptyList(),
                        remark, imagePath)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker gets every result and gives the picked image back through
        // onSingleImagePickResult.
        mImagePick.onActivityResult(requestCode, resultCode, data)
    }

    abstract fun onActionButtonClickImpl(name: String, grade: PopGradeVM, subject: SubjectVM,
                                         knowledges: List<Knowledge>, remark: String, imagePath: String)

    /** The saved course goes back to the caller. */
    override fun onCourseSaveSuccess(data: SwsCourseEditDetl?) {
        // The saved course goes back as JSON under EXTRA_DATA; callers read it with resolveData or
        // resolveToSwsCourseVM.
        setResult(Activity.RESULT_OK, Intent().putExtra(SwsSubjectDetl.EXTRA_DATA, data.toJson()))
        finish()
    }

    /**
     * Intents of the course screens and their results (the course as JSON under "extra_data").
     */
    object SwsSubjectDetl {
        const val EXTRA_DATA = "extra_data"

        /**
         * The create screen starts with no course data.
         */
        @JvmStatic
        fun newCreateIntent(ctx: Context?): Intent = Intent(ctx, SwsCourseDetlCreateActivity::class.java)

        /**
         * The edit screen gets the course to edit as JSON under EXTRA_DATA.
         */
        @JvmStatic
        fun newEditIntent(ctx: Context, data: SwsCourseEditDetl): Intent =
                Intent(ctx, SwsCourseDetlEditActivity::class.java).putExtra(EXTRA_DATA, data.toJson())

        @JvmStatic
        fun resolveData(intent: Intent?): SwsCourseEditDetl? =
                intent?.getStringExtra(EXTRA_DATA).toObject(SwsCourseEditDetl::class.java)

        /**
         * Reads the same JSON as resolveData, but into SwsCourseVM, the type the course list uses.
         */
        @JvmStatic
        fun resolveToSwsCourseVM(intent: Intent?): SwsCourseVM? =
                intent?.getStringExtra(EXTRA_DATA).toObject(SwsCourseVM::class.java)
    }
}
