package ucux.mdl.belmerex.ui.subject.lesson

import ucux.mdl.belmerex.ui.subject.OnCourseSelectResultListener

/**
 * The lesson-creating screen also picks the course the lesson belongs to.
 */
interface SwsCourseItemCreateView : SwsCourseItemEditView, OnCourseSelectResultListener
