/*
 * Logs a user in with an access token and builds the shared mUserInfo. initHttp posts the token to
 * the login endpoint. On status 200, getUserInfo parses the reply on a new thread, fetches the
 * full profile synchronously with the returned token and fills mUserInfo. It then switches to the
 * main thread, registers a push token and reports SUCCESS or ERROR. Other helpers read mUserInfo,
 * so initHttp must finish before they run.
 */
package com.belmerex.api.api;

import android.content.Context;
import android.util.Pair;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.http.HttpCallback;
import com.belmerex.api.http.HttpHelper;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.LoginUserInfoTools;
import com.belmerex.api.tools.SendHanler;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.util.UserDataUtil;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {

    private static final String TAG = AccountHelper.class.getSimpleName();

    /**
     * Public and static, so other helpers read it directly; CourseHelper checks it for null.
     * initHttp replaces it with an empty UserInfo, which LoginUserInfoTools fills only on success.
     */
    public static UserInfo mUserInfo;

    /**
     * Lazily loads the saved user on first use; BelmerexEngineImpl.mContext must already be set.
     */
    public static UserInfo getmUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = UserInfoKeeper.readUserInfo(BelmerexEngineImpl.mContext);
        }
        return mUserInfo;
    }

    /**
     * This reads the field directly, not through getmUserInfo, so it depends on mUserInfo already
     * being set. The caller waits for the response and must handle the Throwable.
     */
    public static String getHostSync() throws Throwable {
        Map<String, Object> params = new HashMap<>(2);
        params.put("userinfo", mUserInfo.getUserInfoJson());
        return HttpHelper.getSync(BelmerexEngineImpl.mContext.getString(R.string.cloud_base_url) + BelmerexEngineImpl.mContext.getString(R.string.url_host), params, String.class);
    }

    public static void initHttp(final Context mContext, String token, final BelmerexEventHandler handler) {
        // The user object is replaced before the request is sent, so any earlier user data is
        // dropped even if this login fails.
        mUserInfo = new UserInfo();
        Map<String, Object> params = new HashMap<>(2);
        params.put("access_token", token);

        HttpHelper.post(mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.url_post_password_login) + "?app=1", params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // the login response carries the access token, so it is not logged
                MyLog.i(TAG, "AccountHelper.initHttp");
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // getInt throws when status is missing. The catch below turns that into ERROR.
                    int status = jsonObj.getInt("status");
                    if (status == 200) {
                        getUserInfo(mContext, jsonObj, handler);
                    } else if (status == 403) {
                        String message = jsonObj.getString("message");
                        SendHanler.send(handler, BelmerexConstant.TOKEN_ERROR, message);
                    } else {
                        String message = jsonObj.getString("message");
                        SendHanler.send(handler, BelmerexConstant.ERROR, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SendHanler.send(handler, BelmerexConstant.ERROR, "json解析失败");
                }
            }

            @Override
            public void onError(String result) {
                // Transport failures forward the HTTP layer's text unchanged.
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
     * The map step runs on a new thread because it performs a blocking profile request. It emits a
     * Pair of success flag and message.
     */
    private static void getUserInfo(final Context mContext, JSONObject jsonObj, final BelmerexEventHandler handler) {
        Observable.just(jsonObj)
                .observeOn(Schedulers.newThread())
                .map(new Function<JSONObject, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> apply(JSONObject jsonObject) throws Exception {
                        JSONObject data = jsonObject.getJSONObject("data");
                        UserDataUtil userUtil = GsonTools.getInstance().fromJson(data.toString(), UserDataUtil.class);
                        userUtil.getUserinfo();
                        String userInfo;
                        // A failed profile request becomes Pair(false, …) and reaches onNext as
                        // ERROR. A JSONException thrown inside apply goes to onError instead.
                        try {
                            userInfo = cloudUserInfoWithOutShowSync(mContext, userUtil.getAccess_token());
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            MyLog.e(TAG, "cloudUserInfoWithOutShowSync : " + throwable.toString());
                            return new Pair<>(false, "请求失败");
                        }
                        MyLog.i(TAG, "用户信息：" + userInfo);
                        JSONObject object = new JSONObject(userInfo);
                        // optInt returns 0 when status is absent, so a missing status counts as
                        // failure.
                        if (object.optInt("status") == 200) {
                            JSONObject userInfoData = object.optJSONObject("data");
                            LoginUserInfoTools mLoginUserInfoTools = new LoginUserInfoTools();
                            // This fills the shared mUserInfo in place while still on the worker
                            // thread, before control returns to the main thread.
                            mLoginUserInfoTools.Run(mContext, mUserInfo, "", "", userInfoData);
                            return new Pair<>(true, "请求成功");
                        } else {
                            return new Pair<>(false, object.getString("message"));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Pair<Boolean, String> booleanStringPair) {
                        if (booleanStringPair.first) {
                            // The push token is registered only after the profile has loaded, and
                            // before SUCCESS reaches the caller.
                            CloudHelper.pushSmartToken(mContext, mUserInfo);
                            SendHanler.send(handler, BelmerexConstant.SUCCESS, booleanStringPair.second);
                        } else {
                            SendHanler.send(handler, BelmerexConstant.ERROR, booleanStringPair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG, e.toString());
                        SendHanler.send(handler, BelmerexConstant.ERROR, e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The access token travels in the query string, and the three show flags are each sent as "1".
     */
    private static String cloudUserInfoWithOutShowSync(Context context, String accessToken) throws Throwable {
        Map<String, Object> params = new HashMap<>(5);
        params.put("showSub", "1");
        params.put("showOrg", "1");
        params.put("showStu", "1");
        return HttpHelper.postSync(context.getString(R.string.cloud_base_url) + context.getString(R.string.cloud_user_info) + "?access_token=" + accessToken, params, String.class);
    }

    /**
     * This posts to the same profile endpoint with no show flags and returns the body as a String,
     * so the caller waits for the reply.
     */
    public static String cloudUserInfoWithOutShow(Context context, String accessToken) throws Throwable {
        return HttpHelper.postSync(context.getString(R.string.cloud_base_url) + context.getString(R.string.cloud_user_info) + "?access_token=" + accessToken, String.class);
    }
}
