/*
 * Combines grade editing, subject editing and single image picking with a callback for a finished
 * meta attribute save.
 */
package ucux.mdl.belmerex.ui.share.meta.attribute

import ucux.core.mgr.SingleImagePicker
import ucux.entity.sws.meta.MetaDetl
import ucux.mdl.belmerex.ui.share.gradesubject.grade.GradeEditView
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditView

interface MetaAttributeView : GradeEditView, SubjectEditView,
        SingleImagePicker.OnSingleImagePickResultListener2 {
    fun onMetaAttributeSaveSuccess(data:MetaDetl?)
}
