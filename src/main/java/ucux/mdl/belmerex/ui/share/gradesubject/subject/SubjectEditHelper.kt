/*
 * Shows a subject picker dialog. The subject list is requested from the server only until one
 * response arrives, and that result is then kept for every later click. Each showing binds the
 * cached list and the given preselected subject into the panel, then opens the dialog.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.subject

import android.content.Context
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.ui.widget.SelectPanelLayout
import ucux.mdl.belmerex.viewmodel.SubjectVM

class SubjectEditHelper(val ctx: Context, val view: SubjectEditView) {
    internal val subjectPanel: SelectPanelLayout by lazy { SelectPanelLayout(ctx) }
    /**
     * Created lazily, on first show, by SubjectDialogFactory, which receives this helper.
     */
    private val subjectDialog by lazy(SubjectDialogFactory(this))
    private lateinit var subjectList: List<SubjectVM>

    fun onSubjectClick(selected: SubjectVM? = null) {
        // Subject list is loaded once and cached for later clicks
        if (!::subjectList.isInitialized) {
            apiScheduler(SwsCommonApi.getSubjectList()).subscribe(object : ApiSubscriber<List<SubjectVM>?>() {
                override fun onStart() {
                    view.showRequestLoading("正在加载，请稍后...")
                }

                override fun onNext(result: List<SubjectVM>?) {
                    // A null result becomes an empty list, which still counts as loaded, so the
                    // request is not repeated.
                    subjectList = result ?: emptyList()
                    onSubjectClickImpl(selected)
                    view.hideRequestLoading()
                }

                override fun onError(e: Throwable?) {
                    view.showRequestError(e)
                }
            })
        } else {
            onSubjectClickImpl(selected)
        }
    }

    private fun onSubjectClickImpl(selected: SubjectVM? = null) {
        // The list and title are bound again on each click, so the panel always reflects the
        // cached list before selection is set.
        subjectPanel.bindDataList(subjectList, "科目")
        subjectPanel.mSelectData = selected
        subjectDialog.show()
    }
}
