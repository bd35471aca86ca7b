/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of sign-in variants, registration, passwords, the user's own data, regions, menus and uploads (the entrance, me and system screens).
 * The account's blacklist, addresses and system messages are kept by UID in mine.json; each system
 * message pushed to an account (Cmd 20) is kept among its SysMsgs.
 *
 * There is no SMS or mail gateway: a code asked for a phone or an address is the "SmsCode" of
 * verifycodes.json, kept in its "Sent" (phone or address → code) until a new one is asked; an
 * account with "FirstDev" true signs in as from a new device until a sent code confirms it.
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class AccountApi {

    private AccountApi() {
    }

    static void register(StandInApiServer s) {
        // sign-in: password, SMS code, new device
        s.onOpen("Base/GetAppToken", call -> signIn(s, call));
        s.onOpen("Base/GetAppTokenByVerifyCode", call -> {
            JSONObject a = byCodeOrTel(s, call.q("uxcode"));
            if (a == null) throw new StandInApiServer.Refused("该手机号未注册");
            checkCode(s, a.getString("Tel"), call.q("verifyCode"));
            return token(s, a);
        });
        s.onOpen("Base/GetFirstDevVerifyCode", call -> {
            JSONObject a = byCodeOrTel(s, call.q("tel"));
            if (a == null) throw new StandInApiServer.Refused("该手机号未注册");
            send(s, a.getString("Tel"));
            return null;
        });
        s.onOpen("Base/GetFirstDevAppToken", call -> {
            JSONObject a = byCodeOrTel(s, call.q("uxcode"));
            JSONObject pending = codes(s).getJSONObject("NewDevice");
            if (a == null || a.getLongValue("UID") != pending.getLongValue(String.valueOf(call.q("tmpToken")))) {
                throw new StandInApiServer.Refused("登录已过期，请重新登录");
            }
            checkCode(s, a.getString("Tel"), call.q("verifyCode"));
            pending.remove(call.q("tmpToken"));
            a.put("FirstDev", false);
            return token(s, a);
        });

        // codes, registration, passwords
        s.onOpen("User/GetVerifyCode", call -> {
            String tel = call.q("tel");
            checkHolder(byCodeOrTel(s, tel), call.qInt("verifyCodeType", 0), "该手机号");
            send(s, tel);
            return null;
        });
        s.onOpen("User/GetEmailVerifyCode", call -> {
            String email = call.q("email");
            checkHolder(byEmail(s, email), call.qInt("verifyCodeType", 0), "该邮箱");
            send(s, email);
            return null;
        });
        s.onOpen("User/ValidateVerifyCode", call -> {
            checkCode(s, call.q("tel"), call.q("verifyCode"));
            return null;
        });
        s.onOpen("User/ValidateEmailVerifyCode", call -> {
            checkCode(s, call.q("email"), call.q("verifyCode"));
            return null;
        });
        s.onOpen("User/CheckUserCode", call -> byCodeOrTel(s, call.q("code")) != null);
        s.onOpen("Base/Register", call -> {
            String tel = call.q("mobileNo");
            if (byCodeOrTel(s, tel) != null) throw new StandInApiServer.Refused("该手机号已注册");
            checkCode(s, tel, call.q("verifyCode"));
            JSONObject a = newAccount(s, tel, call.q("name"), call.qInt("sex", 0), call.q("pwd"));
            JSONObject region = region(s, call.qLong("rid", 0));
            if (region != null) {
                a.put("RID", region.getLongValue("RID"));
                a.put("RName", region.getString("FName"));
            }
            return StandInApiServer.user(a);
        });
        s.onOpen("User/ResetPassword", call -> {
            boolean byEmail = call.qInt("type", 0) == 1;
            JSONObject a = byEmail ? byEmail(s, call.q("tel")) : byCodeOrTel(s, call.q("tel"));
            if (a == null) throw new StandInApiServer.Refused(byEmail ? "该邮箱未绑定账号。" : "该手机号未注册");
            checkCode(s, call.q("tel"), call.q("verifyCode"));
            a.put("Md5Pwd", call.q("encryptPsd"));
            return StandInApiServer.user(a);
        });
        s.onOpen("User/ResetPasswordByInitCode", call -> {
            JSONObject a = s.account(call.qLong("uid", 0));
            if (a == null) throw new StandInApiServer.Refused("该成员还没有账号");
            a.put("Md5Pwd", call.q("encryptPsd"));
            return StandInApiServer.user(a);
        });
        s.onOpen("Sns/RegisterUserByInitCode", call -> {
            JSONObject member = null;
            JSONArray members = s.data("school").getJSONArray("Members");
            for (Object o : members != null ? members : new JSONArray()) {
                if (((JSONObject) o).getLongValue("MID") == call.qLong("mid", 0)) member = (JSONObject) o;
            }
            if (member == null || member.getLongValue("UID") > 0) throw new StandInApiServer.Refused("该成员已注册或不存在");
            if (byCodeOrTel(s, call.q("uCode")) != null) throw new StandInApiServer.Refused("该帐号已被注册");
            String key = String.valueOf(call.q("key"));
            boolean byEmail = key.contains("@");
            if (!key.isEmpty()) checkCode(s, key, call.q("verifyCode"));
            JSONObject a = newAccount(s, call.q("uCode"), call.q("mName"), call.qInt("gender", 0), call.q("uPwd"));
            if (!key.isEmpty()) a.put(byEmail ? "Email" : "Tel", key);
            if (byEmail || key.isEmpty()) a.put("Tel", "");
            member.put("UID", a.getLongValue("UID"));
            member.put("UCode", a.getString("Code"));
            member.put("UName", a.getString("Name"));
            member.put("Tel", a.getString("Tel"));
            member.put("AppST", 1);
            return StandInApiServer.user(a);
        });
        s.on("User/ChangePassword", call -> {
            if (!md5Pwd(call.account).equalsIgnoreCase(String.valueOf(call.q("oldPwd")))) {
                throw new StandInApiServer.Refused("原密码不正确");
            }
            call.account.put("Md5Pwd", call.q("newPwd"));
            return null;
        });
        s.on("User/ChangeTel", call -> {
            if (byCodeOrTel(s, call.q("tel")) != null) throw new StandInApiServer.Refused("该手机号已注册");
            checkCode(s, call.q("tel"), call.q("verifyCode"));
            call.account.put("Tel", call.q("tel"));
            return null;
        });
        s.on("User/ChangeEmail", call -> {
            if (byEmail(s, call.q("email")) != null) throw new StandInApiServer.Refused("该邮箱已绑定账号");
            checkCode(s, call.q("email"), call.q("verifyCode"));
            call.account.put("Email", call.q("email"));
            return null;
        });

        // the user's own data
        s.on("User/GetCurUserInfo", call -> StandInApiServer.user(call.account));
        s.on("User/SetUserInfo", call -> {
            setFields(call.account, call.json());
            return StandInApiServer.user(call.account);
        });
        s.on("User/GetUserInfo", call -> {
            JSONObject a = s.account(call.qLong("fuid", 0));
            if (a == null) throw new StandInApiServer.Refused("用户不存在");
            return StandInApiServer.user(a);
        });
        s.on("User/GetUserSetting", call -> settings(s, call.uid()));
        s.on("User/SetUserSetting", call -> {
            JSONArray kept = settings(s, call.uid());
            for (Object o : call.jsonArray()) {
                JSONObject posted = (JSONObject) o;
                JSONObject setting = null;
                for (Object k : kept) {
                    if (((JSONObject) k).getString("Key").equals(posted.getString("key"))) setting = (JSONObject) k;
                }
                if (setting == null) {
                    setting = new JSONObject(true);
                    setting.put("SettingID", s.newId());
                    setting.put("Key", posted.getString("key"));
                    kept.add(setting);
                }
                setting.put("Val", posted.getString("val"));
            }
            return kept;
        });
        // the account's favourites (favorites.json), newest first; a notice's 收藏 adds one (InfoApi)
        s.on("User/GetUserFavorites", call -> {
            long before = call.qLong("lastFavoriteID", 0);
            JSONArray page = new JSONArray();
            for (Object o : list(s.data("favorites"), "Favorites")) {
                JSONObject f = (JSONObject) o;
                if (f.getLongValue("UID") != call.uid() || (before > 0 && f.getLongValue("FavID") >= before)) continue;
                if (page.size() == call.qInt("pageSize", 20)) break;
                JSONObject shown = (JSONObject) f.clone();
                shown.put("Cont", String.valueOf(f.getString("Cont")).replace("\"/files/", "\"" + s.webSite() + "/files/"));
                page.add(shown);
            }
            return page;
        });

        // the account's blacklist, addresses and system messages (mine.json, kept by UID)
        s.on("User/GetBlackList", call -> {
            JSONArray users = new JSONArray();
            for (Object uid : mine(s, "BlackLists", call.uid())) {
                JSONObject a = s.account(((Number) uid).longValue());
                if (a != null) users.add(StandInApiServer.user(a));
            }
            return users;
        });
        s.on("User/SetBlackList", call -> {
            JSONObject a = s.account(call.qLong("uid", 0));
            if (a == null) throw new StandInApiServer.Refused("用户不存在");
            JSONArray list = mine(s, "BlackLists", call.uid());
            list.removeIf(o -> ((Number) o).longValue() == a.getLongValue("UID"));
            list.add(a.getLongValue("UID"));
            return StandInApiServer.user(a);
        });
        s.on("User/DeleteBlackList", call -> {
            mine(s, "BlackLists", call.uid()).removeIf(o -> ((Number) o).longValue() == call.qLong("uid", 0));
            return null;
        });
        s.on("User/GetUserAddressList", call -> mine(s, "Addresses", call.uid()));
        s.on("User/AddUserAddress", call -> {
            JSONObject a = call.json();
            a.remove("primaryKey");
            a.put("addrID", s.newId());
            a.put("UID", call.uid());
            mine(s, "Addresses", call.uid()).add(a);
            return a;
        });
        s.on("User/UpdateUserAddress", call -> {
            JSONObject posted = InfoApi.ci(call.json());
            for (Object o : mine(s, "Addresses", call.uid())) {
                JSONObject a = (JSONObject) o;
                if (a.getLongValue("addrID") != posted.getLongValue("addrID")) continue;
                for (String k : a.keySet().toArray(new String[0])) {
                    if (!k.equals("addrID") && !k.equals("UID") && posted.containsKey(k)) a.put(k, posted.get(k));
                }
                return a;
            }
            throw new StandInApiServer.Refused("地址不存在");
        });
        s.on("User/DelAddress", call -> {
            mine(s, "Addresses", call.uid()).removeIf(o -> ((JSONObject) o).getLongValue("addrID") == call.qLong("addrID", 0));
            return null;
        });
        s.on("Base/GetSysMsg", call -> mine(s, "SysMsgs", call.uid()));
        s.on("Base/DelSysMsg", call -> {
            // the app hands the largest MsgID it fetched: those up to it are taken
            mine(s, "SysMsgs", call.uid()).removeIf(o -> ((JSONObject) o).getLongValue("MsgID") <= call.qLong("smID", 0));
            return null;
        });

        // menus, cloud settings, regions, the release, uploads
        s.on("Public/GetUserAppMenus", call -> {
            int type = call.qInt("appMenuType", 0);
            JSONArray menus = new JSONArray();
            for (Object o : list(s.data("menus"), "AppMenus")) {
                if (((JSONObject) o).getIntValue("MenuType") == type) menus.add(s.withSite((JSONObject) o));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("AppMenus", menus);
            return answer;
        });
        s.on("Common/GetCloudSettings", call -> s.data("cloud").getJSONArray("Settings"));
        s.onOpen("Base/GetRegionList", call -> {
            JSONArray children = new JSONArray();
            for (Object o : list(s.data("regions"), "Regions")) {
                if (((JSONObject) o).getLongValue("PRID") == call.qLong("region", 0)) children.add(o);
            }
            return children;
        });
        s.onOpen("Base/GetRegionByTel", call -> {
            String tel = String.valueOf(call.q("tel"));
            for (Object o : list(s.data("regions"), "TelRegions")) {
                if (tel.startsWith(((JSONObject) o).getString("Prefix"))) return region(s, ((JSONObject) o).getLongValue("RID"));
            }
            throw new StandInApiServer.Refused("未找到该手机号的归属地");
        });
        s.onOpen("Base/GetUpdateVers", call -> {
            Object published = s.kept("updatevers");
            return published != null ? published : s.withSite(s.ver());
        });
        s.on("Base/SetAppLogs", call -> {
            JSONObject log = call.json();
            log.put("UID", call.uid());
            JSONObject all = s.data("feedbacks");
            if (all.getJSONArray("AppLogs") == null) all.put("AppLogs", new JSONArray());
            all.getJSONArray("AppLogs").add(log);
            return null;
        });
        s.on("Common/UploadAttachment", call -> upload(s, call));
        s.on("Base/UploadAttachment", call -> upload(s, call));
    }

    /** Sign-in by account (code or phone) and the MD5 of the password. */
    private static Object signIn(StandInApiServer s, Call call) throws Exception {
        JSONObject a = byCodeOrTel(s, call.q("uxcode"));
        if (a == null || !md5Pwd(a).equalsIgnoreCase(String.valueOf(call.q("md5pwd")))) {
            throw new StandInApiServer.Refused("账号或密码错误");
        }
        if (!a.getBooleanValue("FirstDev")) return token(s, a);
        // A new device: a temporary token that only the sent code turns into a session.
        String tmp = UUID.randomUUID().toString().replace("-", "");
        codes(s).getJSONObject("NewDevice").put(tmp, a.getLongValue("UID"));
        String tel = a.getString("Tel");
        JSONObject t = new JSONObject(true);
        t.put("Token", tmp);
        t.put("UID", a.getLongValue("UID"));
        t.put("Pwd", md5Pwd(a));
        t.put("IsFirstDev", true);
        t.put("VerifyMsg", "您正在新设备上登录，请输入手机" + tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4)
                + "收到的验证码。");
        t.put("Ver", s.withSite(s.ver()));
        return t;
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

    private static JSONObject byEmail(StandInApiServer s, String email) {
        if (email == null || email.isEmpty()) return null;
        for (Object o : s.accounts()) {
            if (email.equalsIgnoreCase(((JSONObject) o).getString("Email"))) return (JSONObject) o;
        }
        return null;
    }

    /** Code type 3 (sign-in, reset) asks for a known phone or address, 2 (register, change) for a new one. */
    private static void checkHolder(JSONObject holder, int verifyCodeType, String what) throws StandInApiServer.Refused {
        if (verifyCodeType == 3 && holder == null) throw new StandInApiServer.Refused(what + "未注册");
        if (verifyCodeType == 2 && holder != null) throw new StandInApiServer.Refused(what + "已注册");
    }

    private static JSONObject codes(StandInApiServer s) {
        JSONObject codes = s.data("verifycodes");
        if (codes.getJSONObject("Sent") == null) codes.put("Sent", new JSONObject(true));
        if (codes.getJSONObject("NewDevice") == null) codes.put("NewDevice", new JSONObject(true));
        return codes;
    }

    /** "Sends" the code to a phone or an address: it is kept as the one that is valid there. */
    private static void send(StandInApiServer s, String to) throws StandInApiServer.Refused {
        if (to == null || to.isEmpty()) throw new StandInApiServer.Refused("请输入手机号或邮箱");
        JSONObject codes = codes(s);
        String code = codes.getString("SmsCode");
        codes.getJSONObject("Sent").put(to, code != null ? code : String.valueOf(100000 + (int) (Math.random() * 900000)));
    }

    private static void checkCode(StandInApiServer s, String to, String code) throws StandInApiServer.Refused {
        String sent = codes(s).getJSONObject("Sent").getString(String.valueOf(to));
        if (sent == null || !sent.equals(code)) throw new StandInApiServer.Refused("验证码错误");
    }

    private static JSONObject newAccount(StandInApiServer s, String tel, String name, int gender, String md5Pwd) {
        JSONObject a = new JSONObject(true);
        long uid = s.newId();
        a.put("UID", uid);
        a.put("Code", tel);
        a.put("Tel", tel);
        a.put("Md5Pwd", md5Pwd);
        a.put("Name", name);
        a.put("Gender", gender);
        a.put("Pic", "");
        a.put("Desc", "");
        a.put("RID", 0L);
        a.put("RName", "");
        a.put("IsHideTelToStranger", false);
        a.put("Members", "");
        a.put("Key", "u" + uid);
        a.put("Email", "");
        a.put("FirstDev", false);
        s.accounts().add(a);
        return a;
    }

    private static JSONObject region(StandInApiServer s, long rid) {
        for (Object o : list(s.data("regions"), "Regions")) {
            if (((JSONObject) o).getLongValue("RID") == rid) return (JSONObject) o;
        }
        return null;
    }

    /**
     * The account's message and privacy settings (UserSetting: SettingID, Key, Val), kept by UID in usersettings.json;
     * an account not listed there starts with its Defaults, each under a new SettingID.
     */
    private static JSONArray settings(StandInApiServer s, long uid) {
        JSONObject all = s.data("usersettings");
        synchronized (all) {
            JSONArray kept = all.getJSONArray(String.valueOf(uid));
            if (kept == null) {
                kept = new JSONArray();
                for (Object o : list(all, "Defaults")) {
                    JSONObject setting = new JSONObject(true);
                    setting.put("SettingID", s.newId());
                    setting.putAll((JSONObject) o);
                    kept.add(setting);
                }
                all.put(String.valueOf(uid), kept);
            }
            return kept;
        }
    }

    /** A system message pushed (Cmd 20) kept once (by its PID), with what its Msg carries (Desc, DescExt, Pic ...), as one of the account's SysMsgs, which Base/GetSysMsg answers. */
    static void keepSysMsg(StandInApiServer s, JSONObject push) {
        JSONArray kept = mine(s, "SysMsgs", push.getLongValue("UID"));
        synchronized (kept) {
            for (Object o : kept) if (((JSONObject) o).getLongValue("MsgID") == push.getLongValue("PID")) return;
            JSONObject msg = new JSONObject(true);
            JSONObject carried = JSONObject.parseObject(push.getString("Msg"));
            if (carried != null) msg.putAll(carried);
            msg.put("MsgID", push.getLongValue("PID"));
            msg.put("UID", push.getLongValue("UID"));
            msg.put("Title", push.getString("Title"));
            msg.put("Date", System.currentTimeMillis());
            kept.add(msg);
        }
    }

    /** One account's list of a kind in mine.json ({kind: {UID: [...]}}), made empty where there is none. */
    private static JSONArray mine(StandInApiServer s, String kind, long uid) {
        JSONObject all = s.data("mine");
        synchronized (all) {
            if (all.getJSONObject(kind) == null) all.put(kind, new JSONObject(true));
            JSONArray kept = all.getJSONObject(kind).getJSONArray(String.valueOf(uid));
            if (kept == null) all.getJSONObject(kind).put(String.valueOf(uid), kept = new JSONArray());
            return kept;
        }
    }

    /**
     * A multipart upload (form field "file"): the file is kept and served back at the answered Url
     * (AttachmentApi: Url, ThumbUrl, Name, Width, Height, SWidth, SHeight, Length).
     */
    private static Object upload(StandInApiServer s, Call call) throws Exception {
        String type = String.valueOf(call.exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) throw new StandInApiServer.Refused("没有上传的文件");
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = call.raw;
        int start = indexOf(raw, boundary, 0);
        int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = indexOf(raw, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
        if (start < 0 || headEnd < 0 || end < 0) throw new StandInApiServer.Refused("没有上传的文件");
        String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
        int n = head.indexOf("filename=\"");
        String name = n < 0 ? "file" : head.substring(n + 10, head.indexOf('"', n + 10));
        byte[] content = Arrays.copyOfRange(raw, headEnd + 4, end);

        String path = "/files/upload/" + s.newId() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        s.putFile(path, content);
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(content));
        } catch (Exception notAnImage) {
            // not an image: no size
        }
        JSONObject answer = new JSONObject(true);
        answer.put("Url", s.webSite() + path);
        answer.put("ThumbUrl", s.webSite() + path);
        answer.put("Name", name);
        answer.put("Width", image == null ? 0 : image.getWidth());
        answer.put("Height", image == null ? 0 : image.getHeight());
        answer.put("SWidth", image == null ? 0 : image.getWidth());
        answer.put("SHeight", image == null ? 0 : image.getHeight());
        answer.put("Length", content.length);
        return answer;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static JSONArray list(JSONObject data, String name) {
        JSONArray list = data.getJSONArray(name);
        return list != null ? list : new JSONArray();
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
