/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of queued push commands and the OSS config and objects.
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
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class PushApi {

    private PushApi() {
    }

    /** The OSS stand-in of each server, started at its first OSS config. */
    private static final Map<StandInApiServer, OssStandIn> OSS = new WeakHashMap<>();

    static void register(StandInApiServer s) {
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
