/*
 * Shows a camera stream for a group: onCreate reads gid and cid from the intent URI, fetches the
 * camera detail, and once any mobile-data warning is confirmed, initByData checks the play
 * allowance and starts the live URL in MonitorView. Lifecycle callbacks pause, resume and release
 * the view and header manager. A network receiver, registered only after live play starts, pauses
 * playback on a switch to mobile data and resumes it on Wi-Fi. Play time is measured from the
 * start of playback and saved as minutes on destroy, which feeds the remaining-minutes check of
 * the next visit.
 */
package ucux.live.activity.monitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenrovio.android.content.NetworkChangedReceiver;
import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_stringKt;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.FuncControl;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.biz.SnsBiz;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.lib.NoAlertException;
import ucux.lib.UxException;
import ucux.live.R;
import ucux.live.activity.monitor.view.MonitorView;
import ucux.live.api.LiveApi;
import ucux.live.bean.CameraDetail;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

public class MonitorActivity extends BaseActivityWithSkin implements NetworkChangedReceiver.OnNetworkChangedListener {

    Activity mActivity = this;
    FrameLayout mRootView;



    /**
     * Timer that fires when the trial minutes run out; it is unsubscribed in onDestroy.
     */
    Subscription mRemainSubs;
    BroadcastReceiver mNetReceiver;
    /**
     * The mobile-data warning currently shown, or null; it is cleared whenever the network changes
     * or the user continues.
     */
    SweetAlertDialog mNetAlert;

    Monitor.HeaderManager mHeaderManager;
    Monitor.ActionManager mActionManager;
    VoidController mVoidController;

    private MonitorView mMonitorView;
    private MonitorController mMonitorCtr;

    private long mGid;
    private long mCid;
    private boolean isLiveState = true;
    /**
     * Stays at Long.MAX_VALUE until initByData starts playback, so savePlayTimeAsync computes a
     * negative duration and saves nothing if playback never started.
     */
    private long mPlayedStartTime = Long.MAX_VALUE;
    private CameraDetail mCameraDetail;
    private boolean mIsFuncControl=false;
    /**
     * Minutes left for this group after subtracting minutes played but not yet confirmed by the
     * server.
     */
    private int mRemainMinutes = 0;
    boolean isRegisterNetReceiver = false;
    /**
     * Network type last seen, -1 until onNext reads it; onNetworkChanged compares each new type
     * against it.
     */
    int lastNetType = -1;
    private boolean isPrdVersion = false;

    private static final String TAG = "MonitorActivity";

