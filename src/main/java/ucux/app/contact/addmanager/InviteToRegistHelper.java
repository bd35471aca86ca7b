/*
 * Sends an invitation to register to one phone number. invite opens an input dialog, prefilled
 * with a greeting built from the current user's name. Confirming it closes the dialog and sends
 * the phone number, the edited text and the inviteOnly flag through UserApi.inviteRegisterAsync. A
 * loading dialog stays up until the server answers, then changes to a success or error message.
 */
package ucux.app.contact.addmanager;

import android.app.Activity;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;

public class InviteToRegistHelper
{

    int inviteType;
    Activity mActivity;

    String tel;
    boolean inviteOnly = false;

    /**
     * Only stores its arguments. Nothing happens until invite is called.
     */
    public InviteToRegistHelper(Activity activity, String pho, boolean inviteOnly)
    {
        this.mActivity = activity;
        this.tel = pho;
        this.inviteOnly = inviteOnly;
    }

    public void invite() {
        // Any exception while building the dialog is shown as a message, and no request is sent.
        try {
            final InputAlertDialog iadDialog = new InputAlertDialog(mActivity);
            iadDialog.setTitleText("");
            iadDialog.setContentText("邀请语");
            // Prefills the text with the current user's name from AppDataCache, and the user can
            // edit it.
            iadDialog.setEditContentText("我是" + AppDataCache.instance().getUser().getName());
            iadDialog.setHintText("请输入邀请语");
            iadDialog.setConfirmText("确定")
                    .setCancelText("取消")
                    .setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                        @Override
                        public void onClick(InputAlertDialog dialog) {
                            String msg = dialog.getEditText();
                            // Closes the input dialog before the request starts, so the loading
                            // dialog from inviteUserToFriendAsync takes its place.
                            dialog.dismiss();
                            inviteUserToFriendAsync(msg);
                        }
                    });
            iadDialog.setCancelable(true);
            iadDialog.setCanceledOnTouchOutside(true);
            iadDialog.show();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * The message is sent exactly as typed, with no check for empty text. Whatever the server
     * returns is ignored apart from success or failure.
     */
    private void inviteUserToFriendAsync(String msg) {

        UserApi.inviteRegisterAsync(tel, msg, inviteOnly)
                .compose(new ApiScheduler())
                .subscribe(new DefaultSubscriber() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在发送邀请...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        AppUtil.toSuccess(dialog, "发送邀请成功。");
                    }
                });
    }
}
