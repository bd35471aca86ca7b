/*
 * Uploads image or file attachments with OkHttp to the UploadAttachment endpoint and reports the
 * parsed result on the main thread. Every public upload builds a URL carrying the JSON-serialized,
 * URL-encoded AttachmentProcessInfo and the access token. It wraps the bytes or file in a request
 * from MSFileUploader and passes it to deliveryResult. deliveryResult enqueues the call on the
 * shared client, parses the body into an ApiResult, and posts onResponse or onError, then onEnd,
 * through a main-looper Handler. One instance is shared, created through a holder class.
 */
package ucux.app.managers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;

import ms.frame.network.MSFileUploader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ucux.app.biz.PBBiz;
import ucux.frame.network.ApiResult;
import ucux.core.util.BitmapUtilKt;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.frame.biz.AttachmentBiz;
import ucux.frame.network.ApiClient;
import ucux.mgr.cache.AppDataCache;

public class AttachmentManager {

    public final static String TAG = "AttachmentManager";

    /**
     * One text field for the general multipart builder; the fields are package-visible and read
     * directly.
     */
    public static class OkHttpParam {
        String key;
        String value;

        public OkHttpParam() {
        }

        public OkHttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Used when a caller passes a null callback; it only logs.
     */
    public final ResultCallback DEFAULT_RESULT_CALLBACK = new ResultCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Log.d(TAG, "onError");
        }

        @Override
        public void onResponse(ApiResult<AttachmentApi> response) {
            Log.d(TAG, "onResponse：" + response);
        }
    };

    /**
     * Holder idiom: the instance is created when instance() first loads Holder, and class
     * initialization makes that happen once.
     */
    private static class Holder {
        static AttachmentManager instance = new AttachmentManager();
    }

    public static AttachmentManager instance() {
        return Holder.instance;
    }

    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    /**
     * Reuses the ApiClient's OkHttp client so its settings apply to uploads. mDelivery is bound to
     * the main looper so results reach callbacks on the main thread.
     */
    private AttachmentManager() {
        mOkHttpClient = ApiClient.getInstance().getOkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * The info's JSON is URL-encoded into attachmentStr, the cached token goes into AccessToken,
     * and PBBiz turns the relative path into a full URL.
     */
    public String getUploadUrl(AttachmentProcessInfo aInfo) {
        String jsonData = FastJsonKt.toJson(aInfo);
        jsonData = Util_encoderKt.urlEncode(jsonData);
        String url = String.format("/Common/UploadAttachment?attachmentStr=%s&AccessToken=%s", jsonData, AppDataCache.instance().getToken());
        return PBBiz.getBaseCompleteUrl(url, false);
    }

    /**
     * Avatar upload: the large and small max image widths are both set to the bitmap's own width.
     * The URL is then built as in getUploadUrl and the bitmap is encoded to bytes.
     */
    public void uploadAttacementAsync(String fileName, Bitmap bitmap, final ResultCallback callback) {
        AttachmentProcessInfo aInfo = AttachmentBiz.createAvatarAttachInfo();
        aInfo.setLImgMaxWidth(bitmap.getWidth());
        aInfo.setSImgMaxWidth(bitmap.getWidth());
        String jsonData = FastJsonKt.toJson(aInfo);
        jsonData = Util_encoderKt.urlEncode(jsonData);
        String url = String.format("/Common/UploadAttachment?attachmentStr=%s&AccessToken=%s", jsonData, AppDataCache.instance().getToken());
        url = PBBiz.getBaseCompleteUrl(url, false);

        byte[] datas = BitmapUtilKt.toByteArray(bitmap, false);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }

    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, final String fileName, final Bitmap bitmap, final ResultCallback callback) {
        byte[] datas = BitmapUtilKt.toByteArray(bitmap, false);
        uploadAttacementAsync(aInfo, fileName, datas, callback);
    }

    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, final String fileName, final byte[] datas, final ResultCallback callback) {
        String url = getUploadUrl(aInfo);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }

    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, String fileName, File file, final ResultCallback callback) throws UnsupportedEncodingException {
        String url = getUploadUrl(aInfo);
        Request request = buildMultipartFormRequest(url, file, fileName);
        deliveryResult(callback, request);
    }

    private Request buildMultipartFormRequest(String url, byte[] datas, String fileName) {
        return MSFileUploader.createRequest(url, fileName, datas);
    }

    private Request buildMultipartFormRequest(String url, File file, String fileName) {
        return MSFileUploader.createRequest(url, fileName, file);
    }

    /**
     * Each param becomes a form-data part with no content type. Each file then becomes a part
     * named by the matching fileKeys entry, with a MIME type guessed from its file name, so
     * fileKeys must be at least as long as files. Null params act as none; null files adds no file
     * parts.
     */
    private Request buildMultipartFormRequest(String url, File[] files, String[] fileKeys, OkHttpParam[] params) {
        if (params == null) {
            params = new OkHttpParam[0];
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (OkHttpParam param : params) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, param.value));
        }
        if (files != null) {
            RequestBody fileBody = null;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String fileName = file.getName();
                fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" + fileName + "\""),
                        fileBody);
            }

        }
        RequestBody requestBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }


    /**
     * onStart runs synchronously on the calling thread before the call is enqueued. Both OkHttp
     * callbacks run on an OkHttp thread until they post to the main handler.
     */
    private void deliveryResult(ResultCallback callback, Request request) {
        if (callback == null) callback = DEFAULT_RESULT_CALLBACK;
        final ResultCallback resCallBack = callback;

        callback.onStart();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailedStringCallback(call.request(), e, resCallBack);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // An empty body, any ret other than 0 (reported with the server msg), or any
                    // exception while reading or parsing goes to onError. Only ret 0 reaches
                    // onResponse.
                    String string = response.body().string();
                    if (TextUtils.isEmpty(string)) {
                        sendFailedStringCallback(response.request(), new Exception("返回数据为null"), resCallBack);
                    } else {
                        ApiResult<AttachmentApi> model = FastJsonKt.toObject(string, new TypeReference<ApiResult<AttachmentApi>>() {
                        });
                        if (model.getRet() == 0) {
                            sendSuccessResultCallback(model, resCallBack);
                        } else {
                            sendFailedStringCallback(response.request(), new Exception(model.getMsg()), resCallBack);
                        }
                    }
                } catch (final Exception e) {
                    sendFailedStringCallback(response.request(), e, resCallBack);
                }
            }
        });
    }

    /**
     * Both send helpers post to the main thread and call onEnd after the result handler.
     */
    private void sendFailedStringCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onEnd();
            }
        });
    }

    private void sendSuccessResultCallback(final ApiResult<AttachmentApi> model, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(model);
                callback.onEnd();
            }
        });
    }

    /**
     * Looks up the type by file name in the JDK's file name map; names it does not know fall back
     * to application/octet-stream.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Callers implement onError and onResponse. onStart and onEnd are optional hooks, with onEnd
     * called after either result.
     */
    public abstract static class ResultCallback {
        public void onStart() {
        }

        public void onEnd() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(ApiResult<AttachmentApi> response);
    }
}
