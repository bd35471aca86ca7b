/*
 * Bridges tagged EventBus events to the app object, notifications and toasts. After register()
 * subscribes this instance to the default bus, each handler runs when an event is posted with its
 * tag and a matching parameter type, and mostly forwards to App or UXNotificationManager. A
 * finished skin download hands its URL to SkinBiz together with the App. Toast events share one
 * timestamp field, so bursts of them are throttled.
 */
package ucux.app;

import android.util.Log;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import ucux.app.biz.SkinBiz;
import ucux.app.managers.UXNotificationManager;
import ucux.app.utils.AppUtil;
import ucux.frame.network.ApiResult;
import ucux.entity.base.VersionInfo;
import ucux.entity.session.sd.Info;
import ucux.app.v4.mgr.download.expose.DownErrorEvent;

public class AppEventSubscriber {
    private App mApp;
    /**
     * Time in milliseconds of the last shown toast; starting at zero lets the first toast through.
     */
    private long lastToastTime=0;

    public AppEventSubscriber(App app) {
        this.mApp=app;
    }

    public void register() {
        // No handler below fires until this registration runs.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "tag_down_complete_event")
    private void onSKinFileDownloadComplete(String url) {
        Log.d("IndexFragmentPresenter", "onSKinFileDownloadComplete:" + url);
        SkinBiz.checkAndLoadSkinByUrlComplete(url, mApp);
    }

    @Subscriber(tag = "tag_down_error_event")
    private void onSkinFileDownladError(DownErrorEvent downloadErrorEvent) {
        Log.d("IndexFragmentPresenter", "DownErrorEvent:" + downloadErrorEvent.error.getMessage());
    }


    @Subscriber(mode = ThreadMode.MAIN, tag = "TOAST_INFO_MSG")
    private void onToastInfoMsgEvent(String msg) {
        try {
            // At most one toast per second: with one shown at 5000 ms, a message at 5600 ms is
            // dropped and one at 6000 ms is shown.
            if(System.currentTimeMillis()-lastToastTime>=1000) {
                // The stamp is set before showing, so a toast that throws still starts a new
                // one-second window.
                lastToastTime=System.currentTimeMillis();
                AppUtil.showTostMsg(mApp, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "INFO_SENDING")
    private void onInfoSending(Info info) {
        UXNotificationManager.showInfoSendingNotify();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "INFO_SEND_SUCCESS")
    private void onInfoSendSuccess(Info info) {
        UXNotificationManager.showInfoSendSuccessNotify();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "INFOSEND__FAILED")
    private void onInfoSendFailed(Info info) {
        UXNotificationManager.showInfoSendFailedNotify();
    }

    @Subscriber(tag = "EVENT_GO_UPDATE_ACTIVITY")
    private void onGoToUpdate(int type) {
        mApp.onGoToUpdateActivityEvent();
    }

    @Subscriber(tag = "EVENT_UPDATE_VERSION_SUGGEST")
    private void onVersionSuggest(VersionInfo versionInfo) {
        mApp.onVersionSuggestEvent(versionInfo);
    }

    @Subscriber(tag = "EVENT_UPDATE_VERSION_FORCED")
    private void onVersionForced(VersionInfo versionInfo) {
        mApp.onVersionForcedEvent(versionInfo);
    }

    @Subscriber(tag = "EVENT_TOKEN_DENY")
    private void onTokenDeby(String msg) {
        mApp.logoutForTokenInvalid(msg,false);
    }

    @Subscriber(tag = "EVENT_RELOGIN")
    private void onReLogin(int type) {
        mApp.reLogin();
    }
    @Subscriber(tag = "EVENT_SERVER_MAINTAIN")
    public void onServerMaintain(ApiResult apiResult) {
        mApp.onServerMaintainEvent(apiResult);
    }
}
