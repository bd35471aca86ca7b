/*
 * Ties each screen into app-wide services. The activity registers with FrameApp from onCreate
 * until onDestroy, collects RxJava subscriptions and unsubscribes them on destroy, and plays start
 * and finish animations unless subclasses clear the flags. It also recolors the status bar from
 * the current skin. A QQ share action is built lazily and receives activity results, and loading
 * and error display are delegated to a lazily created BaseViewImpl.
 */
package ucux.frame.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import easy.skin.SkinManager;
import easy.skin.base.BaseSkinActivity;
import easy.widget.StatusBarCompat;

import halo.android.integration.qq.QQ;
import halo.android.integration.qq.impl.QQAction;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import ucux.frame.FrameApp;
import ucux.frame.R;
import ucux.frame.activity.base.impl.ICompositeSubscription;
import ucux.frame.activity.base.impl.QQOpenActivity;
import ucux.frame.util.AppUtil;
import ucux.lib.LibApp;
import ucux.lib.util.SkinUtil;

@SuppressLint("Registered")
public class BaseActivityWithSkin extends BaseSkinActivity implements ICompositeSubscription
        , BaseView, QQOpenActivity {
    public Activity mActivity = this;

    /**
     * Holds every subscription added through addSubscription until onDestroy unsubscribes and
     * drops it.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Subclasses clear these to skip the AppUtil transition after starting another activity or
     * after finish.
     */
    protected boolean isActivityStartAnimEnable = true;
    protected boolean isActivityFinishAnimEnable = true;

    /*当前界面Activity是否是在焦点状态*/
    protected boolean isFocus = false;

    /*中介者模式view*/
    private BaseView baseView;

    /**
     * get中介者模式/委托baseview
     */
    public BaseView getBaseView() {
        // Created on first use, so activities that never show loading or errors build no
        // BaseViewImpl.
        if (baseView == null) {
            baseView = new BaseViewImpl(this);
        }
        return baseView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed after super.onDestroy, so FrameApp tracks
        // the activity for its whole created lifetime.
        FrameApp.Companion.instance().addActivity(this);


    }


    /**
     * 添加Subscription
     *
     * @param s
     */
    @Override
    public void addSubscription(Subscription s) {
        // An unsubscribed CompositeSubscription unsubscribes anything added to it at once, so a
        // fresh one is made when the old one was cleared.
        if (this.mCompositeSubscription == null || this.mCompositeSubscription.isUnsubscribed()) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(s);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFocus is true only between onResume and onPause.
        this.isFocus = true;
        FrameApp.Companion.instance().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isFocus = false;
    }

    @Override
    protected void onDestroy() {
        try {
            // Unsubscribed before super.onDestroy so pending work is cancelled while the activity
            // still exists; failures are only logged, so super.onDestroy and removal from FrameApp
            // still run.
            if (this.mCompositeSubscription != null) {
                this.mCompositeSubscription.unsubscribe();
                this.mCompositeSubscription = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
        FrameApp.Companion.instance().removeActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (isActivityStartAnimEnable)
            AppUtil.startActivityAnim(this);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (isActivityStartAnimEnable)
            AppUtil.startActivityAnim(this);
    }

    protected void startActivity(Class cls) {
        Intent it = new Intent(this, cls);
        this.startActivity(it);
        if (isActivityStartAnimEnable)
            AppUtil.startActivityAnim(this);
    }

    protected void startActivity(Class cls, int requestCode) {
        Intent it = new Intent(this, cls);
        this.startActivityForResult(it, requestCode);
        if (isActivityStartAnimEnable)
            AppUtil.startActivityAnim(this);
    }

    protected void startActivity(Class cls, Bundle bundle) {
        Intent it = new Intent(this, cls);
        it.putExtras(bundle);
        this.startActivity(it);
        if (isActivityStartAnimEnable)
            AppUtil.startActivityAnim(this);
    }

    protected void startActivity(Class cls, Bundle bundle, int requestCode) {
        Intent it = new Intent(this, cls);
        it.putExtras(bundle);
        this.startActivityForResult(it, requestCode);
        if (isActivityStartAnimEnable)
            AppUtil.startActivityAnim(this);
    }

    //region qq integration
    private boolean mIsQQOpenEnable = false;
    private QQAction mQQAction = null;

    /**
     * 是否需要激活Activity的分享到QQ、QQ空间的功能；
     * 如果为true，在Activity的onActivityResult()中会激活分享操作；
     *
     * @param enable 是否需要激活
     */
    @Override
    public void setQQOpenEnable(boolean enable) {
        this.mIsQQOpenEnable = enable;
    }

    @Override
    public boolean getQQOpenEnable() {
        return this.mIsQQOpenEnable;
    }

    /**
     * 获取QQ、QQ空间分享操作Action，首次调用时创建；
     *
     * @return QQ分享操作Action
     */
    @NotNull
    @Override
    public QQAction getQQAction() {
        // Built once with the QQ app id from LibApp's platform configs and reused afterwards.
        if (mQQAction == null) {
            mQQAction = QQ.buildQQAction(this, LibApp.Companion.instance().getPfConfigs().getQqAppId());
        }
        return mQQAction;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the QQ action only when QQ open is enabled and getQQAction has already
        // created it; otherwise they go only to super.
        if (this.mIsQQOpenEnable && this.mQQAction != null) {
            this.mQQAction.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion-------

    @Override
    public void finish() {
        super.finish();
        if (this.isActivityFinishAnimEnable) {
            AppUtil.finishActivityAnim(this);
        }
    }

    /*状态栏改成主题色*/

    /**
     * 应用主题色到状态栏
     */
    public void applyThemeColorStatusBar() {
        // The primary color is looked up by its resource entry name through SkinManager's resource
        // manager rather than by id.
        String colorKey = SkinUtil.getResourceEntryName(this,R.color.skin_color_primary);
        int color1 = SkinManager.getInstance().getResourceManager().getColor(colorKey);

        StatusBarCompat.setStatusBarColor(this, color1);
    }

    /**
     * 应用透明色到StatusBar
     */
    public void applyTransparentStatusBar(View ... offsetViews) {
        StatusBarCompat.setTransparentBarForImage(this, offsetViews);
    }

    @Override
    public void showRequestLoading(String msg) {
        getBaseView().showRequestLoading(msg);
    }

    @Override
    public void hideRequestLoading() {
        getBaseView().hideRequestLoading();
    }

    @Override
    public void showRequestError(Throwable e) {
        getBaseView().showRequestError(e);
    }
}
