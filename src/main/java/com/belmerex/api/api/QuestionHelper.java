/*
 * Wraps the question endpoints of the cloud service as static calls built on the xUtils HTTP
 * client, keeping no state between calls. Each call reads the base URL and path from string
 * resources and attaches the caller's user info JSON under "userinfo". Create (POST), edit (PUT),
 * list (GET) and delete (DELETE) all use one resource path, so the HTTP method alone picks the
 * operation; a single-question lookup uses a separate info path. The async variants hand the
 * response text to the caller's CommonCallback. The Sync variants block the calling thread and
 * return the body as a String, so they belong off the main thread.
 */
package com.belmerex.api.api;

import android.content.Context;
import android.text.TextUtils;

import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QuestionHelper {
    public static void saveQuestion(Context mContext, UserInfo mUserInfo, String type, String question, JSONArray option, JSONArray answerArray, String from, Callback.CommonCallback<String> resultHandler) {

        // The question fields travel as one JSON object under "topicStr"; option and answerArray
        // are nested as arrays rather than flattened into separate form fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("question", question);
            jsonObject.put("option", option);
            jsonObject.put("answerArray", answerArray);
            jsonObject.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_question));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        // Added through addParameter because the value is a JSONObject rather than a String.
        params.addParameter("topicStr", jsonObject);
        // Non-blocking: the response text or the error arrives later on resultHandler.
        x.http().post(params, resultHandler);

    }

    public static void editQuestion(Context mContext, UserInfo mUserInfo, String topic_id, String type, String question, JSONArray option, JSONArray answerArray, String from, Callback.CommonCallback<String> resultHandler) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("question", question);
            jsonObject.put("option", option);
            jsonObject.put("answerArray", answerArray);
            jsonObject.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_question));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        params.addParameter("topicStr", jsonObject);
        // Edit sends the same payload as saveQuestion plus topic_id naming the existing question;
        // only PUT on the shared path tells it apart from creation.
        params.addParameter("topic_id", topic_id);

        x.http().request(HttpMethod.PUT, params, resultHandler);
    }

    /**
     * Unlike saveQuestion there is no catch here, so a JSONException or any network failure
     * propagates to the caller through throws Throwable.
     */
    public static String saveQuestionSync(Context mContext, UserInfo mUserInfo, String type, String question, JSONArray option, JSONArray answerArray, String from) throws Throwable {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("question", question);
        jsonObject.put("option", option);
        jsonObject.put("answerArray", answerArray);
        jsonObject.put("from", from);

        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_question));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        params.addParameter("topicStr", jsonObject);
        // Blocks until the server replies and returns the raw response body unparsed.
        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }

    public static void getQuestion(Context mContext, UserInfo mUserInfo, String topic_id, Callback.CommonCallback<String> resultHandler) {
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_question_info));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        // topic_id selects the question; the info path differs from the one used by save, edit,
        // list and delete.
        params.addBodyParameter("topic_id", topic_id);
        x.http().get(params, resultHandler);
    }

    public static String getQuestionSync(Context mContext, UserInfo mUserInfo, String topic_id) throws Throwable {
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_question_info));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        params.addBodyParameter("topic_id", topic_id);
        return x.http().requestSync(HttpMethod.GET, params, String.class);
    }

    /**
     * page and size are passed as strings exactly as given, with no range checking here, and are
     * always sent.
     */
    public static void getQuestionList(Context mContext, UserInfo mUserInfo, String page, String size, String q, String tid, String stime, String etime, Callback.CommonCallback<String> resultHandler) {
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_question));
        // Everything goes into the query string because this is a GET.
        params.addQueryStringParameter("userinfo", mUserInfo.getUserInfoJson());
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("size", size);

        // TextUtils.isEmpty treats null and "" alike, so an empty filter is left out rather than
        // sent blank; for example q="" and tid="7" yields only page, size and tid.
        if (!TextUtils.isEmpty(q)) {
            params.addQueryStringParameter("q", q);
        }
        if (!TextUtils.isEmpty(tid)) {
            params.addQueryStringParameter("tid", tid);
        }
        if (!TextUtils.isEmpty(stime)) {
            params.addQueryStringParameter("stime", stime);
        }
        if (!TextUtils.isEmpty(etime)) {
            params.addQueryStringParameter("etime", etime);
        }
        x.http().get(params, resultHandler);
    }

    public static void deleteQuestion(Context mContext, UserInfo mUserInfo, String topic_id, Callback.CommonCallback<String> resultHandler) {
        RequestParams params = new RequestParams(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_question));
        params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
        params.addBodyParameter("topic_id", topic_id);
        // DELETE on the shared question path, with topic_id naming the item to remove.
        x.http().request(HttpMethod.DELETE, params, resultHandler);
    }
}
