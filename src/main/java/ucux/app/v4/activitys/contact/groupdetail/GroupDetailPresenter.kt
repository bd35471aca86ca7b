/*
 * Loads a group's detail and reports it to the GroupDetailView, and handles dissolving a group.
 * The two loadCacheData overloads read the detail from the local database and pass it to the
 * view's cache renderer. refreshData fetches it over the network and reports the result,
 * completion and errors separately. requestDissolutionGroup deletes the group through SnsApi and
 * then does local cleanup that depends on the group type. It drives the caller's SweetAlertDialog
 * from a progress state to either closing or an error.
 */
package ucux.app.v4.activitys.contact.groupdetail

import rx.Observable
import rx.Subscription
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.biz.ContactsBiz
import ucux.app.contact.addmanager.presenter.GroupReloadProcessor
import ucux.app.utils.AppUtil
import ucux.biz.GroupsBeanBiz
import ucux.core.net.base.apiScheduler
import ucux.core.util.ExceptionUtil
import ucux.entity.relation.contact.GroupDetail
import ucux.entity.relation.contact.Groups
import ucux.frame.api.SnsApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.printDebug
import ucux.frame.biz.GroupsBiz
import ucux.frame.biz.MemberBiz
import ucux.frame.util.DialogUtil
import ucux.mgr.cache.AppDataCache

class GroupDetailPresenter(val view: GroupDetailView) {

    /**
     * This sets the current user's in-group flag on the caller's Groups instance before the
     * database query runs, so the caller's object is changed as a side effect.
     */
    fun loadCacheData(groups: Groups) {
        apiScheduler(Observable.create<GroupDetail> { subscriber ->
            subscriber.onStart()
            groups.setInGroup(MemberBiz.isInGroup(groups.getGID(), AppDataCache.instance().uid))
            subscriber.onNext(GroupsBiz.queryGroupDetailDB(groups))
            subscriber.onCompleted()
        }).subscribe(createCacheSubscriber())
    }

    /**
     * Use this overload when only the ID is known; unlike the Groups overload, it does not update
     * the membership flag.
     */
    fun loadCacheData(gid: Long) {
        apiScheduler(Observable.create<GroupDetail> { subscriber ->
            subscriber.onStart()
            subscriber.onNext(GroupsBiz.queryGroupDetailDB(gid))
            subscriber.onCompleted()
        }).subscribe(createCacheSubscriber())

    }

    /**
     * Both cache loads share this subscriber. Only onNext is overridden, so the view gets no
     * completion or error callback from a cache load.
     */
    private fun createCacheSubscriber(): ApiSubscriber<GroupDetail?> {
        return object : ApiSubscriber<GroupDetail?>() {
            override fun onNext(result: GroupDetail?) {
                view.renderGroupDetailCacheResult(result)
            }
        }
    }

    /**
     * The raw network observable is exposed on its own, so a caller can compose it without this
     * presenter's subscriber.
     */
    fun createRefreshTask(gid: Long): Observable<GroupDetail> {
        return GroupsBiz.requestGroupDetail(gid)
    }

    /**
     * The Subscription is returned so the caller can unsubscribe, for example when the screen
     * closes.
     */
    fun refreshData(gid: Long): Subscription {
        return (apiScheduler(createRefreshTask(gid))
                .subscribe(object : ApiSubscriber<GroupDetail?>() {

                    override fun onStart() {
                        super.onStart()
                        printDebug(" onStart", "GroupDetailPresenter")
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        printDebug(" onCompleted", "GroupDetailPresenter")
                        view.renderGroupDetailRequestComplete()
                    }

                    override fun onNext(t: GroupDetail?) {
                        super.onNext(t)
                        printDebug(" onNext", "GroupDetailPresenter")
                        view.renderGroupDetailRequestResult(t)
                    }

                    // renderGroupDetailRequestComplete runs on both terminal paths, because RxJava
                    // delivers either onCompleted or onError, never both; the view can end its
                    // loading state either way.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        e?.printStackTrace()
                        view.renderGroupDetailRequestComplete()
                        view.showRequestError(e)
                        printDebug(" onError", "GroupDetailPresenter")
                    }
                }))
    }

    fun requestDissolutionGroup(groups: Groups, dialog: SweetAlertDialog) {
        // flatMap runs the local cleanup only after deleteGroup emits, so nothing changes locally
        // if the server delete fails.
        apiScheduler(SnsApi.deleteGroup(groups.getGID()).flatMap {
            if (GroupsBeanBiz.isSocialGroups(groups)) {
                ContactsBiz.exitSocialGroup(groups.getGID())
                // Emits a placeholder value so that onNext still fires and closes the dialog for
                // social groups, whose cleanup is called directly rather than chained.
                Observable.just(Any())
            } else {
                // A company or school group reloads by its own GID; any other group reloads by its
                // parent PGID.
                val  f = if (GroupsBeanBiz.isCompanyOrSchool(groups)) groups.getGID() else groups.getPGID()
                GroupReloadProcessor(f).createReloadTask()
            }
        }).subscribe(object : ApiSubscriber<Any?>() {
            // Puts the confirmation dialog into progress mode and hides its cancel button, so the
            // user cannot dismiss it while the request runs.
            override fun onStart() {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                dialog.showCancelButton(false)
                dialog.contentText = "正在处理，请稍后..."
            }

            override fun onNext(ret: Any?) {
                DialogUtil.hideDialog(dialog)
                view.dissolutionGroupSuccess()
            }

            // Shows the failure in the same dialog, with the message taken from the exception.
            override fun onError(e: Throwable?) {
                AppUtil.toError(dialog, "处理失败,原因：${ExceptionUtil.getMessage(e)}")
            }
        })
    }


}
