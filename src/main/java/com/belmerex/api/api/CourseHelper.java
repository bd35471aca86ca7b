/*
 * Fetches course lists and a course's chapters from the cloud API, always sending the user's info
 * JSON. Each array entry is converted with Gson into a Course or Chapter, and the list or an error
 * is reported through SendHanler. The two calls expect different shapes: course lists arrive as
 * {success, data:{data:[…], total}}, and chapters as {success, data:[…]}.
 */
package com.belmerex.api.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.http.HttpCallback;
import com.belmerex.api.http.HttpHelper;
import com.belmerex.api.model.Chapter;
import com.belmerex.api.model.Course;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.SendHanler;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseHelper {

    private static final String TAG = CourseHelper.class.getSimpleName();


    /* 获取课程接口
    *
    * @param page
    * @param size
    * @param grade
    * @param subject
    * @param mark
    *
    * */
    public static void getCourseList(Context mContext, UserInfo userInfo, String page,
                                     String size, String stime, String etime, String title, String teacher,
                                     String grade, String subject, String mark, final BelmerexEventHandler handler) {
        // Only filters that are non-empty are sent, so passing null or "" leaves that filter to
        // the server's default. userInfo is used without a null check here.
        Map<String, Object> params = new HashMap<>(10);
        params.put("userinfo", userInfo.getUserInfoJson());
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(size)) {
            params.put("size", size);
        }
        if (!TextUtils.isEmpty(stime)) {
            params.put("stime", stime);
        }
        if (!TextUtils.isEmpty(etime)) {
            params.put("etime", etime);
        }
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(teacher)) {
            params.put("teacher", teacher);
        }
        if (!TextUtils.isEmpty(grade)) {
            params.put("grade", grade);
        }
        if (!TextUtils.isEmpty(subject)) {
            params.put("subject", subject);
        }
        if (!TextUtils.isEmpty(mark)) {
            params.put("mark", mark);
        }
        HttpHelper.get(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.url_get_course_list), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                MyLog.i(TAG, "getCourseList : " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optBoolean yields false when success is absent, which then reports
                    // PARAM_ERROR with the message or "".
                    boolean success = object.optBoolean("success");
                    if (success) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray array = data.getJSONArray("data");
                        // total is only logged. Callers receive just the list.
                        int total = data.optInt("total");
                        MyLog.i(TAG, "zzz total：" + total);
                        List<Course> courseList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Rewrites an empty-string clist into an empty array so it can be read
                            // as a list; for example, {"id":1,"clist":""} becomes
                            // {"id":1,"clist":[]}.
                            String arrayJson = array.getString(i).replace("\"clist\":\"\"","\"clist\":[]");
                            // Entries that fail to parse are skipped one by one, so the list can
                            // be shorter than the array while the rest of the page still succeeds.
                            try {
                                Course course = GsonTools.getInstance().fromJson(arrayJson, Course.class);
                                courseList.add(course);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        SendHanler.send(handler, BelmerexConstant.SUCCESS, courseList);
                    } else {
                        // Here a server-side rejection reports PARAM_ERROR, whereas getChapterAll
                        // uses ERROR for the same case.
                        SendHanler.send(handler, BelmerexConstant.PARAM_ERROR, object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    SendHanler.send(handler, BelmerexConstant.ERROR, "json解析错误");
                }
            }

            @Override
            public void onError(String result) {
                MyLog.e(TAG, result);
                SendHanler.send(handler, BelmerexConstant.ERROR, result);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取课程下的全部课时
     *
     * @param mContext
     * @param courseId
     * @param handler
     */
    public static void getChapterAll(final Context mContext, String courseId, final BelmerexEventHandler handler) {
        // The static field is checked directly, so this returns ERROR at once if login never set
        // it and does not lazy-load it.
        if(AccountHelper.mUserInfo == null){
            SendHanler.send(handler, BelmerexConstant.ERROR, "userinfo not found");
            return;
        }
        String url = mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.get_all_chapter);
        Map<String, Object> map = new HashMap<>(5);
        map.put("userinfo", AccountHelper.mUserInfo.getUserInfoJson());
        // courseid is omitted when empty, leaving the server to decide which chapters to return.
        if (!TextUtils.isEmpty(courseId))
            map.put("courseid", courseId);
        HttpHelper.get(url, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                MyLog.i(TAG, "获取课程下的全部课时:" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getBoolean throws when success is missing, and the catch below turns that
                    // into an ERROR callback.
                    boolean success = object.getBoolean("success");
                    if (success) {
                        List<Chapter> chapterList = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            String arrayJson = array.getString(i);
                            // Every occurrence of the text public in the entry is replaced, keys
                            // and values alike. For example, "public":1 becomes "isPublic":1,
                            // because public cannot be a Java field name.
                            arrayJson = arrayJson.replace("public","isPublic");
                            Chapter chapter = GsonTools.getInstance().fromJson(arrayJson, Chapter.class);
                            // Chapters fetched here are flagged as not local, to separate them
                            // from chapters stored on the device.
                            chapter.setLocal(false);
                            chapterList.add(chapter);
                        }
                        SendHanler.send(handler, BelmerexConstant.SUCCESS, chapterList);
                    }else {
                        SendHanler.send(handler, BelmerexConstant.ERROR, object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.i(TAG, "JSONException 获取课程下的全部课时:" +e.toString());
                    SendHanler.send(handler, BelmerexConstant.ERROR, "json解析错误");
                }
            }

            @Override
            public void onError(String result) {
                // The transport error text is both logged and forwarded unchanged.
                MyLog.e(TAG, "获取课程下的全部课时:" +result);
                SendHanler.send(handler, BelmerexConstant.ERROR, result);

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
