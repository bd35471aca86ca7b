/*
 * Declares what the course-item edit screen must provide: base view hooks used by the presenter,
 * single-image pick results, chapter and textbook picker callbacks, and a save-success callback.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import ucux.core.mgr.SingleImagePicker
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.ui.share.chapter.book.TextBookListFragmentInteraction
import ucux.mdl.belmerex.ui.share.chapter.union.BookChapterUnionFragmentInteraction

interface SwsCourseItemEditView : BaseView, SingleImagePicker.OnSingleImagePickResultListener2, BookChapterUnionFragmentInteraction, TextBookListFragmentInteraction {
    /**
     * Called by the presenter's subscriber with the saved item, which may be null.
     */
    fun onSwsLessonSaveSuccess(data: SwsCourseItemEditDetl?)
}
