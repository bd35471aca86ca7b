/*
 * Answers a web page's request to check whether an app package is installed. setData must be
 * called with the request URI before run, which reads the pkg query value and checks it against
 * the PackageManager. The result string is then passed to the JavaScript function named by the
 * callback query value, through UriBsHelper.jsCallBack.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.fenrovio.util.Util_stringKt;

/**
 * 判断是否安装了应用
 * 参数：
 *  pkg={包名}
 *  callback={回调动作}
 *
 *  1. 回调参数为-1 ：发生错误
 *  2. 回调参数为 0  ： 未安装
 *  3. 回调参数为 1  ： 已安装
 */
public class JsCheckAppHelper {
    Activity   mActivity;
    WebView    mWebView;
    Uri        mUri;
    public JsCheckAppHelper(Activity activity,WebView webView){
         mActivity = activity;
         mWebView = webView;
    }


    public void setData(Uri uri) {
        mUri = uri;
    }

    /**
     * Throws when no URI was set. A missing or empty pkg answers -1 without querying the
     * PackageManager.
     */
    public void run(){
        if(mUri == null){
            throw new IllegalArgumentException("参数不能为空");
        }
        String pkg = mUri.getQueryParameter("pkg");
        if(Util_stringKt.isNullOrEmpty(pkg)){
             callBackResult("-1");
            return;
        }
        if(isPkgInstalled(pkg)){
            callBackResult("1");
        }else{
            callBackResult("0");
        }
    }

    /**
     * 判断手机是否安装了某软件
     * @param packageName
     * @return true：已安装，false：未安装
     */
    private boolean isPkgInstalled(String packageName){

        PackageInfo packageInfo;
        try {
            // Flags of 0 ask for basic package info only. An unknown package throws
            // NameNotFoundException, which leaves packageInfo null and so reports not installed.
            packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, 0);//不存在的程序会抛出异常
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if(packageInfo == null){
            return false;//没有安装
        }else{
            return true;//已经安装
        }
    }

    /**
     * Reads the callback name again from the URI on every call and passes the result string to the
     * page through UriBsHelper.jsCallBack.
     */
    void callBackResult(String result){
        String callBack = mUri.getQueryParameter("callback");
        UriBsHelper.jsCallBack(mWebView,callBack,result);
    }

}
