/*
 * Text-input screen built on RequestStringActivity whose OK action depends on the int extra
 * "extra_type". Only value 101 does anything: it renames the current user. The new name is written
 * into the cached user before the server call and put back to the old name if the call fails. The
 * activity is also registered on EventBus for its lifetime.
 */
package ucux.app.activitys;

import android.os.Bundle;

import com.fenrovio.android.util.Util_deviceKt;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.UserBiz;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.user.User;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mdl.common.ui.RequestStringActivity;
import ucux.mgr.cache.AppDataCache;

public class StringHandleActivity extends RequestStringActivity {

    private static final String Tag = "StringActivity";
    /**
     * Defaults to 0 when the extra is missing; any value other than 101 makes onOkClick do
     * nothing.
     */
    private int handleTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, Tag + "->onCreate:", ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        handleTag = getIntent().getIntExtra("extra_type", 0);
    }

    @Override
    protected void onOkClick() throws Exception {
        switch (handleTag) {
            case 101:
                setNameAsync(getInputETxt().getText().toString());
                break;
        }
    }

    private void setNameAsync(String newName) throws UxException {
        // A name equal to the superclass's extraContent closes the screen without sending a
        // request.
        if (newName.equals(extraContent)) {
            finish();
            return;
        }
        if (!Util_deviceKt.isNetworkConnected(StringHandleActivity.this)) {
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }

        // Saved so that onError can restore it, because the cached user is changed before the
        // call, and setUserInfoAsync receives no arguments.
        final String oldName = AppDataCache.instance().getUser().getName();
        AppDataCache.instance().getUser().setName(newName);

        UserBiz.setUserInfoAsync()
                .compose(new ApiScheduler<User>())
                .subscribe(new DefaultSubscriber<User>() {
                    private SweetAlertDialog mDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created in onStart, before onNext or onError can use it.
                        mDialog = AppUtil.showLoading(StringHandleActivity.this.mActivity, "正在修改用户名，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppDataCache.instance().getUser().setName(oldName);
                        // toError turns the loading dialog into an error message with the failure
                        // reason.
                        AppUtil.toError(mDialog, "修改失败,原因：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        mDialog.dismiss();
                        StringHandleActivity.this.finish();
                        AppUtil.showTostMsg(StringHandleActivity.this, "姓名修改成功。");
                    }
                });
    }
}
