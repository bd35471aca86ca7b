/*
 * Shows a grade picker dialog. The first click fetches the grade list from the server and caches
 * it, and later clicks reuse the cache without a request. Each showing rebinds the panel with the
 * cached list and the preselected grade before the dialog opens.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.grade

import android.content.Context
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.ui.widget.SelectPanelLayout
import ucux.mdl.belmerex.viewmodel.PopGradeVM

class GradeEditHelper(val ctx: Context, val view: GradeEditView) {
    internal val gridPanel: SelectPanelLayout by lazy { SelectPanelLayout(ctx) }
    /**
     * Built once, on first show, by GradeGridDialogFactory, which is given this helper.
     */
    private val gridDialog by lazy(GradeGridDialogFactory(this))
    private lateinit var gradeList: List<PopGradeVM>

    fun onGradeClick(selected: PopGradeVM? = null) {
        // Grade list is loaded once and cached for later clicks
        if (!::gradeList.isInitialized) {
            apiScheduler(SwsCommonApi.getPopGradeList()).subscribe(object : ApiSubscriber<List<PopGradeVM>?>() {
                override fun onStart() {
                    view.showRequestLoading("正在加载，请稍后...")
                }

                override fun onNext(result: List<PopGradeVM>?) {
                    // A null response is cached as an empty list, so later clicks do not fetch
                    // again.
                    gradeList = result ?: emptyList()
                    onGradeClickImpl(selected)
                    view.hideRequestLoading()
                }

                override fun onError(e: Throwable?) {
                    view.showRequestError(e)
                }
            })
        } else {
            onGradeClickImpl(selected)
        }
    }

    private fun onGradeClickImpl(selected: PopGradeVM? = null) {
        // Rebinding on every show resets the panel to the cached list before the new selection is
        // applied.
        gridPanel.bindDataList(gradeList, "年级")
        gridPanel.mSelectData = selected
        gridDialog.show()
    }
}
