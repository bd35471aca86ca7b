/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of queued push commands and the OSS config and objects.
 *
 * Pushes: the commands queued for each account (stubs/server/pushes.json "Queued", each with its
 * UID, PID, Cmd, Msg and Title, as BasePushMsg reads them). Base/SetPushConfirmList queues one
 * or a list (UID: the caller's where not given, PID: a new one where not given), as a test or a
 * run queues what the real server would; Base/GetPushConfirmList answers the caller's commands
 * after the PID the app already holds (its "uid" parameter, the app's last max PID), oldest
 * first, at most "count", and drops the caller's commands up to that PID (the app has them); a
 * system message answered (Cmd 20) is kept as one of the account's SysMsgs (AccountApi).
 * The other parts queue what the real server pushes (queue): an official account's message
 * (GetMP), a join request to a group's admins (GetUserRequests), its approval (GrpRequestPass).
 *
 * OSS: the configs of stubs/server/oss.json (File for Base/GetOSSAccessToken, Video for
 * Base/GetOSSVideoAccessToken, ZX for ZX/GetOSSAccessToken), each answered with the address of the
 * OSS stand-in (OssStandIn, started at the first ask) as its EndPoint and RootUrl and an Expiration
 * ValidSeconds from now; Base/GetOSSFileFullPath hands out new object keys "{module}/{yyyyMM}/{id}{fileType}".
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class PushApi {

    private PushApi() {
    }

    /** The OSS stand-in of each server, started at its first OSS config. */
    private static final Map<StandInApiServer, OssStandIn> OSS = new WeakHashMap<>();

    static void register(StandInApiServer s) {
        s.on("Base/GetPushConfirmList", call -> {
            long held = call.qLong("uid", 0);
            JSONArray queued = s.data("pushes").getJSONArray("Queued");
            List<JSONObject> answer = new ArrayList<>();
            synchronized (queued) {
                for (Object p : queued) {
                    if (((JSONObject) p).getLongValue("PID") == 0) ((JSONObject) p).put("PID", s.newId());
                }
                queued.removeIf(p -> mine(p, call) && ((JSONObject) p).getLongValue("PID") <= held);
                for (Object p : queued) if (mine(p, call)) answer.add((JSONObject) p);
            }
            answer.sort(Comparator.comparingLong(p -> p.getLongValue("PID")));
            List<JSONObject> sent = answer.subList(0, Math.min(answer.size(), Math.max(call.qInt("count", 200), 0)));
            for (JSONObject p : sent) if (p.getIntValue("Cmd") == 20) AccountApi.keepSysMsg(s, p);
            return sent;
        });
        s.on("Base/SetPushConfirmList", call -> {
            JSONArray posted = call.body.startsWith("[") ? call.jsonArray() : new JSONArray();
            if (posted.isEmpty() && !call.body.isEmpty()) posted.add(call.json());
            JSONArray queued = s.data("pushes").getJSONArray("Queued");
            for (Object o : posted) {
                JSONObject push = (JSONObject) o;
                if (push.getLongValue("UID") == 0) push.put("UID", call.uid());
                if (push.getLongValue("PID") == 0) push.put("PID", s.newId());
                synchronized (queued) {
                    queued.add(push);
                }
            }
            return posted;
        });
        s.on("Base/GetOSSAccessToken", call -> ossConfig(s, "File"));
        s.on("Base/GetOSSVideoAccessToken", call -> ossConfig(s, "Video"));
        s.on("ZX/GetOSSAccessToken", call -> ossConfig(s, "ZX"));
        s.on("Base/GetOSSFileFullPath", call -> {
            String module = call.q("module") == null || call.q("module").isEmpty() ? "file" : call.q("module");
            String type = call.q("fileType") == null ? "" : call.q("fileType");
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            JSONArray keys = new JSONArray();
            for (int i = 0; i < Math.max(call.qInt("count", 1), 1); i++) {
                keys.add(module + "/" + month + "/" + s.newId() + type);
            }
            return keys;
        });
    }

    /** Queues a command for an account, as the real server does when something reaches it. */
    static void queue(StandInApiServer s, long uid, int cmd, String title, JSONObject msg) {
        JSONObject push = new JSONObject(true);
        push.put("UID", uid);
        push.put("PID", s.newId());
        push.put("Cmd", cmd);
        push.put("Title", title);
        push.put("Msg", msg.toJSONString());
        JSONArray queued = s.data("pushes").getJSONArray("Queued");
        synchronized (queued) {
            queued.add(push);
        }
    }

    private static boolean mine(Object push, Call call) {
        return ((JSONObject) push).getLongValue("UID") == call.uid();
    }

    /** The OSS stand-in of this server (started now if it is not yet). */
    static synchronized OssStandIn oss(StandInApiServer s) throws IOException {
        OssStandIn oss = OSS.get(s);
        if (oss == null) {
            Set<String> buckets = new LinkedHashSet<>();
            for (Object c : s.data("oss").values()) buckets.add(((JSONObject) c).getString("BucketName"));
            oss = new OssStandIn(buckets);
            OSS.put(s, oss);
        }
        return oss;
    }

    /** The url of an object of the OSS stand-in, as the app keeps it for a file (RootUrl + "/" + key). */
    static String ossUrl(StandInApiServer s, String key) throws IOException {
        return oss(s).root() + "/" + key;
    }

    private static JSONObject ossConfig(StandInApiServer s, String name) throws IOException {
        JSONObject held = s.data("oss").getJSONObject(name);
        JSONObject config = new JSONObject(true);
        for (String f : new String[]{"AccessKeyId", "AccessKeySecret", "SecurityToken", "BucketName", "MaxLenth"}) {
            config.put(f, held.get(f));
        }
        config.put("Expiration", System.currentTimeMillis() + held.getLongValue("ValidSeconds") * 1000);
        config.put("EndPoint", oss(s).root());
        config.put("RootUrl", oss(s).root());
        return config;
    }
}
