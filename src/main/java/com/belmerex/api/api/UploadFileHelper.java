/*
 * Blocking HTTP calls that upload files to the cloud and register them. A chunked upload is keyed
 * by a hashid: one call registers the file's name, size and chunk size, fragment uploads post each
 * chunk with its index to a path ending in that hashid, and a status call reads from the resume
 * path. Those three calls take the upload host as a url argument. The hash lookup, metadata
 * registration and index upload use the configured cloud base URL through the static engine
 * context. Multipart calls authenticate with a hand-built Cookie header, the rest with a
 * "userinfo" field, and every method returns the raw body and throws on failure.
 */
package com.belmerex.api.api;

import android.text.TextUtils;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadFileHelper {
    private static final String URL_HOST = "/host";
    private static final String ADD_SOURCE_UPYUN = "/source/addCsNew";
    private static final String UPLOADIDX = "/source/uploadIdx";
    /**
     * Paths appended to a base URL; per-file calls add "/" and the hashid after the outer-upload
     * and resume paths.
     */
    private static final String URL_UPLOADOUTER = "/appUploadOuter/hashid";
    private static final String URL_RESUME = "/appUploadOuter/resume";

    /**
     * 创建文件上传任务
     */
    public static String uploadCreateTaskSync(UserInfo mUserInfo, String url, String hashid, String fileName, long size, long chunkSize) throws Throwable {
        RequestParams params = new RequestParams(url + URL_UPLOADOUTER);
        params.addBodyParameter("hashid", hashid);
        params.addBodyParameter("fileName", fileName);
        // Sizes go as decimal strings; for example size 10485760 with chunkSize 1048576 describes
        // a file that splits into ten chunks.
        params.addBodyParameter("size", String.valueOf(size));
        params.addBodyParameter("chunkSize", String.valueOf(chunkSize));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }

    /**
     * 上传文件碎片
     */
    public static String uploadFragmentSync(UserInfo mUserInfo, String url, String hashid, File file, int chunkIndex) throws Throwable {
        RequestParams params = new RequestParams(url + URL_UPLOADOUTER + "/" + hashid);

        // Spaces are stripped before URL encoding so none become "+" inside the cookie value.
        String userURL = mUserInfo.getUserInfoJson().replaceAll(" ", "");
        String sessionURL = null;
        try {
            userURL = URLEncoder.encode(userURL, "UTF-8");
            sessionURL = URLEncoder.encode(mUserInfo.getSession(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Multipart lets the chunk travel as a file part; authentication here uses the Cookie
        // header rather than a userinfo field.
        params.setMultipart(true);
        params.setHeader("Cookie", "user=" + userURL + "; session=" + sessionURL);
        params.addBodyParameter("chunk", file);
        // chunkIndex tells the server which piece this is, while the hashid in the path ties it to
        // the task created by uploadCreateTaskSync.
        params.addBodyParameter("chunkIndex", String.valueOf(chunkIndex));

        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }

    /**
     * 获取上传状态
     */
    public static String uploadStatusSync(UserInfo mUserInfo, String url, String hashid) throws Throwable {
        RequestParams params = new RequestParams(url + URL_RESUME + "/" + hashid);
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        // GET on the resume path for this hashid; the body is returned unparsed for the caller to
        // interpret.
        return x.http().requestSync(HttpMethod.GET, params, String.class);
    }

    public static String getFileHashIdSync(UserInfo mUserInfo, String md5, String sn) throws Throwable {
        // The md5 is placed in the path verbatim, and sn is added only when non-empty.
        RequestParams params = new RequestParams(BelmerexEngineImpl.mContext.getString(R.string.cloud_base_url) + "/source/gethashid/" + md5);
        params.addQueryStringParameter("userinfo", mUserInfo.getUserInfoJson());
        if (!TextUtils.isEmpty(sn))
            params.addQueryStringParameter("sn", sn);
        params.setUseCookie(false);
        // A cache max age of 0 keeps each lookup from being answered from a cached response.
        params.setCacheMaxAge(0L);
        MyLog.i("TAG",params.toString());
        return x.http().requestSync(HttpMethod.GET, params, String.class);
    }

    /**
     * 把上传的文件信息写入到我的云
     */
    public static String addMyCloudUpyunSync(UserInfo userinfo, String source_hashid, String cs_host, String cs_path, String name,
                                             String type, String size, String sn, String pdfCloudPath, String count_page,
                                             String gop, String duration) throws Throwable {
        MyLog.i("addMyCloudUpyunSync", "cs_path:" + cs_path);
        RequestParams params = new RequestParams(BelmerexEngineImpl.mContext.getString(R.string.cloud_base_url) + ADD_SOURCE_UPYUN);
        params.addBodyParameter("userinfo", userinfo.getUserInfoJson());
        params.addBodyParameter("source_hashid", source_hashid);
        params.addBodyParameter("cs_host", cs_host);
        params.addBodyParameter("cs_path", cs_path);
        params.addBodyParameter("name", name);
        params.addBodyParameter("type", type);
        params.addBodyParameter("size", size);
        // Required fields are always sent as given; the optional ones below are omitted when null
        // or empty.
        if (!TextUtils.isEmpty(sn)) {
            params.addBodyParameter("sn", sn);
        }
        if (!TextUtils.isEmpty(pdfCloudPath)) {
            // The PDF cloud path is sent under the key "pic_cs", not under a name of its own.
            params.addBodyParameter("pic_cs", pdfCloudPath);
        }
        if (!TextUtils.isEmpty(count_page)) {
            params.addBodyParameter("count_page", count_page);
        }

        if (!TextUtils.isEmpty(gop)) {
            params.addBodyParameter("gop", gop);
        }

        if (!TextUtils.isEmpty(duration)) {
            params.addBodyParameter("duration", duration);
        }
        // The cookie store is off, so identity rests on the userinfo field alone.
        params.setUseCookie(false);
        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }


    /**
     * 上传索引文件
     */
    public static String uploadIdxSync(UserInfo mUserInfo, File file) throws Throwable {
        RequestParams params = new RequestParams(BelmerexEngineImpl.mContext.getString(R.string.cloud_base_url) + UPLOADIDX);

        String userURL = mUserInfo.getUserInfoJson().replaceAll(" ", "");
        String sessionURL = null;
        try {
            userURL = URLEncoder.encode(userURL, "UTF-8");
            sessionURL = URLEncoder.encode(mUserInfo.getSession(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The Cookie header is built by hand as in uploadFragmentSync, and the file goes as the
        // multipart part "Filedata".
        params.setHeader("Cookie", "user=" + userURL + "; session=" + sessionURL);
        params.setMultipart(true);
        params.addBodyParameter("Filedata", file);
        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }
}
