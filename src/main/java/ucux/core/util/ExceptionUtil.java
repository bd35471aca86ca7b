/*
 * Turns any Throwable into a message string for the user by testing its type in a fixed order, and
 * always prints the stack trace first. The UxException, RuntimeException and ApiException branches
 * return early. All other types fall through to one shared return.
 */
package ucux.core.util;

import android.text.TextUtils;

import com.fenrovio.util.Util_stringKt;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import retrofit2.adapter.rxjava.HttpException;

import ucux.frame.api.ApiException;
import ucux.lib.UxException;

public class ExceptionUtil {

    public final static boolean EXCEPTION_PRINT_ENABLE = true;


    public static String getMessage(Throwable t) {
        String msg;
        t.printStackTrace();
        // Tested before RuntimeException, so a UxException keeps its own message whichever base
        // class it has.
        if(t instanceof UxException){
            return t.getMessage();
        }
        if (t instanceof RuntimeException) {
            if (t instanceof NullPointerException) {
                msg = "空异常";
            } else if (t instanceof ApiException) {
                msg = t.getMessage();
            } else {
                msg = "处理失败：" + t.getMessage();
            }
            return msg;
        }
        // Reached only by an ApiException that is not a RuntimeException; it uses the API message
        // when an API result exists and that message is non-empty, and a fixed fallback otherwise.
        if (t instanceof ApiException) {
            ApiException ae = (ApiException) t;
            if (ae.getApiResult() != null && !TextUtils.isEmpty(ae.getApiMessage()))
                msg = ae.getApiMessage();
            else
                msg = "请求失败。";
            return msg;
        }
        if (t instanceof ExecutionException) {
            if(t.getCause()!=null){
                // Exact class comparison, so a cause that is a subclass of UnknownHostException
                // goes to the message branches instead.
                if(t.getCause().getClass() == UnknownHostException.class){
                    msg = "网络错误：当前网络或服务器异常。";
                }else if(!TextUtils.isEmpty(t.getCause().getMessage())){
                    msg = t.getCause().getMessage() ;
                }else{
                    msg = t.getMessage() ;
                }
            }else{
                msg = t.getMessage() ;
            }
        }else if (t instanceof ConnectException) {
            msg = "当前无网络连接，请检查您的网络。";
        } else if (t instanceof UnknownHostException) {
            msg = "网络错误：当前网络或服务器异常。";
        } else if (t instanceof SocketTimeoutException) {
            msg = "网络请求超时！";
        } else if (t instanceof HttpException) {
            // The HTTP status is appended to the fixed prefix; a code of 404 yields that prefix
            // followed by 404.
            msg = "网络请求错误:" + ((HttpException) t).code();
        }
        else {
            if(Util_stringKt.isNullOrEmpty(t.getMessage())){
                // With no message, the Throwable's own toString is appended to the fixed text.
                msg = "未知异常"+t;
            }else{
                msg = t.getMessage();
            }
        }

        return msg;
    }

}
