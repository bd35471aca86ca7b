/*
 * Finishes saving a new item order once the engine succeeds. It writes the task's new list into
 * the course data, then saves the course through the presenter on the API scheduler. When the save
 * responds, it renders the result, pops the "mergesort" back stack entry, shows success and resets
 * the player. Engine or save failures turn the dialog into an error.
 */
package ucux.mdl.belmerex.ui.construct.detl

import android.support.v4.app.FragmentManager
import com.fenrovio.util.orDefaultIfNullOrEmpty
import ucux.core.mgr.toError
import ucux.core.mgr.toSuccess
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.friendlyMessage
import ucux.mdl.belmerex.integration.BelmerexCallback
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

class SaveMetaSortCallback(
    private val outer: SaveMetaSortTask,
    superCallParam: Class<String>
) : BelmerexCallback<String>(superCallParam) {
    override fun onBelmerexResultSuccess(data: String?) {
        // Metas must be set before the save task is built so that the saved course carries the new
        // order. A null mData makes the !! below throw.
        outer.activity.mData?.also { it.Metas = outer.newList }
        apiScheduler(
            outer.activity.mPresenter.createSaveMetaCourseDetlTask(
                outer.activity.mData!!))
            .subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                override fun onNext(result: MetaCourseDetlVM?) {
                    super.onNext(result)
                    outer.activity.renderSaveMetaCourseDetlSuccess(result)
                    // POP_BACK_STACK_INCLUSIVE removes the "mergesort" entry itself along with any
                    // entries above it.
                    outer.activity.supportFragmentManager.popBackStack("mergesort", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    outer.alert.toSuccess("排序完成.")
                    //頁面重置
                    outer.activity.resetPlayerSource()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    outer.alert.toError("保存排序信息失败:${e?.friendlyMessage}")
                }
            })
    }

    override fun onBelmerexResultFailed(code: Int, msg: String?) {
        // A null or empty message falls back to "code=<code>", for example "code=5".
        outer.alert.toError(msg.orDefaultIfNullOrEmpty("code=$code"))
    }
}