    /**
     * Builds the nvr "/detail" URI with gid and cid as query parameters, which onCreate parses
     * back; for example, gid 5 and cid 9 give the query "?gid=5&cid=9".
     */
    public static Intent newIntent(long cid,long gid){
        StringBuilder sb = UriBiz.genUriString("nvr", "/detail");
        sb.append("?").append("gid").append("=").append(gid);
        sb.append("&").append("cid").append("=").append(cid);
        Uri data = Uri.parse(sb.toString());
        return UriBiz.genUxIntent(data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Keeps the screen on for as long as the stream is viewed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //region 获取参数
            Uri uri = getIntent().getData();
            // Any exception in this block, including this one, reaches the outer catch and is
            // reported by AppUtil.onActivityLoadError.
            if(uri==null) throw new RuntimeException("参数错误。");

            // A missing or non-numeric parameter only logs the error, leaving the unparsed ids at
            // 0, and loading continues with those values.
            try{
                mGid=Long.parseLong(uri.getQueryParameter("gid"));
                mCid = Long.parseLong(uri.getQueryParameter("cid"));
            } catch (Exception ex){
                ex.printStackTrace();
            }
            // A FuncControl record for function 13 in this group marks the camera as time-limited;
            // prepareForStart then enforces the remaining minutes.
            FuncControl func= SnsBiz.getFuncControlDb(mGid, 13L);
            mIsFuncControl=func!=null;
            //endregion



            setContentView(R.layout.activity_monitor);

            // Views must exist before initDataAsync, whose callbacks use mHeaderManager and
            // mMonitorView.
            initViews();

            initDataAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    /**
     * Called for both lost and connected events: it hides any pending mobile-data alert, stores
     * the current type and returns true only if the type differs from the previous one, so
     * onNetworkConnected ignores repeated events for the same network.
     */
    private boolean onNetworkChanged(){
        DialogUtil.hideDialog(mNetAlert);
        mNetAlert = null;
        int netType = Util_deviceKt.getNetworkType(this);
        Log.d(TAG, "onNetworkChanged netType=" + netType);
        boolean ret = lastNetType != netType;
        lastNetType = netType;
        return ret;
    }

    @Override
    public void onNetworkLost() {
        // Only records the new type; the next onNetworkConnected call compares against it.
        try{
            onNetworkChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    @Override
    public void onNetworkConnected() {
        try{
            boolean isChanged = onNetworkChanged();

            // A switch to mobile pauses playback until the user confirms in the alert; a switch to
            // Wi-Fi resumes it directly, and other types change nothing.
            if(isChanged) {
                if(lastNetType== ConnectivityManager.TYPE_MOBILE)
                {
                    mMonitorView.onPause();
                    mNetAlert =showMobileNetAlert(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            mNetAlert.dismiss();
                            mNetAlert = null;
                            try {
                                mMonitorView.onResume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else if(lastNetType== ConnectivityManager.TYPE_WIFI) {
                    mMonitorView.onResume();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // The controller, action manager and VoidController are wired only when isPrdVersion is
        // set; the header manager and monitor view are always set up, and all of them share
        // monitorListener.
        mRootView = (FrameLayout) findViewById(R.id.grp_root);
        if(isPrdVersion)
        {
            mMonitorCtr.setOnHiddenListener(monitorListener);
            mMonitorCtr.setOnShownListener(monitorListener);
        }
        View decor = getWindow().getDecorView();
        mHeaderManager = new Monitor.HeaderManager(decor, monitorListener);
        if(isPrdVersion) {
            mActionManager = new Monitor.ActionManager(decor, monitorListener);
        }
        mMonitorView = (MonitorView) findViewById(R.id.monitor_view);
        if(isPrdVersion) {
            mMonitorView.setMediaController(mMonitorCtr);
            mVoidController = new VoidController(decor
                    , mMonitorView.getPlayView());
            mVoidController.setOnVoidMediaPlayerListener(monitorListener);
            mVoidController.setOnTimerBarToucheListener(monitorListener);
        }
    }

    private void initDataAsync() {
        // The loading dialog opens in onStart and is dismissed in onError or at the end of onNext,
        // including when initByData throws.
        LiveApi.getCameraDetailAsync(mCid,mGid)
                .compose(new ApiScheduler<CameraDetail>())
                .subscribe(new Subscriber<CameraDetail>() {
                    SweetAlertDialog dialog = null;
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在获取数据，请稍后...");
                    }
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        AppUtil.showExceptionMsg(mActivity, e);
                    }

                    @Override
                    public void onNext(final CameraDetail cameraDetail) {
                        try {
                            // Also seeds lastNetType, so the network receiver registered later
                            // compares new events against this type.
                            lastNetType = Util_deviceKt.getNetworkType(mActivity);
                            // On mobile data, playback waits until the user picks continue; the
                            // cancel button finishes the activity instead.
                            if (lastNetType == ConnectivityManager.TYPE_MOBILE)
                            {
                                mNetAlert =showMobileNetAlert(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            sDialog.dismiss();
                                            mNetAlert = null;
                                            // Errors from initByData here go to showExceptionMsg,
                                            // while in the non-mobile branch they are only logged
                                            // by the outer catch.
                                            initByData(cameraDetail);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            AppUtil.showExceptionMsg(mActivity, e);
                                        }
                                    }
                                });

                            } else {
                                initByData(cameraDetail);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds a modal warning that back and outside touches cannot dismiss; cancel finishes the
     * activity, and confirm runs the given listener, which must dismiss the dialog itself. The
     * dialog is returned so the caller can keep it in mNetAlert.
     */
    private SweetAlertDialog showMobileNetAlert(SweetAlertDialog.OnSweetClickListener listener){
        SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("温馨提示")
                .setContentText("当前处于非Wifi环境下，播放会消耗大量流量，是否继续？")
                .setCancelText("退出")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        mActivity.finish();
                    }
                })
                .setConfirmText("继续")
                .setConfirmClickListener(listener);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * prepareForStart runs first, so a closed viewing period throws before playback starts and
     * before the network receiver is registered.
     */
    private void initByData(CameraDetail cameraDetail) throws NoAlertException {
        prepareForStart(cameraDetail);

        mCameraDetail = cameraDetail;
        mHeaderManager.setCloseText(cameraDetail.Postion);
        if(isPrdVersion) mVoidController.setData(cameraDetail);
        // Start of the play period that savePlayTimeAsync measures.
        mPlayedStartTime = System.currentTimeMillis();
        // With an empty LiveUrl, nothing plays and no network receiver is registered.
        if (!Util_stringKt.isNullOrEmpty(mCameraDetail.LiveUrl)) {
            setLiveState(true);

            // The flag keeps a second call from registering a second receiver.
            if (!isRegisterNetReceiver) {
                mNetReceiver = NetworkChangedReceiver.registerReceiver(this, this);
                isRegisterNetReceiver = true;
            }
        }
    }

    private void prepareForStart(CameraDetail cameraDetail) throws NoAlertException {

        //region 检查流量是否用完
        mRemainMinutes = cameraDetail.RemainMinutes;
        // Subtracts minutes played earlier that are still cached locally because saving them to
        // the server has not yet succeeded; for example, 30 remaining and 10 cached leave 20.
        int playedMinutes=UserCache.getLastPlayedMinutes(AppDataCache.instance().getUID(), mGid);
        mRemainMinutes -=playedMinutes;
        // With no minutes left, checkFuncControl handles the limit; otherwise a timer fires after
        // the remaining minutes, for example 20, and shows the payment dialog. Groups without the
        // control skip both.
        if(mIsFuncControl && mRemainMinutes<=0){
            AppUtil.checkFuncControl(mActivity,mGid, 13L,true);
        }
        else if(mIsFuncControl) {
            mRemainSubs = rx.Observable.timer(mRemainMinutes, TimeUnit.MINUTES)
                    .compose(new ApiScheduler<Long>())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            showFuncControlDialog();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            mActivity.finish();
                        }
                    });
        }
        // This check runs after the timer is set up; the thrown NoAlertException stops initByData,
        // and the dialog's only button finishes the activity.
        if(!cameraDetail.AllowPlay)
        {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("温馨提示")
                    .setContentText("当前时间未开放监控查看")
                    .setConfirmText("退出")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            mActivity.finish();
                        }
                    })
                    .showCancelButton(false).setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            throw new NoAlertException("当前时间未开放监控查看");
        }

    }

    /**
     * Pauses playback and offers to exit or pay; paying opens the control's custom URL if one is
     * set, otherwise its system URL, and then finishes the activity.
     */
    private void showFuncControlDialog() {
        mMonitorView.onPause();
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("温馨提示")
                .setContentText("您的免费试看时间已结束，请缴费继续使用！")
                .setCancelText("退出")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        mActivity.finish();
                    }
                })
                .setConfirmText("立即缴费")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        try {
                            sDialog.dismiss();
                            FuncControl func = SnsBiz.getFuncControlDb(mGid, 13L);
                            if (func != null) {
                                String url = func.getSysUrl();
                                if (!Util_stringKt.isNullOrEmpty(func.getCustomUrl()))
                                    url = func.getCustomUrl();
                                DelegateManager.instance().runInnerBrowser(mActivity, url);
                            }
                            mActivity.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mMonitorView.onResume();
            mHeaderManager.start();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mMonitorView.onPause();
            mHeaderManager.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Saving runs first, while mPlayedStartTime still holds the start time; the other
            // releases follow.
            savePlayTimeAsync();
            mMonitorView.onDestroy();
            mHeaderManager.onDestroy();

            if(isPrdVersion) mVoidController.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Placed in finally so the timer and network receiver are released even if a release
            // step above throws.
            if(mRemainSubs!=null && !mRemainSubs.isUnsubscribed())
                 mRemainSubs.unsubscribe();

            if(mNetReceiver!=null)unregisterReceiver(mNetReceiver);
        }

    }

