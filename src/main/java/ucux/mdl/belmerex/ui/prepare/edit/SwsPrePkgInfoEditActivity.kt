/*
 * Loads an existing prepared-package record from the launching intent into the edit form, then
 * writes the user's edits back into that same object and saves it through the presenter. The base
 * activity calls initViewValues before the user can trigger the save.
 */
package ucux.mdl.belmerex.ui.prepare.edit

import android.widget.EditText
import android.widget.TextView

import ucux.entity.sws.PopGrade
import ucux.entity.sws.Subject
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

class SwsPrePkgInfoEditActivity : SwsPrePkgInfoBaseEditActivity() {

    lateinit var mData: PrePkgDetlVM

    override fun initViewValues() {
        navTitle.setText(getString(R.string.sws_nav_title_preparation_pkg_edit))

        // mData is lateinit and is only assigned here, so onNavMoreClickImpl depends on this
        // method having run first.
        mData = resolveData(intent)

        findViewById<EditText>(R.id.pkgNameEdit).setText(mData.PrePkgName)
        // Puts the cursor after the last character of the existing name, so typing appends to it.
        findViewById<EditText>(R.id.pkgNameEdit).setSelection(mData.PrePkgName.length)

        // Seeds the base class's current grade with a view model built from the record. A save
        // made without picking a new grade then keeps the stored grade.
        val grade = PopGradeVM()
        grade.PopGradeName = mData.PopGradeName
        grade.PopGradeID = mData.PopGradeID
        setMGradeData(grade)
        findViewById<TextView>(R.id.gradeText).text = mData.PopGradeName

        val subject = SubjectVM()
        subject.SubjectName = mData.SubjectName
        subject.SubjectID = mData.SubjectID
        setMSubjectData(subject)
        findViewById<TextView>(R.id.subjectText).text = mData.SubjectName

        findViewById<EditText>(R.id.remarkEdit).setText(mData.Remark)

    }

    /**
     * Updates the loaded record in place rather than building a new one, so fields the form does
     * not show keep their loaded values when the record is saved.
     */
    override fun onNavMoreClickImpl(name: String, subject: Subject, grade: PopGrade, remark: String) {
        mData.PrePkgName = name
        mData.SubjectID = subject.SubjectID
        mData.SubjectName = subject.SubjectName
        mData.PopGradeID = grade.PopGradeID
        mData.PopGradeName = grade.PopGradeName
        mData.Remark = remark

        mPresenter.savePrePkgDetl(mData)
    }

}
