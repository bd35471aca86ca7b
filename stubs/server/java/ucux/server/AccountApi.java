/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of sign-in variants, registration, passwords, the user's own data, regions, menus and uploads (the entrance, me and system screens).
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register(StandInApiServer s) {
        s.onOpen("Base/GetAppToken", call -> signIn(s, call));
        s.on("User/GetCurUserInfo", call -> StandInApiServer.user(call.account));
        s.on("User/SetUserInfo", call -> {
            setFields(call.account, call.json());
            return StandInApiServer.user(call.account);
        });
        s.on("User/GetUserInfo", call -> {
            JSONObject a = s.account(call.qLong("fuid", 0));
            if (a == null) throw new StandInApiServer.Refused("用户不存在。");
            return StandInApiServer.user(a);
        });
        s.on("Public/GetUserAppMenus", call -> {
            int type = call.qInt("appMenuType", 0);
            JSONArray menus = new JSONArray();
            JSONArray all = s.data("menus").getJSONArray("AppMenus");
            for (Object o : all != null ? all : new JSONArray()) {
                if (((JSONObject) o).getIntValue("MenuType") == type) menus.add(s.withSite((JSONObject) o));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("AppMenus", menus);
            return answer;
        });
    }

    /** Sign-in by account (code or phone) and the MD5 of the password. */
    private static Object signIn(StandInApiServer s, Call call) throws Exception {
        JSONObject a = byCodeOrTel(s, call.q("uxcode"));
        if (a == null || !md5Pwd(a).equalsIgnoreCase(String.valueOf(call.q("md5pwd")))) {
            throw new StandInApiServer.Refused("账号或密码错误。");
        }
        return token(s, a);
    }

    /** The sign-in answer (AccessToken) with a new session for the account. */
    static JSONObject token(StandInApiServer s, JSONObject a) throws Exception {
        JSONObject t = new JSONObject(true);
        t.put("Token", s.newSession(a));
        t.put("UID", a.getLongValue("UID"));
        t.put("Pwd", md5Pwd(a));
        t.put("IsFirstDev", false);
        t.put("VerifyMsg", "");
        t.put("Ver", s.withSite(s.ver()));
        return t;
    }

    /** The account whose Code or Tel is given, or null. */
    static JSONObject byCodeOrTel(StandInApiServer s, String code) {
        if (code == null || code.isEmpty()) return null;
        for (Object o : s.accounts()) {
            JSONObject a = (JSONObject) o;
            if (code.equals(a.getString("Code")) || code.equals(a.getString("Tel"))) return a;
        }
        return null;
    }

    /** The MD5 of the account's password, as the app sends it (Md5Pwd once changed, else of Password). */
    static String md5Pwd(JSONObject a) throws Exception {
        String set = a.getString("Md5Pwd");
        return set != null ? set : md5(a.getString("Password"));
    }

    /** Copies the posted User fields (names matched without case) onto the account; id and password stay. */
    private static void setFields(JSONObject account, JSONObject posted) {
        for (Map.Entry<String, Object> e : posted.entrySet()) {
            for (String key : account.keySet()) {
                if (key.equalsIgnoreCase(e.getKey()) && !key.equals("UID") && !key.equals("Password")
                        && !key.equals("Md5Pwd") && !key.equals("FirstDev")) {
                    account.put(key, e.getValue());
                    break;
                }
            }
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
