/*
 * Prefills the attribute editing screen from an existing meta record and writes the edited values
 * back into that same record when the action button is pressed. The record is read from the intent
 * in initViews, then copied into the name, grade, subject, knowledge, remark, cover and two
 * checkbox views. Saving goes through the presenter from the base class. It uses the plain save
 * when no local image path is given, and otherwise a save that uploads the picked image first.
 */
package ucux.mdl.belmerex.ui.share.meta.attribute

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.util.orDefault

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.ui.share.knowledge.dialogfragment.KnowledgeDialogWithTagHelper
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MetaAttributeEditActivity : MetaAttributeBaseActivity() {

    /**
     * Holds the record being edited; it is assigned in initViews and later mutated in place on
     * save.
     */
    private lateinit var mData: MetaDetlVM

    // Created on first use, after mData has been resolved from the intent
    override val mKnowledgeHelper: KnowledgeDialogWithTagHelper by lazy {
        KnowledgeDialogWithTagHelper(this, mData.PopGradeID, mData.SubjectID, this)
    }

    override fun initViews() {
        // mData must be assigned before super.initViews(), because reading a lateinit property
        // earlier throws UninitializedPropertyAccessException, and the lazy helper reads it too.
        mData = resolveData(intent)
        super.initViews()
        bindViewValues()
    }

    private fun bindViewValues() {
        val name = mData.MetaName
        val nameEdit = findViewById<EditText>(ucux.mdl.belmerex.R.id.nameEdit)
        nameEdit.setText(name)
        // Places the cursor after the existing name; for a name of 6 characters the selection
        // index is 6.
        nameEdit.setSelection(name.length)
        val gradeData = PopGradeVM().apply {
            PopGradeID = mData.PopGradeID
            PopGradeName = mData.PopGradeName
        }
        findViewById<TextView>(ucux.mdl.belmerex.R.id.sws_share_grade_text)
                .setText(gradeData.title)
        // Stores the prefilled grade as the current selection, so that it is kept even if the user
        // never reopens the grade picker.
        mGradeData = gradeData
        val subjectData = SubjectVM().apply {
            SubjectID = mData.SubjectID
            SubjectName = mData.SubjectName
        }
        mSubjectData = subjectData
        findViewById<TextView>(ucux.mdl.belmerex.R.id.sws_share_subject_text)
                .setText(subjectData.title)
        // Points the helper at the record's grade and subject, then feeds in the stored knowledges
        // as though the user had just selected them.
        with(mKnowledgeHelper){
            popGradeID = mData.PopGradeID
            subjectID = mData.SubjectID
            onKnowledgeDataSelected(mData.Knowledges)
        }
        val text = findViewById<EditText>(ucux.mdl.belmerex.R.id.sws_share_remark_edit)
        text.setText(mData.Desc)
        val image = findViewById<ImageView>(ucux.mdl.belmerex.R.id.sws_cover_image)
        image.loadImageUrl(mData.Pic, defaultCoverImageRes)
        findViewById<CheckBox>(ucux.mdl.belmerex.R.id.perCheck).isChecked = mData.IsOpen
        findViewById<CheckBox>(ucux.mdl.belmerex.R.id.isShowCheck).isChecked = mData.IsShow
    }

    override fun onActionButtonClickImpl(name: String, gradeData: PopGradeVM?,
                                         subjectData: SubjectVM?, selectedKnowledges: List<Knowledge>?,
                                         desc: String?, imagePath: String?, isOpen: Boolean, isShow: Boolean) {
        // Overwrites the fields of the record that was loaded, so the saved body keeps any fields
        // this screen does not edit.
        mData.also {
            it.MetaName = name
            it.PopGradeID = gradeData?.PopGradeID.orDefault()
            // A missing grade gives an empty name, whereas a missing subject leaves SubjectName
            // null.
            it.PopGradeName = gradeData?.PopGradeName ?: ""
            it.SubjectID = subjectData?.SubjectID.orDefault()
            it.SubjectName = subjectData?.SubjectName
            it.Knowledges = selectedKnowledges
            it.Desc = desc
            it.IsOpen = isOpen
            it.IsShow = isShow
            // A newly picked local image has to be uploaded before saving
            if (imagePath.isNullOrEmpty()) mPresenter.saveMetaDetl(it)
            else mPresenter.saveMetaDetlWithLocalImage(imagePath!!, it)
        }
    }
}
