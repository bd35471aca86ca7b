/*
 * Base screen for a form of attributes: it inflates a shared layout, sends clicks from the back
 * button, save button, grade row, subject row and cover image to handlers, and keeps the chosen
 * grade, subject and image URI as state. Grade and subject choices arrive through
 * onGradeDataSelected and onSubjectDataSelected. Each one clears the knowledge selection when the
 * choice changes and passes the new ID to the knowledge helper. On save the form values go to the
 * subclass through onActionButtonClickImpl, and onMetaAttributeSaveSuccess returns the saved data
 * as JSON and closes the screen. The companion builds intents for the edit or view subclass and
 * parses the JSON extra back.
 */
package ucux.mdl.belmerex.ui.share.meta.attribute

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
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
import ucux.entity.sws.meta.MetaDetl
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.gradesubject.grade.GradeEditHelper
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditHelper
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeDialogWithTagHelper
import ucux.mdl.belmerex.ui.widget.createCoverImagePicker
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

abstract class MetaAttributeBaseActivity
    : BaseActivityWithSkin(), MetaAttributeView, View.OnClickListener {

    // gradeSubject
    protected var mGradeData: PopGradeVM? = null
    protected var mSubjectData: SubjectVM? = null

    // image
    protected var mImageUri: Uri? = null

    // views
    protected lateinit var mConfirmBtn: TextView

    // Built lazily on first access, so it is only created once a click needs it, after this
    // activity is fully set up.
    protected val mGradeEditHelper: GradeEditHelper by lazy {
        GradeEditHelper(this, this)
    }

    protected val mSubjectEditHelper by lazy {
        SubjectEditHelper(this, this)
    }

    // onActivityResult forwards every result to this picker, so reading it there creates it if no
    // cover click has happened yet.
    private val mImagePick: SingleImagePicker by lazy {
        createCoverImagePicker(this, this)
    }

    // Subclasses supply this. It must be usable when initViews calls bind during onCreate, and it
    // also holds the selection that is read on save.
    protected abstract val mKnowledgeHelper: KnowledgeDialogWithTagHelper

    // The placeholder Glide shows while a picked cover loads. Subclasses may override it.
    protected open val defaultCoverImageRes: Int = R.drawable.tint_writemsg_camera

    protected val mPresenter: MetaAttributePresenter by lazy {
        MetaAttributePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup, including one from initViews, goes to
        // AppUtil.onActivityLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_meta_attribute)
            applyThemeColorStatusBar()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    // Subclasses may override this. mConfirmBtn is a lateinit that is assigned only here, so an
    // override that skips the super call leaves it unset.
    protected open fun initViews() {
        //nav
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        findViewById<View>(R.id.navTitle).let { it as TextView }.text = "知识元属性"

        //grade
        findViewById<RelativeLayout>(R.id.sws_share_grade_layout).setOnClickListener(this)
        //subject
        findViewById<RelativeLayout>(R.id.sws_share_subject_layout).setOnClickListener(this)
        //image
        findViewById<ImageView>(R.id.sws_cover_image).setOnClickListener(this)
        findViewById<TextView>(R.id.sws_cover_image_title).text = "封面"
        //knowledge
        mKnowledgeHelper.bind()
        //confirm
        mConfirmBtn = findViewById<View>(R.id.actionBtn) as TextView
        mConfirmBtn.text = "保存"
        mConfirmBtn.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        try {
            // A null view or an unlisted id matches no branch and does nothing. Any Throwable
            // raised by a handler is caught below and shown as a message.
            when (v?.id) {
                R.id.navBack -> onNavBackClick()
                R.id.actionBtn -> onActionButtonClick()
                R.id.sws_share_grade_layout -> onGradeLayoutClick()
                R.id.sws_share_subject_layout -> onSubjectLayoutClick()
                R.id.sws_cover_image -> mImagePick.showChoiceSheet()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }


    private fun onSubjectLayoutClick() {
        mSubjectEditHelper.onSubjectClick(mSubjectData)
    }

    private fun onGradeLayoutClick() {
        mGradeEditHelper.onGradeClick(mGradeData)
    }

    override fun onGradeDataSelected(data: PopGradeVM?) {
        // Together the two branches clear the knowledge selection when the grade ID changes, or
        // when the grade ID stays the same and the phase ID differs. For example, grade 3 going
        // from phase 1 to phase 2 clears it, while grade 3 with phase 1 chosen again keeps it. Two
        // null IDs count as equal.
        if (data?.PopGradeID == mGradeData?.PopGradeID
                && data?.PhaseID != mGradeData?.PhaseID) {
            mKnowledgeHelper.onKnowledgeDataSelected(null)
        } else if (data?.PopGradeID != mGradeData?.PopGradeID) {
            mKnowledgeHelper.onKnowledgeDataSelected(null)
        }
        mGradeData = data
        // The knowledge helper is given the orDefault value when no grade is chosen, so later
        // knowledge lookups follow the current grade.
        mKnowledgeHelper.popGradeID = mGradeData?.popGradeID.orDefault()
        findViewById<TextView>(R.id.sws_share_grade_text).text = mGradeData?.title
    }

    override fun onSubjectDataSelected(data: SubjectVM?) {
        // The knowledge selection is cleared when the subject ID differs from the current one,
        // including a change to or from null. Choosing the same subject again keeps it.
        if (data?.SubjectID == mSubjectData?.SubjectID
                && data?.SubjectID != mSubjectData?.SubjectID) {
            mKnowledgeHelper.onKnowledgeDataSelected(null)
        } else if (data?.SubjectID != mSubjectData?.SubjectID) {
            mKnowledgeHelper.onKnowledgeDataSelected(null)
        }
        mSubjectData = data
        mKnowledgeHelper.subjectID = mSubjectData?.subjectID.orDefault()
        findViewById<TextView>(R.id.sws_share_subject_text).text = mSubjectData?.title
    }


    override fun onSingleImagePickResult(uri: Uri) {
        // The URI is stored before display so that save can read it even if the image load has not
        // finished.
        mImageUri = uri
        mImageUri?.let {
            Glide.with(this)
                    .load(it)
                    .placeholder(defaultCoverImageRes)
                    .into(findViewById<ImageView>(R.id.sws_cover_image))
        }
    }

    private fun onActionButtonClick() {
        val name = findViewById<EditText>(R.id.nameEdit).text.toString()
        // Only an empty name is rejected. A name made of spaces passes.
        if (name.isEmpty()) {
            toast(this, "请输入名称")
            return
        }
        val gradeData = mGradeData
        val subjectData = mSubjectData
        val selectedKnowledges = mKnowledgeHelper.mSelectedKnowledgeData
        val remark = findViewById<EditText>(R.id.sws_share_remark_edit).text.toString()
        // The content URI is turned into a file path through getReallyPath. With no image picked,
        // null is passed on.
        val imagePath = if (mImageUri != null) getReallyPath(mImageUri!!, this) else null

        val isOpen = findViewById<CheckBox>(R.id.perCheck).isChecked
        val isShow = findViewById<CheckBox>(R.id.isShowCheck).isChecked
        // The remark text is passed as the desc argument. Grade, subject and knowledge values may
        // each be null.
        onActionButtonClickImpl(name, gradeData, subjectData, selectedKnowledges, remark,
                imagePath, isOpen, isShow)
    }

    private fun onNavBackClick() {
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass handles the result first, and then the picker gets every request code to
        // check for its own.
        super.onActivityResult(requestCode, resultCode, data)
        mImagePick.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called with the collected form values when the save button is clicked
     */
    abstract fun onActionButtonClickImpl(name: String,
                                         gradeData: PopGradeVM?, subjectData: SubjectVM?,
                                         selectedKnowledges: List<Knowledge>?,
                                         desc: String?,
                                         imagePath: String?,
                                         isOpen: Boolean, isShow: Boolean)

    override fun onMetaAttributeSaveSuccess(data: MetaDetl?) {
        val intent = Intent()
        // The saved MetaDetl is sent back as JSON under EXTRA_DATA, with RESULT_OK, to whoever
        // started this screen for a result.
        intent.putExtra(EXTRA_DATA, data.toJson())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        const private val EXTRA_DATA = "extra_data"

        @JvmStatic
        fun newIntent(ctx: Context, data: MetaDetlVM, canEdit: Boolean): Intent {
            // canEdit alone decides whether the edit or the view subclass is launched. Both get
            // the same JSON extra.
            return if (canEdit) {
                newEditIntent(ctx, data)
            } else {
                newViewIntent(ctx, data)
            }
        }

        /**
         * 编辑
         */
        @JvmStatic
        fun newEditIntent(ctx: Context, data: MetaDetlVM): Intent {
            val intent = Intent(ctx, MetaAttributeEditActivity::class.java)
            intent.putExtra(EXTRA_DATA, data.toJson())
            return intent
        }

        /**
         * 查看
         */
        @JvmStatic
        fun newViewIntent(ctx: Context, data: MetaDetlVM): Intent {
            val intent = Intent(ctx, MetaAttributeViewActivity::class.java)
            intent.putExtra(EXTRA_DATA, data.toJson())
            return intent
        }

        /**
         * 解析数据
         */
        @JvmStatic
        internal fun resolveData(intent: Intent): MetaDetlVM {
            // The !! throws a NullPointerException when conversion yields null, for example when
            // the extra is missing.
            return intent.getStringExtra(EXTRA_DATA).toObject<MetaDetlVM>()!!
        }

        /**
         *  解析结果
         */
        fun resolveResult(intent: Intent?): MetaDetlVM? {
            // Reads the same EXTRA_DATA key. A null intent gives null here instead of throwing.
            return intent?.getStringExtra(EXTRA_DATA).toObject<MetaDetlVM>()
        }
    }
}
