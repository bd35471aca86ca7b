/*
 * Wraps xUtils' x.http() in static GET, POST, PUT and DELETE calls. The four asynchronous methods
 * build RequestParams from a map of String values, putting them in the query string for GET and in
 * the body otherwise. They turn off xUtils cookie handling and forward each xUtils callback to the
 * caller's HttpCallback. Each returns an HttpCallback.Cancelable that cancels the underlying
 * request, the type HttpCallBackMaManage stores by key. Their onError reroutes errors whose text
 * carries a JSON object after "result: " to onSuccess. The sync variants block the calling thread
 * and return the response converted to the requested type, throwing whatever xUtils throws.
 */
package com.belmerex.api.http;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * API 请求
 */
@SuppressWarnings("ALL")
public class HttpHelper {
    /**
     * map and callback must be non-null, and every map value must be a String, or the cast throws
     * ClassCastException before any request is sent.
     */
    public static HttpCallback.Cancelable get(String url, final Map<String, Object> map, final HttpCallback callback) {
        RequestParams entity = new RequestParams(url);
        for (String key : map.keySet()) {
            entity.addQueryStringParameter(key, (String) map.get(key));
        }
        // With automatic cookies off, no stored cookies are sent and none from the response are
        // kept by xUtils.
        entity.setUseCookie(false);
        final Callback.Cancelable cancelable = x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error whose text holds a JSON object after the first "result: " is delivered
                // as a success. For example, "... result: {\"code\":401}" calls
                // onSuccess("{\"code\":401}"), while "... result: not json" or "... result: [1]"
                // fails the JSONObject parse and falls through to onError.
                String err = ex.toString();
                String result = "result: ";
                if (err.contains(result)) {
                    String err_ = err.substring(err.indexOf(result) + result.length(), err.length());
                    try {
                        // The parsed object is only a check that the remainder is a JSON object;
                        // the raw substring is what is passed on.
                        JSONObject jsonObject = new JSONObject(err_);
                        callback.onSuccess(err_);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The caller gets the exception's full toString text, not only its message.
                callback.onError(ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
        // The returned handle forwards cancel to the xUtils request, so callers need no xUtils
        // type.
        return new HttpCallback.Cancelable() {
            @Override
            public void cancel() {
                cancelable.cancel();
            }
        };
    }

    /**
     * Same flow as get, but the parameters go into the request body.
     */
    public static HttpCallback.Cancelable post(String url, final Map<String, Object> params, final HttpCallback callback) {
        RequestParams entity = new RequestParams(url);
        for (String key : params.keySet()) {
            entity.addBodyParameter(key, (String) params.get(key));
        }
        entity.setUseCookie(false);
        final Callback.Cancelable cancelable = x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String err = ex.toString();
                String result = "result: ";
                if (err.contains(result)) {
                    String err_ = err.substring(err.indexOf(result) + result.length(), err.length());
                    try {
                        JSONObject jsonObject = new JSONObject(err_);
                        callback.onSuccess(err_);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onError(ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });

        return new HttpCallback.Cancelable() {
            @Override
            public void cancel() {
                cancelable.cancel();
            }
        };
    }

    /**
     * Same as post, sent with the PUT method through the generic request call.
     */
    public static HttpCallback.Cancelable put(String url, final Map<String, Object> map, final HttpCallback callback) {
        RequestParams entity = new RequestParams(url);
        for (String key : map.keySet()) {
            entity.addBodyParameter(key, (String) map.get(key));
        }
        entity.setUseCookie(false);
        final Callback.Cancelable cancelable = x.http().request(HttpMethod.PUT, entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String err = ex.toString();
                String result = "result: ";
                if (err.contains(result)) {
                    String err_ = err.substring(err.indexOf(result) + result.length(), err.length());
                    try {
                        JSONObject jsonObject = new JSONObject(err_);
                        callback.onSuccess(err_);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onError(ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
        return new HttpCallback.Cancelable() {
            @Override
            public void cancel() {
                cancelable.cancel();
            }
        };
    }

    /**
     * Same as put, but with the DELETE method; parameters still go into the body, not the query
     * string.
     */
    public static HttpCallback.Cancelable delete(String url, final Map<String, Object> map, final HttpCallback callback) {
        RequestParams entity = new RequestParams(url);
        for (String key : map.keySet()) {
            entity.addBodyParameter(key, (String) map.get(key));
        }
        entity.setUseCookie(false);
        final Callback.Cancelable cancelable = x.http().request(HttpMethod.DELETE, entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String err = ex.toString();
                String result = "result: ";
                if (err.contains(result)) {
                    String err_ = err.substring(err.indexOf(result) + result.length(), err.length());
                    try {
                        JSONObject jsonObject = new JSONObject(err_);
                        callback.onSuccess(err_);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onError(ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
        return new HttpCallback.Cancelable() {
            @Override
            public void cancel() {
                cancelable.cancel();
            }
        };
    }

    /**
     * Blocks the calling thread until the response arrives and xUtils converts it to resultType;
     * any failure is thrown to the caller.
     */
    public static <T> T postSync(final String url, Class<T> resultType) throws Throwable {
        RequestParams entity = new RequestParams(url);
        entity.setUseCookie(false);
        return x.http().postSync(entity, resultType);
    }

    /**
     * Same as above, with String-valued body parameters.
     */
    public static <T> T postSync(final String url, final Map<String, Object> params, Class<T> resultType) throws Throwable {
        RequestParams entity = new RequestParams(url);
        for (String key : params.keySet()) {
            entity.addBodyParameter(key, (String) params.get(key));
        }
        entity.setUseCookie(false);
        return x.http().postSync(entity, resultType);
    }

    public static <T> T postSync(final String url, final String cookie, final Map<String, Object> params, Class<T> resultType) throws Throwable {
        RequestParams entity = new RequestParams(url);
        for (String key : params.keySet()) {
            entity.addBodyParameter(key, (String) params.get(key));
        }
        // The caller's cookie string is sent verbatim as the Cookie header, and
        // setUseCookie(false) keeps xUtils from adding its own.
        entity.setHeader("Cookie", cookie);
        entity.setUseCookie(false);
        return x.http().postSync(entity, resultType);
    }

    /**
     * Blocking GET with no parameters.
     */
    public static <T> T getSync(final String url, Class<T> resultType) throws Throwable {
        RequestParams entity = new RequestParams(url);
        entity.setUseCookie(false);
        return x.http().getSync(entity, resultType);
    }

    /**
     * Blocking GET with the map's String values added to the query string.
     */
    public static <T> T getSync(final String url, final Map<String,Object> map, Class<T> resultType) throws Throwable {
        RequestParams entity = new RequestParams(url);
        for (String key : map.keySet()) {
            entity.addQueryStringParameter(key, (String) map.get(key));
        }
        entity.setUseCookie(false);
        return x.http().getSync(entity, resultType);
    }
}
