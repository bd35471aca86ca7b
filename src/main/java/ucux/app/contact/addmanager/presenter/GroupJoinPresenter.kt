/*
 * Joins or leaves a contact group on the server through SnsApi, then refreshes local group data
 * with GroupReloadProcessor. Both join methods build an Observable<Boolean> and hand it to
 * request, which shows a loading dialog, updates its text on the main thread when the result is
 * true, runs the reload on an io thread, and reports the outcome to a JoinCallBack. exitGroup
 * instead returns its chain to the caller, who subscribes to it and receives the reload result.
 * The companion helpers decide whether a group can be joined and which jMode applies.
 */
package ucux.app.contact.addmanager.presenter

import android.content.Context
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toLoading
import ucux.core.net.base.apiScheduler
import ucux.biz.GroupsBeanBiz
import ucux.app.biz.ContactsBiz
import ucux.entity.relation.contact.Groups
import ucux.entity.relation.contact.Member
import ucux.frame.api.SnsApi
import ucux.frame.api.base.ApiSubscriber

class GroupJoinPresenter
(val ctx: Context) {

    fun joinGroupByCode(code: String, groups: Groups, member: Member, callback:JoinCallBack){
        // The response is mapped to true, so any successful code join always goes on to the reload
        // step; failures still reach onError.
        val ob = SnsApi.joinGroupByCode(groups.gid, code,member).map { true }
        request(groups,ob,callback);
    }
    fun joinGroup(groups: Groups,member: Member, callback:JoinCallBack){
        val ob = SnsApi.joinGroup(groups.gid,member)
        request(groups,ob,callback);
    }

    private fun request(groups: Groups,ob: Observable<Boolean>,callback:JoinCallBack) {
        // The dialog is created before subscribing and passed to onJoinGroupSuccess, so the
        // callback decides how to close it; on error it is switched to an error state instead.
        val dialog = AlertBuilder.buildLoadingAlert(ctx, "正在处理,请稍后...", true)
        ob.observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (it) {
                        dialog.setContentText("加入成功，正在同步数据...")
                    }
                    it
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // A false result skips the reload and reaches onNext as false unchanged.
                    if(it){
                        // Company and school groups are reloaded through their parent group
                        GroupReloadProcessor(if(GroupsBeanBiz.isCompanyOrSchool(groups)){
                            groups.pgid
                        }else{
                            groups.gid
                        }).createReloadTask()
                    }else{
                        Observable.just(it);
                    }
                }
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Boolean>() {
                    override fun onStart() {
                        super.onStart();
                    }

                    override fun onCompleted() {
                        super.onCompleted();

                    }

                    override fun onError(e: Throwable?) {
                        dialog.toError(e)
                        callback.onJoinGroupError(e)
                    }

                    override fun onNext(t: Boolean) {
                        callback.onJoinGroupSuccess(dialog,t)
                    }

                })
    }



    interface ExitCallBack{
        fun  onGroupExitSuccess();
    }
    interface JoinCallBack{
        fun onJoinGroupSuccess(dialog:SweetAlertDialog, isJoin: Boolean );
        fun onJoinGroupError(e :Throwable?);
    }
    fun exitGroup(dialog: SweetAlertDialog, groups: Groups):Observable<Any>{
        dialog.toLoading("正在退出，请稍后...");
        // For social groups the local contact data is removed and isExit becomes false, but
        // flatMap ignores that value and reloads after every successful exit.
        return SnsApi.exitGroup(groups.gid)
                .map {
                    var isExit =true;
                    if (GroupsBeanBiz.isSocialGroups(groups)) {
                        ContactsBiz.exitSocialGroup(groups.gid)
                        isExit = false;
                    }
                    isExit
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    dialog.setContentText("退出成功，正在刷新本地数据。")
                    GroupReloadProcessor(if(GroupsBeanBiz.isCompanyOrSchool(groups)){
                        groups.pgid
                    }else{
                        groups.gid
                    }).createReloadTask().apiScheduler()
                }

    }


    companion object {
        @JvmStatic
        fun canJoin(groups: Groups):Boolean{
           // Example: joinBySelf false with jMode 3 returns false; jMode 1, 2 or 4 returns true.
           return groups.joinBySelf||groups.jMode ==1||groups.jMode ==2||groups.jMode ==4;
        }

        @JvmStatic
        fun transformJModeForJoin(groups: Groups): Int {
            // joinBySelf overrides the stored mode, so joinBySelf true with jMode 3 yields 1.
            return if (groups.joinBySelf) {
                1
            } else {
                groups.jMode
            }
        }
    }
}
