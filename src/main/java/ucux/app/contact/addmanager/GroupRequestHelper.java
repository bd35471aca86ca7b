/*
 * Turns the user's agree or reject choice on a pending contact request into the matching server
 * call, then stores the outcome locally. The public entry points, onUserRequestAgreeClick,
 * agreeRequest and rejectRequest, route on the request's type and scene value. Each server call
 * runs on an RxJava chain with its own subscriber: onStart opens a loading dialog that the
 * subscriber keeps in a field, onError reports the error on that dialog, and onNext closes it.
 * After a call succeeds, the request's status is set, saved with saveUserRequestOrReplace and
 * announced through EventCenter.Session.postUpdateUserRequest. Joining a group through an invite
 * may first fetch the group, then add the member directly or ask for a numeric code, depending on
 * the group's join mode.
 */
package ucux.app.contact.addmanager;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.PMBiz;
import ucux.app.biz.UserBiz;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.contact.addmanager.presenter.GroupJoinPresenter;
import ucux.app.contact.addmanager.presenter.GroupReloadProcessor;
import ucux.app.utils.AppUtil;
import ucux.biz.GroupsBeanBiz;
import ucux.frame.api.ApiException;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.blog.Follow;
import ucux.entity.session.pm.PMSMembers;
import ucux.enums.UserRequestScene;
import ucux.enums.UserRequestStatus;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.PmApi;
import ucux.frame.api.SnsApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.mgr.cache.AppDataCache;

public class GroupRequestHelper {
    /**
     * Callback the caller supplies so the invite flow can reuse a group it already holds and
     * receive a fetched group and an entered code.
     */
    public interface IGroupRequestListener {
        /**
         * May return null, and agreeJoinInviate then fetches the group from the server first.
         */
        Groups getGroups();
        /**
         * Gets the group fetched in agreeJoinInviate, so the caller can return it from getGroups
         * next time and skip the fetch.
         */
        void getGroupBack(Groups groups);
        /**
         * Passed on to GroupAddMemberActivity.GroupAddMemeberHelper as its event code.
         */
        int getEventCode();
        /**
         * Called with the code exactly as typed, before the server has checked it, so it also
         * fires for a wrong code.
         */
        void inCodeBack(String inCode);
    }
    /**
     * Type 1 skips the scene dispatch and calls joinGroupByInvite with a new, empty Member. Every
     * other type goes through agreeRequest, which uses the listener only for the group-invite
     * scene.
     */
    public static void onUserRequestAgreeClick(final Activity context, final UserRequest request, final IGroupRequestListener listener)
    {
        if (request.getType() == 1) {
            Member member = new Member();
            agreeGroupApplyInvite(context, request, member);
        } else {
            agreeRequest(context, request, listener);
        }
    }

