/*
 * initViews reads the element from the intent before anything else, because the lazy knowledge
 * helper and every field read mData. It then builds the base form, fills each field and disables
 * it. Grade and subject are shown through freshly built PopGradeVM and SubjectVM objects, using
 * their title text. The save override is left empty, so nothing on this screen writes the element
 * back.
 */
package ucux.mdl.belmerex.ui.share.meta.attribute

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeDialogWithTagHelper
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * The attributes of a knowledge element the user may not edit: the same form, filled and locked,
 * without the save button.
 */
class MetaAttributeViewActivity : MetaAttributeBaseActivity() {

    /**
     * Set at the start of initViews; reading it any earlier, including through mKnowledgeHelper,
     * throws.
     */
    private lateinit var mData: MetaDetlVM

    /**
     * Built on first use from the element's grade and subject, so it must not be touched before
     * mData is set.
     */
    override val mKnowledgeHelper: KnowledgeDialogWithTagHelper by lazy {
        KnowledgeDialogWithTagHelper(this, mData.PopGradeID, mData.SubjectID, this)
    }

    override fun initViews() {
        // Comes before super.initViews so that anything the base reaches, such as
        // mKnowledgeHelper, already sees the element.
        mData = resolveData(intent)
        super.initViews()
        findViewById<EditText>(R.id.nameEdit).apply {
            setText(mData.MetaName)
            isEnabled = false
        }
        findViewById<TextView>(R.id.sws_share_grade_text).text = PopGradeVM().apply {
            PopGradeID = mData.PopGradeID
            PopGradeName = mData.PopGradeName
        }.title
        findViewById<TextView>(R.id.sws_share_subject_text).text = SubjectVM().apply {
            SubjectID = mData.SubjectID
            SubjectName = mData.SubjectName
        }.title
        // Hands the stored knowledge points to the helper as if they had just been chosen, so they
        // appear as tags.
        mKnowledgeHelper.onKnowledgeDataSelected(mData.Knowledges)
        findViewById<EditText>(R.id.sws_share_remark_edit).apply {
            setText(mData.Desc)
            isEnabled = false
        }
        findViewById<ImageView>(R.id.sws_cover_image).loadImageUrl(mData.Pic, defaultCoverImageRes)
        findViewById<CheckBox>(R.id.perCheck).apply {
            isChecked = mData.IsOpen
            isEnabled = false
        }
        findViewById<CheckBox>(R.id.isShowCheck).apply {
            isChecked = mData.IsShow
            isEnabled = false
        }
        // Removing listeners and clickability stops the grade, subject, cover and knowledge-add
        // controls from reacting to taps. The ?. skips any id the layout lacks.
        for (id in intArrayOf(R.id.sws_share_grade_layout, R.id.sws_share_subject_layout, R.id.sws_cover_image,
                R.id.sws_share_knowledge_add_btn)) {
            findViewById<View>(id)?.apply {
                setOnClickListener(null)
                isClickable = false
            }
        }
        // Hides the save action, since this screen only shows the element.
        mConfirmBtn.visibility = View.GONE
    }

    override fun onActionButtonClickImpl(name: String, gradeData: PopGradeVM?, subjectData: SubjectVM?,
                                         selectedKnowledges: List<Knowledge>?, desc: String?, imagePath: String?,
                                         isOpen: Boolean, isShow: Boolean) {
        // nothing to save: this screen only shows the attributes
    }
}
