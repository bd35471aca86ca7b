/*
 * Downloads rendered PDF page images through xUtils into a caller-chosen cache file, either
 * asynchronously or blocking, and builds paths to locally stored images. Each download sends the
 * user's info as a body parameter with cookies disabled.
 */
package com.belmerex.api.api;

import android.content.Context;

import com.belmerex.api.tools.FileTools;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PdfHelper {


    public static void getPdfPic(Context mContext, UserInfo userInfo, String md5, int page, String cache, Callback.CommonCallback<File> commonCallback) {
        // The /resource/ prefix is stripped first, so "/resource/ab12" at page 3 requests
        // …/ab12?page=3. The blocking variant below does not strip it.
        String path = md5.replace("/resource/", "");
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.url_get_pdf_pic) + "/" + path + "?page=" + page);
        // xUtils writes the response to this path, and the callback receives that File.
        params.setSaveFilePath(cache);
        params.addBodyParameter("userinfo", userInfo.getUserInfoJson());
        params.setUseCookie(false);
        x.http().get(params, commonCallback);
    }

    /**
     * This overload takes a path appended directly to the base URL, with no page parameter.
     */
    public static void getPdfPic(Context mContext, UserInfo userInfo, String path, String cache, Callback.CommonCallback<File> commonCallback) {
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url)  + path);
        params.setSaveFilePath(cache);
        params.addBodyParameter("userinfo", userInfo.getUserInfoJson());
        params.setUseCookie(false);
        x.http().get(params, commonCallback);
    }

    public static File getPdfPicSync(Context mContext, UserInfo userInfo, String md5, int page, String cache) throws Throwable {
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.url_get_pdf_pic) + "/" + md5 + "?page=" + page);
        params.setSaveFilePath(cache);
        params.addBodyParameter("userinfo", userInfo.getUserInfoJson());
        params.setUseCookie(false);
        // The call blocks until the file is saved and throws on failure, so it needs a worker
        // thread.
        return x.http().requestSync(HttpMethod.GET, params, File.class);
    }

    public static String getLocalImage(Context mContext, String downloadPath) {
        return FileTools.getAppStoragePath(mContext) + "/" + downloadPath;
    }

    // cache目录下的图片路径，扩展名.png换成.jpg
    public static String getLocalImageCache(Context mContext, String downloadPath) {
        // String.replace swaps every ".png" in the path. For example, img/a.png becomes
        // <storage>/img/a.jpg.
        return (FileTools.getAppStoragePath(mContext) + "/" + downloadPath).replace(".png", ".jpg");

    }
}