    /**
     * Dispatches on the request scene. A scene that matches none of the four branches does nothing
     * and shows no message.
     */
    public static void agreeRequest(Activity context, final UserRequest request, final IGroupRequestListener listener)
    {
        try {
            int scene = request.getReqScene();
            if (scene == UserRequestScene.JoinGroupInvite.getValue()) {
                agreeJoinInviate(context, request, listener);
            } else if (scene == UserRequestScene.JoinGroupRequest.getValue()) {
                agreeJoinGroup(context, request);
            } else if (scene == UserRequestScene.ApplyGrpPMS.getValue()) {//审批加入详聊群组申请
                agreeJoinPMGroup(context, request);
            } else if (scene == UserRequestScene.ApplyRoomFollow.getValue())//关注课堂详情表中的关注
            {
                approveFollowAsync(context, request, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure a Groups object exists before the join-mode check, using the one the listener
     * holds or fetching one by the request's BID.
     */
    public static void agreeJoinInviate(final Activity context, final UserRequest request, final IGroupRequestListener listener) {
        Groups mGroups = listener.getGroups();
        if (mGroups == null) {

            SnsApi.getGroupInfo(request.getBID())
                    .compose(new ApiScheduler<Groups>())
                    .subscribe(new DefaultSubscriber<Groups>() {
                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            dialog = AppUtil.showLoading(context, "准备信息中...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(Groups groups) {
                            // Gives the fetched group to the listener first, so a repeated click
                            // can use getGroups and avoid a second fetch.
                            listener.getGroupBack(groups);
                            agreeJoinInvite(context, request, groups, listener);
                            // The loading dialog closes only after agreeJoinInvite returns, and
                            // that method may already have opened the code-entry dialog.
                            DialogUtil.hideDialog(dialog);
                        }
                    });

        } else {
            agreeJoinInvite(context, request, mGroups, listener);
        }
    }

    /**
     * Branches on the join mode computed by GroupJoinPresenter. Mode 0 only shows a message, mode
     * 1 adds the current user at once, mode 2 asks for a code first, and any other value shows a
     * failure message.
     */
    public static void agreeJoinInvite(final Activity context, final UserRequest request, final Groups groups, final IGroupRequestListener listener)
    {
        int jMode = GroupJoinPresenter.transformJModeForJoin(groups);

        if (jMode == 0) {
            AppUtil.showTostMsg(context, "该群组已设置为管理员手动添加。");
        } else if (jMode == 1) {
            // Adds the current user with the UID, phone number and name from AppDataCache, under
            // the listener's event code.
            GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(context, listener.getEventCode(), groups);
            addMember.addMemeber(AppDataCache.instance().getUID(), AppDataCache.instance().getUser().getTel(), AppDataCache.instance().getUser().getName());
        } else if (jMode ==2) {
            joinByInCode(context,groups,listener);
        } else {
            AppUtil.showTostMsg(context, "未能正确处理请求。");
        }
    }

    /**
     * Shows a cancelable dialog that accepts numbers only. Confirming it reports the code to the
     * listener, closes the dialog and sends the code for checking. Cancelling it ends the flow
     * with no server call.
     */
    private static void joinByInCode(final Activity mActivity, final Groups groups, final IGroupRequestListener listener) {
        InputAlertDialog dialog = new InputAlertDialog(mActivity);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入加群验证码");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener()
        {
            @Override
            public void onClick(InputAlertDialog dialog)
            {
                String inCode = dialog.getEditText();

                listener.inCodeBack(inCode);
                dialog.dismiss();

                checkInCodeAsync(mActivity, groups, inCode, listener);
            }
        });
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelText("取消");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Checks the code against the group's GID. Only a successful check adds the current user, in
     * the same way as join mode 1, and prompts them to fill in their details. A failed check
     * leaves the user out of the group.
     */
    protected static void checkInCodeAsync(final Activity mActivity,final Groups mGroup, String inCode, final IGroupRequestListener listener)
    {

        SnsApi.validateGroupInCode(mGroup.getGID(),inCode)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在校验验证码...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(mActivity, listener.getEventCode(), mGroup);
                        addMember.addMemeber(AppDataCache.instance().getUID(), AppDataCache.instance().getUser().getTel(), AppDataCache.instance().getUser().getName());
                        AppUtil.showTostMsg(mActivity, "验证码校验成功，请补全个人信息");
                        DialogUtil.hideDialog(dialog);
                    }
                });
    }

    /**
     * Mirror of agreeRequest. The room-follow scene reuses approveFollowAsync with pass set to
     * false, and the other three scenes call their own reject endpoints.
     */
    public static void rejectRequest(Context context, final UserRequest request)
    {
        try {
            int scene = request.getReqScene();
            if (scene == UserRequestScene.JoinGroupInvite.getValue()) {
                rejectGroupInvite(context, request);
            } else if (scene == UserRequestScene.JoinGroupRequest.getValue()) {
                rejectJoinGroup(context, request);
            } else if (scene == UserRequestScene.ApplyGrpPMS.getValue()) {
                rejectJoinPMGroup(context, request);
            } else if (scene == UserRequestScene.ApplyRoomFollow.getValue()) {
                approveFollowAsync(context, request, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onError after the error has been shown. Only an ApiException whose result has
     * ret 5 and errCode 1 changes anything: the request is deleted from local storage and an
     * update is posted, so the list drops it. Every other error leaves the local request as it
     * was.
     */
    public static void handleVolleyError(Throwable error, final UserRequest request)
    {
        try {
            if (error instanceof ApiException) {
                ApiException aException = (ApiException) error;
                if (aException.getApiResult() != null) {

                    if (aException.getApiResult().getRet() == 5 && aException.getApiResult().getErrCode() == 1) {
                        UserBiz.delUserRequestLocal(request);
                        EventCenter.Session.postUpdateUserRequest();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms a request to join a group by its ReqID. The returned member list is not used, and
     * success only marks the request as agreed.
     */
    private static void agreeJoinGroup(Context context, final UserRequest request)
    {

        SnsApi.confirmUserGroupRequest(request.getReqID())
                .compose(new ApiScheduler<List<Member>>())
                .subscribe(new DefaultSubscriber<List<Member>>()
                {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                        // Runs after toError, so the error is always shown before the request may
                        // be deleted locally.
                        handleVolleyError(e, request);
                    }

                    @Override
                    public void onNext(List<Member> members) {
                        request.setStatus(UserRequestStatus.Agree.getValue());
                        UserBiz.saveUserRequestOrReplace(request);
                        EventCenter.Session.postUpdateUserRequest();
                        DialogUtil.hideDialog(dialog);
                    }
                });
    }

    /**
     * Same flow as agreeJoinGroup, but the request is stored with Reject status. The response body
     * is ignored.
     */
    private static void rejectJoinGroup(Context context, final UserRequest request)
    {
        SnsApi.rejectUserGroupRequest(request.getReqID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                        handleVolleyError(e, request);
                    }

                    @Override
                    public void onNext(Object o) {
                        request.setStatus(UserRequestStatus.Reject.getValue());
                        UserBiz.saveUserRequestOrReplace(request);
                        EventCenter.Session.postUpdateUserRequest();
                        DialogUtil.hideDialog(dialog);
                    }
                });
    }


    /**
     * Joins the group with a code and a filled-in Member. After success the loading dialog stays
     * open with new text while the group data reloads, and it closes only when the reload ends.
     */
    public static void agreeInviteByCodeAsync(final Activity mActivity, final Groups groups, final Member member, String inCode, final UserRequest uRequest) {
        SnsApi.joinGroupByCode(groups.getGID(), inCode, member)
                .compose(new ApiScheduler())
                .subscribe(new DefaultSubscriber() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity,"正在处理,请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passes the extracted message text rather than the throwable, and
                        // handleVolleyError is not called on this path.
                        AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        dialog.setContentText("加入群组成功，正在同步数据...");
                        // The request is marked agreed and saved before the reload begins, so a
                        // failed reload still leaves it agreed.
                        uRequest.setStatus(UserRequestStatus.Agree.getValue());
                        UserBiz.saveUserRequestOrReplace(uRequest);
                        EventCenter.Session.postUpdateUserRequest();
                        // A group for which isCompanyOrSchool is true is reloaded through its
                        // parent PGID. Any other group is reloaded by its own GID.
                        new GroupReloadProcessor(GroupsBeanBiz.isCompanyOrSchool(groups) ? groups.getPGID() : groups.getGID())
                                .startRequest(new GroupReloadProcessor.CallBack() {
                                    @Override
                                    public void onGroupReloadStart() {

                                    }

                                    @Override
                                    public void onGroupReloadError(@Nullable Throwable e) {
                                        AppUtil.toError(dialog, e);
                                    }

                                    @Override
                                    public void onGroupReloadSuccess() {
                                        DialogUtil.hideDialog(dialog);
                                    }
                                });
                    }
                });
    }

    /**
     * Accepts a group invite by ReqID with the given Member. The Boolean result decides only
     * whether the group is reloaded afterwards.
     */
    public static void agreeGroupApplyInvite(Context context, final UserRequest request, final Member member)
    {
        SnsApi.joinGroupByInvite(request.getReqID(), member)
                .compose(new ApiScheduler<Boolean>())
                .subscribe(new DefaultSubscriber<Boolean>() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                        handleVolleyError(e, request);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // On false the dialog closes at once, but the request is still stored as
                        // agreed and no reload follows.
                        if (!aBoolean) {
                            dialog.dismiss();
                        }
                        request.setStatus(UserRequestStatus.Agree.getValue());
                        UserBiz.saveUserRequestOrReplace(request);
                        EventCenter.Session.postUpdateUserRequest();
                        if (aBoolean) {
                            // Reloads by the request's BID, not a parent group id. The dialog
                            // shows the reload's progress and closes with a success or error
                            // message.
                            new GroupReloadProcessor(request.getBID())
                                    .startRequest(new GroupReloadProcessor.CallBack() {
                                        @Override
                                        public void onGroupReloadStart() {
                                            dialog.setContentText("正在同步信息...");
                                        }

                                        @Override
                                        public void onGroupReloadError(@Nullable Throwable e) {
                                            AppUtil.toError(dialog, e);
                                        }

                                        @Override
                                        public void onGroupReloadSuccess() {
                                            AppUtil.toSuccess(dialog, "更新完成");
                                        }
                                    });
                        }
                    }
                });
    }

    private static void rejectGroupInvite(Context context, final UserRequest request)
    {
        SnsApi.rejectGroupInvite(request.getReqID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                        handleVolleyError(e, request);
                    }

                    @Override
                    public void onNext(Object o) {
                        request.setStatus(UserRequestStatus.Reject.getValue());
                        UserBiz.saveUserRequestOrReplace(request);
                        EventCenter.Session.postUpdateUserRequest();
                        DialogUtil.hideDialog(dialog);
                    }
                });
    }

    /**
     * Shared by agree and reject for the room-follow scene. pass is sent to the server and also
     * picks the local status. The returned Follow is not used.
     */
    private static void approveFollowAsync(Context context, final UserRequest request, final boolean pass)
    {
        FBlogApi.approveFollow(request.getReqID(), pass)
                .compose(new ApiScheduler<Follow>())
                .subscribe(new DefaultSubscriber<Follow>() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                        handleVolleyError(e, request);
                    }

                    @Override
                    public void onNext(Follow follow) {
                        // The dialog closes before the status is saved, unlike the group handlers,
                        // which save first and close last.
                        DialogUtil.hideDialog(dialog);
                        if (pass)
                            request.setStatus(UserRequestStatus.Agree.getValue());
                        else
                            request.setStatus(UserRequestStatus.Reject.getValue());
                        UserBiz.saveUserRequestOrReplace(request);

                        EventCenter.Session.postUpdateUserRequest();
                    }
                });

    }

    /**
     * Approves a request to join a group chat. When the server returns member data, PMBiz stores
     * it before the request is marked agreed.
     */
    private static void agreeJoinPMGroup(Context context, final UserRequest request)
    {
        //参数1：reqID，参数2：true为同意，false为拒绝
        PmApi.approveGrpPMSMember(request.getReqID(), true)
                .compose(new ApiScheduler<PMSMembers>())
                .subscribe(new DefaultSubscriber<PMSMembers>() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                        handleVolleyError(e, request);
                    }

                    @Override
                    public void onNext(PMSMembers pmsMembers) {
                        DialogUtil.hideDialog(dialog);

                        // A null body still counts as success: the member update is skipped, but
                        // the status is saved.
                        if (pmsMembers != null) {
                            PMBiz.updataPmsMember(pmsMembers);
                        }

                        request.setStatus(UserRequestStatus.Agree.getValue());
                        UserBiz.saveUserRequestOrReplace(request);

                        EventCenter.Session.postUpdateUserRequest();
                    }
                });

    }

    /**
     * Same endpoint as agreeJoinPMGroup with false. The returned member data is ignored, and the
     * request is stored as rejected.
     */
    private static void rejectJoinPMGroup(Context context, final UserRequest request)
    {
        //参数1：reqID，参数2：true为同意，false为拒绝
        PmApi.approveGrpPMSMember(request.getReqID(), false)
                .compose(new ApiScheduler<PMSMembers>())
                .subscribe(new DefaultSubscriber<PMSMembers>() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                        handleVolleyError(e, request);
                    }

                    @Override
                    public void onNext(PMSMembers pmsMembers) {
                        DialogUtil.hideDialog(dialog);

                        request.setStatus(UserRequestStatus.Reject.getValue());
                        UserBiz.saveUserRequestOrReplace(request);

                        EventCenter.Session.postUpdateUserRequest();
                    }
                });

    }
}
