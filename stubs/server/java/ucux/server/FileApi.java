/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of the file cabinet, sub-apps, home tab settings and shared web pages.
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class FileApi {

    private FileApi() {
    }

    static void register(StandInApiServer s) {
        // Sub-apps (subapps.json): the whole set at sign-in, and each entrance's list on its own.
        s.on("SubApp/GetAllSubAppAndExtPlugin", call -> {
            JSONObject all = new JSONObject(true);
            all.put("UserSubApps", subApps(call, 1, 0));
            all.put("GrpSubApps", subApps(call, 2, 0));
            all.put("FoundSubApps", subApps(call, 3, 0));
            all.put("ExtPlugins", subAppData(call).getJSONArray("ExtPlugins"));
            return all;
        });
        s.on("SubApp/GetUserSavedSubApps", call -> subApps(call, 1, 0));
        s.on("SubApp/GetGrpSavedSubApps", call -> subApps(call, 2, call.qLong("gid", 0)));
        s.on("SubApp/GetFoundSubApps", call -> subApps(call, 3, 0));
        s.on("SubApp/GetExtPlugins", call -> subAppData(call).getJSONArray("ExtPlugins"));
        s.on("SubApp/GetAllScenses", call -> subAppData(call).getJSONArray("Scenses"));
        s.on("SubApp/GetSubAppDetail", call -> {
            long id = call.qLong("subAppID", 0);
            JSONArray details = new JSONArray();
            for (Object o : subAppData(call).getJSONArray("Details")) {
                if (id == 0 || ((JSONObject) o).getLongValue("SubAppID") == id) details.add(o);
            }
            return details;
        });
    }

    private static JSONObject subAppData(Call call) {
        return call.server.data("subapps");
    }

    /**
     * The sub-apps of an entrance type (1 user, 2 group, 3 found), of one group where gid is given,
     * each with its category; "{site}" in an action is this server's address.
     */
    static JSONArray subApps(Call call, int entrType, long gid) {
        JSONObject data = subAppData(call);
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("SubApps")) {
            JSONObject app = (JSONObject) o;
            if (app.getIntValue("EntrType") != entrType) continue;
            if (gid != 0 && app.getLongValue("GID") != gid) continue;
            JSONObject a = new JSONObject(true);
            a.putAll(app);
            a.put("Action", app.getString("Action").replace("{site}", call.server.webSite()));
            for (Object c : data.getJSONArray("Categories")) {
                if (((JSONObject) c).getLongValue("CatgID") == app.getLongValue("CatgID")) a.put("Category", c);
            }
            list.add(a);
        }
        return list;
    }
}
