/*
 * Static wrappers for the course, SWL, SWP and knowledge-search endpoints of the same cloud
 * service. Most calls block and return the raw response body. Some build a map and go through
 * HttpHelper; others build xUtils RequestParams directly with JSON content and the cookie store
 * switched off, sending identity in a "userinfo" field instead. Create calls leave out optional
 * string fields that are null or empty, so the server sees only supplied values. The two search
 * methods run asynchronously, turn the response into a filtered Kplist list and report to a
 * BelmerexEventHandler through SendHanler with code 0 or -1.
 */
package com.belmerex.api.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.http.HttpHelper;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.SendHanler;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SwlApi {
    /*共享 SWL 给指定用户*/
    public static String swlShareSync(Context mContext, UserInfo mUserInfo, String courseid, String swlid, String users, String nickname) throws Throwable {
        // The share URL is the SWL info path with the literal "share" appended, the same pattern
        // getSwlInfoSync uses with the SWL id.
        String url = mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.get_swl_info) + "share";
        Map<String, Object> params = new HashMap<String, Object>(6);
        params.put("userinfo", mUserInfo.getUserInfoJson());
        params.put("courseid", courseid);
        params.put("swlid", swlid);
        params.put("users", users);
        params.put("nickname", nickname);
        return HttpHelper.postSync(url, params, String.class);
    }

    /*SWL信息*/
    public static String getSwlInfoSync(Context mContext, UserInfo mUserInfo, String swlId) throws Throwable {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("userinfo", mUserInfo.getUserInfoJson());
        // GET on the info path followed directly by swlId; the only parameter is userinfo, handed
        // to HttpHelper in the map.
        return HttpHelper.getSync(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.get_swl_info) + swlId, params, String.class);
    }

    /*获取chapter m3u8*/
    public static String getChapterM3U8Sync(Context mContext, UserInfo mUserInfo, String predata) throws Throwable {
        // Spaces are stripped before encoding so URLEncoder does not turn them into "+"; for
        // example {"a": 1} becomes {"a":1} and then %7B%22a%22%3A1%7D.
        String userURL = mUserInfo.getUserInfoJson().replaceAll(" ", "");
        String sessionURL = null;
        try {
            userURL = URLEncoder.encode(userURL, "UTF-8");
            sessionURL = URLEncoder.encode(mUserInfo.getSession(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("predata", predata);
        // User info and session go as a cookie-style string "user=...; session=..." passed to this
        // HttpHelper.postSync overload, while the body carries only predata.
        return HttpHelper.postSync(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.get_chapter_m3u8), "user=" + userURL + "; session=" + sessionURL, params, String.class);
    }

    /*创建swp*/
    public static String CreateSwpSync(UserInfo mUserInfo, String sn, String image, String grade, String subject, String title, String pdfUrl, String video_url, JSONArray knowledges, JSONArray vtt_arr, JSONArray predata) throws Throwable {
        // With no Context parameter, the URL is read through the static
        // BelmerexEngineImpl.mContext, which has to be set before this is called.
        RequestParams params = new RequestParams(BelmerexEngineImpl.mContext.getString(R.string.cloud_base_url) + BelmerexEngineImpl.mContext.getString(R.string.url_swp));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        params.addBodyParameter("image", image);
        params.addBodyParameter("sn", sn);
        params.addBodyParameter("pdf_url", pdfUrl);
        params.addBodyParameter("video_name", title);
        params.addBodyParameter("video_url", video_url);
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("subject", subject);

        // The three JSON arrays are optional: a null array is skipped, while an empty array is
        // still sent.
        if (knowledges != null) {
            params.addParameter("knowledge", knowledges);
        }
        if (vtt_arr != null) {
            params.addParameter("vtt_arr", vtt_arr);
        }
        if (predata != null) {
            params.addParameter("predata", predata);
        }

        // setAsJsonContent sends the body as JSON, and setUseCookie(false) keeps stored cookies
        // off the request, so identity rests on the userinfo field alone.
        params.setAsJsonContent(true);
        params.setUseCookie(false);
        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }

    /*创建SWL*/
    public static String CreateSwlSync(UserInfo mUserInfo, String courseid, String image, String poster, String summary, String grade, String subject, String subject_category, String is_open_topic, String is_open, String klg_total, String question_total, String duration, String video_url, JSONArray kplist, String chapter, String coursename, String coursetype, String title, String makeTime, String courselevel) throws Throwable {
        // Also reads the static engine context, so BelmerexEngineImpl.mContext has to be set
        // first.
        RequestParams params = new RequestParams(BelmerexEngineImpl.mContext.getString(R.string.cloud_base_url) + BelmerexEngineImpl.mContext.getString(R.string.get_swl_info));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        if (!TextUtils.isEmpty(courseid)) {
            params.addBodyParameter("courseid", courseid);
        }
        if (!TextUtils.isEmpty(image)) {
            params.addBodyParameter("image", image);
        }
        if (!TextUtils.isEmpty(poster)) {
            params.addBodyParameter("poster", poster);
        }
        if (!TextUtils.isEmpty(summary)) {
            params.addBodyParameter("summary", summary);
        }
        if (!TextUtils.isEmpty(grade)) {
            params.addBodyParameter("grade", grade);
        }
        if (!TextUtils.isEmpty(subject)) {
            params.addBodyParameter("subject", subject);
        }
        if (!TextUtils.isEmpty(subject_category)) {
            params.addBodyParameter("subject_category", subject_category);
        }
        if (!TextUtils.isEmpty(is_open_topic)) {
            params.addBodyParameter("is_open_topic", is_open_topic);
        }
        if (!TextUtils.isEmpty(is_open)) {
            params.addBodyParameter("is_open", is_open);
        }
        if (!TextUtils.isEmpty(klg_total)) {
            params.addBodyParameter("klg_total", klg_total);
        }
        if (!TextUtils.isEmpty(question_total)) {
            params.addBodyParameter("question_total", question_total);
        }
        if (!TextUtils.isEmpty(duration)) {
            params.addBodyParameter("duration", duration);
        }
        if (!TextUtils.isEmpty(video_url)) {
            params.addBodyParameter("video_url", video_url);
        }
        // kplist is added without the emptiness check applied to the string fields around it, so
        // it is part of every request.
        params.addParameter("kplist", kplist);
        if (!TextUtils.isEmpty(chapter)) {
            params.addBodyParameter("chapter", chapter);
        }
        if (!TextUtils.isEmpty(coursename)) {
            params.addBodyParameter("coursename", coursename);
        }
        if (!TextUtils.isEmpty(coursetype)) {
            params.addBodyParameter("coursetype", coursetype);
        }
        if (!TextUtils.isEmpty(title)) {
            params.addBodyParameter("title", title);
        }
        if (!TextUtils.isEmpty(makeTime)) {
            params.addBodyParameter("makeTime", makeTime);
        }
        if (!TextUtils.isEmpty(courselevel)) {
            params.addBodyParameter("courselevel", courselevel);
        }
        params.setAsJsonContent(true);
        params.setUseCookie(false);
        // Read timeout of 60 s and connect timeout of 30 s, given in milliseconds; they apply only
        // to this request.
        params.setReadTimeout(60000);
        params.setConnectTimeout(30000);
        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }

    /**
     * 创建课程
     */
    public static String createCourseSync(Context mContext, UserInfo mUserInfo, String image, String poster, String summary, String grade, String subject, String subject_category, String title, String price, String freeTime) throws Throwable {

        String url = mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.course);
        // Goes through HttpHelper with a plain map rather than RequestParams; only userinfo is
        // always present, and the other keys appear only when non-empty.
        Map<String, Object> map = new HashMap<String, Object>(11);
        map.put("userinfo", mUserInfo.getUserInfoJson());

        if (!TextUtils.isEmpty(image)) {
            map.put("image", image);
        }
        if (!TextUtils.isEmpty(poster)) {
            map.put("poster", poster);
        }
        if (!TextUtils.isEmpty(summary)) {
            map.put("summary", summary);
        }
        if (!TextUtils.isEmpty(grade)) {
            map.put("grade", grade);
        }
        if (!TextUtils.isEmpty(subject)) {
            map.put("subject", subject);
        }
        if (!TextUtils.isEmpty(subject_category)) {
            map.put("subject_category", subject_category);
        }
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        if (!TextUtils.isEmpty(price)) {
            map.put("price", price);
        }

        if (!TextUtils.isEmpty(freeTime)) {
            map.put("freeTime", freeTime);
        }
        return HttpHelper.postSync(url, map, String.class);

    }

    public static void getKnowledgeSearch(Context mContext, String page, String size, String stime, String etime, String title, String teacher, BelmerexEventHandler handler) {
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.get_knowledge_search));
        // userinfo comes from AccountHelper's current user rather than a parameter, so if
        // getmUserInfo returns null this throws before any request is made.
        params.addBodyParameter("userinfo", AccountHelper.getmUserInfo().getUserInfoJson());

        if (!TextUtils.isEmpty(page)) {
            params.addQueryStringParameter("page", page);
        }
        if (!TextUtils.isEmpty(size)) {
            params.addQueryStringParameter("size", size);
        }
        if (!TextUtils.isEmpty(stime)) {
            params.addQueryStringParameter("stime", stime);
        }
        if (!TextUtils.isEmpty(etime)) {
            params.addQueryStringParameter("etime", etime);
        }
        if (!TextUtils.isEmpty(title)) {
            params.addQueryStringParameter("title", title);
        }
        if (!TextUtils.isEmpty(teacher)) {
            params.addQueryStringParameter("teacher", teacher);
        }
        // open_type is fixed at "1" here; getKnows sends no open_type at all.
        params.addQueryStringParameter("open_type", "1");
        params.setAsJsonContent(true);
        params.setUseCookie(false);

        // Non-blocking; the callback below parses the reply and forwards the result to the
        // handler.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Kplist util;
                List<Kplist> mKplists = new ArrayList<>();
                try {
                    // 外层
                    JSONObject json = new JSONObject(result);
                    // If "success" is missing, getBoolean throws a JSONException that lands in the
                    // outer catch, leaving the list empty.
                    boolean success = json.getBoolean("success");// 请求结果
                    if (success) {
                        // 内层数据
                        JSONArray dataArray = json.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // String.replace swaps every occurrence of "public" in the element's
                            // JSON text, keys and values alike, so the element can bind to a field
                            // named isPublic; public itself cannot be a Java identifier.
                            String arrayJson = dataArray.getString(i).replace("public", "isPublic");
                            try {
                                util = GsonTools.getInstance().fromJson(arrayJson, Kplist.class);
                                // 过滤掉 clips 个数为 0 的课程
                                if (util.getClips() != null && util.getClips().size() > 0) {
                                    mKplists.add(util);
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after any parse outcome, so a false success flag, bad JSON or no usable
                // entries still reports code 0 with "[]".
                SendHanler.send(handler,0, GsonTools.getInstance().toJson(mKplists));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport and HTTP errors report code -1 with the exception's text.
                SendHanler.send(handler,-1,ex.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 云知识库搜索
     */
    public static void getKnows(Context context, String page, String size, String stime, String etime, String title
            , String teacher, BelmerexEventHandler handler) {
        // Follows the same flow as getKnowledgeSearch, but against the knowledge-list path and
        // without open_type; filters are skipped when null or empty.
        RequestParams params = new RequestParams(context.getString(R.string.cloud_base_url) + context.getString(R.string.end_url_get_list_knows));
        params.addBodyParameter("userinfo", AccountHelper.getmUserInfo().getUserInfoJson());

        if (!TextUtils.isEmpty(page)) {
            params.addQueryStringParameter("page", page);
        }
        if (!TextUtils.isEmpty(size)) {
            params.addQueryStringParameter("size", size);
        }
        if (!TextUtils.isEmpty(stime)) {
            params.addQueryStringParameter("stime", stime);
        }
        if (!TextUtils.isEmpty(etime)) {
            params.addQueryStringParameter("etime", etime);
        }
        if (!TextUtils.isEmpty(title)) {
            params.addQueryStringParameter("title", title);
        }
        if (!TextUtils.isEmpty(teacher)) {
            params.addQueryStringParameter("teacher", teacher);
        }
        params.setAsJsonContent(true);
        params.setUseCookie(false);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Kplist util;
                List<Kplist> mKplists = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");// 请求结果
                    if (success) {
                        // 内层数据
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Same whole-text "public" to "isPublic" rename as in
                            // getKnowledgeSearch, so values containing that word change too.
                            String arrayJson = array.getString(i).replace("public", "isPublic");

                            try {
                                util = GsonTools.getInstance().fromJson(arrayJson, Kplist.class);
                                if (util.getClips() != null && util.getClips().size() > 0) {
                                    mKplists.add(util);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reports code 0 with the possibly empty list even when parsing failed or success
                // was false.
                SendHanler.send(handler, 0, GsonTools.getInstance().toJson(mKplists));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failure reports code -1 with the exception's text.
                SendHanler.send(handler,-1,ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
