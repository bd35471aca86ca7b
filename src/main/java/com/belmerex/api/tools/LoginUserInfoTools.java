/*
 * Run copies each field the data object holds into userInfo with a setter, turns the grades,
 * subjects and relations arrays into typed lists through the shared Gson, and saves the object
 * once at the end. Keys that are absent leave earlier values in place, so a partial answer updates
 * only what it carries.
 */
package com.belmerex.api.tools;

import android.content.Context;
import android.text.TextUtils;

import com.belmerex.api.util.GradesUtil;
import com.belmerex.api.util.RelationsUtil;
import com.belmerex.api.util.SubjectsUtil;
import com.belmerex.api.util.UserInfo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Copies the user data of a sign-in answer into the shared UserInfo and keeps it on the device
 * (UserInfoKeeper), where the upload service reads it.
 */
public class LoginUserInfoTools {

    /**
     * @param userName the account name, kept when not empty
     * @param userPwd  the password, set on userInfo when not empty but not kept on the device
     * @param data     the "data" object of the user-info answer
     */
    public void Run(Context context, UserInfo userInfo, String userName, String userPwd, JSONObject data) {
        // Without either object nothing is set or saved.
        if (userInfo == null || data == null) {
            return;
        }
        // An empty name or password keeps the previous value.
        if (!TextUtils.isEmpty(userName)) {
            userInfo.setUserName(userName);
        }
        if (!TextUtils.isEmpty(userPwd)) {
            userInfo.setUserPwd(userPwd);
        }
        // The full answer is kept as text; DownloadDPFTools sends this text as the "userinfo"
        // parameter of its download.
        userInfo.setUserInfoJson(data.toString());
        if (data.has("userId")) userInfo.setUserId(data.optString("userId"));
        if (data.has("nickname")) userInfo.setNickname(data.optString("nickname"));
        if (data.has("avatar")) userInfo.setAvatar(data.optString("avatar"));
        if (data.has("accountStatus")) userInfo.setAccountStatus(data.optString("accountStatus"));
        if (data.has("organid")) userInfo.setOrganid(data.optString("organid"));
        if (data.has("organkind")) userInfo.setOrgankind(data.optString("organkind"));
        if (data.has("phoneNumber")) userInfo.setPhoneNumber(data.optString("phoneNumber"));
        if (data.has("summary")) userInfo.setSummary(data.optString("summary"));
        if (data.has("poster")) userInfo.setPoster(data.optString("poster"));
        if (data.has("vip")) userInfo.setVip(data.optString("vip"));
        if (data.has("expireDate")) userInfo.setExpireDate(data.optString("expireDate"));
        // optInt gives 0 when the value is not a number, so a text role becomes 0.
        if (data.has("role")) userInfo.setRole(data.optInt("role"));
        if (data.has("admin")) userInfo.setAdmin(data.optInt("admin"));
        if (data.has("token")) userInfo.setToken(data.optString("token"));
        // optJSONArray gives null when the key is missing or not an array, and the old list stays;
        // Gson fills each item by matching keys to the item class's fields.
        JSONArray grades = data.optJSONArray("grades");
        if (grades != null) {
            List<GradesUtil> list = GsonTools.getInstance().fromJson(grades.toString(), new TypeToken<List<GradesUtil>>() {
            }.getType());
            userInfo.setGrades(list);
        }
        JSONArray subjects = data.optJSONArray("subjects");
        if (subjects != null) {
            List<SubjectsUtil> list = GsonTools.getInstance().fromJson(subjects.toString(), new TypeToken<List<SubjectsUtil>>() {
            }.getType());
            userInfo.setSubjects(list);
        }
        JSONArray relations = data.optJSONArray("relations");
        if (relations != null) {
            List<RelationsUtil> list = GsonTools.getInstance().fromJson(relations.toString(), new TypeToken<List<RelationsUtil>>() {
            }.getType());
            userInfo.setRelations(list);
        }
        // Saved after all setters so the stored copy holds the new values; it is saved even when
        // only some keys were present.
        UserInfoKeeper.writeUserInfo(context, userInfo);
    }
}
