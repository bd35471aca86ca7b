/*
 * Lets a web page follow a public account through a followmp URI. setData must be called with the
 * URI before run, which checks the host and then starts an asynchronous follow request for the
 * accountid query value. The response first goes to MPBiz, then through ApiScheduler, before a
 * success or error ApiResult is built. That result is serialized to JSON and passed to the
 * JavaScript function named by the callback query value, and a toast shows the outcome. The
 * isRuning flag lets only one request run at a time.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import rx.functions.Action1;
import rx.functions.Func1;

import ucux.app.biz.MPBiz;
import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.frame.api.MpApi;
import ucux.frame.util.AppUtil;

/**
 * 关注公众号
 * 方法名（host）：followmp
 * 参数：  accountid=8&callback=callMethodCallBack
 * accountid：公众号ID
 * callback ：回调函数名称
 *
 *  ret ==0  : 关注成功
 *  ret == 5 : 关注失败。(将视错误代码提示信息)
 */
public class JsFollowMpHelper{

    Activity          mActivity;
    WebView           mWebView;
    Uri               mUri;
    /**
     * Set just before the request starts and cleared in both the success and error handlers, so a
     * second run during a request does nothing.
     */
    boolean           isRuning = false;

    public JsFollowMpHelper(Activity activity,WebView webView){
        mActivity = activity;
        mWebView  = webView;
    }

    public void setData(Uri uri) {
        mUri = uri;
    }


    /**
     * The host is matched without regard to case, so a host such as FollowMP is accepted.
     */
    public void run(){
        if(mUri == null){
            throw  new IllegalArgumentException("参数不能为空");
        }
        String  method = mUri.getHost();
        if(!"followmp".equalsIgnoreCase(method)){
            throw new IllegalArgumentException("参数不匹配");
        }
        followMpAsync();
    }

    private void followMpAsync(){

        if(isRuning){
            return;
        }

        String accountIdStr= mUri.getQueryParameter("accountid");
        if(Util_stringKt.isNullOrEmpty(accountIdStr)){
            throw new IllegalArgumentException("accountid:参数不能为空");
        }

        // A non-numeric value such as abc throws NumberFormatException, and 0 or any negative id
        // is rejected. Both errors are thrown before isRuning is set, so a bad request leaves the
        // helper ready for the next one.
        long accountId = Long.parseLong(accountIdStr);
        if (accountId <= 0) {
            throw new IllegalArgumentException("关注订阅号失败，参数错误！");
        }

        isRuning = true;
        MpApi.followMPAccountAsync(accountId)
                .map(new Func1<MPAccountSDAndAppSD, MPAccountSDAndAppSD>() {
                    @Override
                    public MPAccountSDAndAppSD call(MPAccountSDAndAppSD result) {
                        // The result is passed to MPBiz before the scheduler is composed, and
                        // returned unchanged to the subscriber.
                        MPBiz.onMpAccountAndAppSdResult(result);
                        return result;
                    }
                })
                .compose(new ApiScheduler<MPAccountSDAndAppSD>())
                .subscribe(new Action1<MPAccountSDAndAppSD>() {
                    @Override
                    public void call(MPAccountSDAndAppSD result) {
                        // Only ret 0 is reported to the page; the server result itself is not
                        // included.
                        ApiResult<Object> successResult = new ApiResult<>();
                        successResult.setRet(0);
                        callBackResult(successResult);
                        AppUtil.showToast(mActivity, "关注成功");
                        isRuning = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ApiResult<Object> errorResult = new ApiResult<>();
                        // A failure is reported as ret 5, with the message taken from
                        // ExceptionUtil.
                        errorResult.setRet(5);
                        errorResult.setMsg(ExceptionUtil.getMessage(e));
                        callBackResult(errorResult);
                        AppUtil.showToast(mActivity, "关注失败");
                        isRuning = false;
                    }
                });
    }

    void callBackResult(ApiResult<Object> result){
        String resultStr = FastJsonKt.toJson(result);
        String callBack = mUri.getQueryParameter("callback");
        UriBsHelper.jsCallBack(mWebView,callBack,resultStr);
    }
}