    /**
     * Converts elapsed time to seconds and, from 6 seconds on, rounds up to whole minutes and adds
     * the cached unsent minutes; for example, 90 s gives 2 minutes, plus 3 cached gives 5. The
     * total is cached before the upload and reset to 0 only after the server accepts it, so
     * minutes from a failed upload are added into the next save.
     */
    private void savePlayTimeAsync(){
        try{
            long playTime = System.currentTimeMillis() - mPlayedStartTime;
            int playedMinutes =(int) (playTime / 1000l);
            if(playedMinutes>=6) {//时长<=5秒，按照0处理
                int minutes = (int) Math.ceil(playedMinutes * 1.0 / 60.0);
                int lastMinuts=UserCache.getLastPlayedMinutes(AppDataCache.instance().getUID(), mGid);
                minutes += lastMinuts;
                UserCache.setLastPlayedMinutes(AppDataCache.instance().getUID(), mGid,minutes);
                LiveApi.savePlayedMinutesAsync(mGid, minutes)
                        .compose(new ApiScheduler<Object>())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                UserCache.setLastPlayedMinutes(AppDataCache.instance().getUID(), mGid, 0);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Updates the header and, when enabled, the action button for the mode; only a switch to live
     * starts the stream, from LiveUrl at position 0.
     */
    private void setLiveState(boolean live) {
        Log.i(TAG,"切换播放器状态：islive＝"+live);
        isLiveState = live;

        mHeaderManager.setPlayType(isLiveState);

        if(isPrdVersion)
        mActionManager.setSwitchButtonBg(isLiveState);

        if (isLiveState) {
            isLiveState = true;
            if(isPrdVersion) mVoidController.updateForSwitchToLive();
            mMonitorView.startPlay(mCameraDetail.LiveUrl, isLiveState, 0);
        }
    }

    /**
     * Shared by the header manager and the optional controllers; the controller show flag is
     * tracked only during playback that is not live.
     */
    private Monitor.Listener monitorListener = new Monitor.Listener() {
        @Override
        public void onShown() {
            if(isPrdVersion) if (!isLiveState) mVoidController.setMonitorControllerShowFlag(true);
        }

        @Override
        public void onHidden() {
            if (isPrdVersion) if (!isLiveState) mVoidController.setMonitorControllerShowFlag(false);
        }

        @Override
        public void onTimerBarTouchDown() {
            // Keeps the controller shown for one hour (60*60*1000 ms) while the timer bar is held;
            // on release, show() is called with no duration.
            if (isPrdVersion) mMonitorCtr.show(60 * 60 * 1000);
        }

        @Override
        public void onTimerBarTouchUp() {
            if (isPrdVersion)mMonitorCtr.show();
        }

        @Override
        public void onVoidStartPlay(String playUrl, long time,boolean islive) {
            // For live play, setLiveState already starts LiveUrl; the following call then plays
            // playUrl from the given time.
            setLiveState(islive);
            isLiveState=islive;
            mMonitorView.startPlay(playUrl, isLiveState, time);
        }

        @Override
        public void onVoidPlayInvalidate() {
            // An invalid recording falls back to live play.
            switchToLivePlay(true);
        }

        @Override
        public void switchToLivePlay(boolean switchOn) {
            setLiveState(switchOn);
        }

        @Override
        public Bitmap getCaptureScreenBitmap() throws UxException {
            Bitmap bmp = null;
            PLVideoTextureView playView = mMonitorView.getPlayView();
            if (playView != null){
                TextureView textureView = playView.getTextureView();
                if (textureView != null) {
                    int w = textureView.getWidth();
                    int h = textureView.getHeight();
                    int size = 1920;
                    // 截图最长边不超过 size
                    if (w > size || h > size) {
                        // Scales the capture so its longer side is at most 1920 while keeping the
                        // proportions; for example, 3840x2160 gives rate 2 and a 1920x1080 bitmap.
                        double rate = (Math.max(w, h) * 1.0) / (size * 1.0);
                        w = (int) (w / rate);
                        h = (int) (h / rate);
                    }
                    // TextureView needs API level 14, so older devices get a UxException instead
                    // of a capture.
                    if (Build.VERSION.SDK_INT < 14) {
                        throw new UxException("抱歉，您的设备不支持此功能。");
                    } else {
                        if (textureView.isAvailable()) {
                            bmp = textureView.getBitmap(w, h);
                        }
                    }
                }
            }
            return bmp;
        }


        @Override
        public boolean setPlayVoice(boolean isMute) {
            if(isMute)
                mMonitorView.getPlayView().setVolume(0.0F, 0.0F);
            else
                mMonitorView.getPlayView().setVolume(1.0F, 1.0F);
            return true;
        }

        @Override
        public void onCloseClick() {
            mActivity.finish();
        }
    };
}
