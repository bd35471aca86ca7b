/*
 * Turns any throwable into a user-facing message by testing its type in a fixed order, using
 * either the exception's own text or a fixed message. Order matters: UxException is tested first,
 * then RuntimeException. Any later type that extends RuntimeException is therefore handled by that
 * branch and never reaches its own check.
 */
package ucux.app.utils;

import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import ms.frame.network.MSApi;
import ms.tool.StringUtil;

import retrofit2.adapter.rxjava.HttpException;

import ucux.frame.api.ApiException;
import ucux.lib.UxException;

public class ExceptionUtil {
    public static String getMessage(Throwable e) {
        String errorMsg = "";
        // Because it is tested first, its own message wins even if it is also a RuntimeException.
        if (e instanceof UxException) {
            errorMsg = e.getMessage();
        } else if (e instanceof RuntimeException) {
            if (e instanceof NullPointerException) {
                errorMsg = "\u7a7a\u5f02\u5e38";
            } else if (e instanceof MSApi.ApiException) {
                //业务异常定义
                errorMsg = e.getMessage();
            } else {
                // %s receives e.getMessage(). A null message becomes the literal text null.
                errorMsg = String.format("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff1a%s", e.getMessage());
            }
        } else if (e instanceof ApiException) {
            ApiException uxe = ((ApiException) e);
            // A missing result or an empty server message falls back to a fixed text.
            if (uxe.getApiResult() == null || TextUtils.isEmpty(uxe.getApiMessage())) {
                errorMsg = "\u8bf7\u6c42\u5931\u8d25\u3002";
            } else {
                //服务端会返回具体的错误原因
                errorMsg = uxe.getApiMessage();
            }
        } else if (e instanceof ExecutionException) {
            if (e.getCause() != null) {
                // This is an exact class match, so a subclass of UnknownHostException falls
                // through to the cause's message instead.
                if (e.getCause().getClass() == UnknownHostException.class) {
                    errorMsg = "\u7f51\u7edc\u9519\u8bef\uff1a\u5f53\u524d\u7f51\u7edc\u6216\u670d\u52a1\u5668\u5f02\u5e38\u3002";
                } else if (!TextUtils.isEmpty(e.getCause().getMessage())) {
                    errorMsg = e.getCause().getMessage();
                } else {
                    // The cause is present but has an empty message, so the wrapper's own message
                    // is used.
                    errorMsg = e.getMessage();
                }
            } else {
                errorMsg = e.getMessage();
            }
        } else if (e instanceof ConnectException) {
            errorMsg = "\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u3002";
        } else if (e instanceof UnknownHostException) {
            errorMsg = "\u7f51\u7edc\u9519\u8bef\uff1a\u5f53\u524d\u7f51\u7edc\u6216\u670d\u52a1\u5668\u5f02\u5e38\u3002";
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6\uff01";
        } else if (e instanceof HttpException) {
            errorMsg = "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef:" + ((HttpException) e).code();
        } else {
            // For example, an IOException with no message yields the fixed prefix followed by
            // java.io.IOException, its toString().
            if (StringUtil.isNullOrEmpty(e.getMessage())) {
                errorMsg = "\u672a\u77e5\u5f02\u5e38" + e;
            } else {
                errorMsg = e.getMessage();
            }
        }
        return errorMsg;
    }
}
