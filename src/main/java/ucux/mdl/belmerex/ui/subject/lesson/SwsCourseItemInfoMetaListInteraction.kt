/*
 * Host that gives a lesson's knowledge elements, whether they may be edited, and their removal.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

interface SwsCourseItemInfoMetaListInteraction {
    fun getCourseItemInfoMetaList(): List<MetaDetlVM>?
    fun isCanEditMeta(): Boolean
    fun onRemoveCourseItemMetaClick(data: MetaDetlVM)
}
