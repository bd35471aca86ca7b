/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of the file cabinet, sub-apps, home tab settings and shared web pages.
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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
        // The sub-apps one may choose (a user: the user and found ones; a group: the group ones), and saving a choice.
        s.on("SubApp/GetUserForSelectedSubApps", call -> selectable(call, 1, 0));
        s.on("SubApp/GetGroupForSelectedSubApps", call -> selectable(call, 2, call.qLong("gid", 0)));
        s.on("SubApp/SaveUserSubApps", call -> saveUserSubApps(call, call.jsonArray()));
        s.on("SubApp/SaveUserSubAppAndCatgs", call -> saveUserSubApps(call, call.json().getJSONArray("SubApps")));
        s.on("SubApp/SaveGroupSubApps", call -> {
            long gid = call.qLong("gid", 0);
            JSONArray all = subAppData(call).getJSONArray("SubApps");
            all.removeIf(o -> ((JSONObject) o).getIntValue("EntrType") == 2 && ((JSONObject) o).getLongValue("GID") == gid);
            for (Object o : call.jsonArray()) all.add(chosen((JSONObject) o, 2, gid));
            return subApps(call, 2, gid);
        });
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

        // Shared pages (pages.json): the page 推荐给朋友 shares.
        s.on("Base/GetRecommendWebPageContent", call -> call.server.withSite(call.server.data("pages").getJSONObject("Recommend")));

        // Home tab settings (tabs.json): the signed-in account's tabs; none gives the default tabs.
        s.on("Public/GetUserTabs", call -> {
            JSONArray tabs = new JSONArray();
            for (Object o : call.server.data("tabs").getJSONArray("Tabs")) {
                if (((JSONObject) o).getLongValue("UID") == call.uid()) tabs.add(o);
            }
            JSONObject model = new JSONObject(true);
            model.put("Tabs", tabs);
            return model;
        });

        // File cabinets (gfiles.json): a group's cabinet is keyed by its GID, a personal one (0) by the UID.
        s.on("Public/GetUFGroupsByUID", call -> {
            JSONArray mine = new JSONArray();
            for (Object o : files(call).getJSONArray("Groups")) {
                if (ContactApi.memberOf(call.server, ((JSONObject) o).getLongValue("Pid"), call.uid()) != null) mine.add(o);
            }
            return mine;
        });
        s.on("Public/GetGroupFolders", call -> {
            long pid = cabinet(call, call.qLong("parentId", 0));
            JSONArray list = new JSONArray();
            for (Object o : files(call).getJSONArray("Folders")) {
                JSONObject f = (JSONObject) o;
                if (f.getLongValue("PID") == pid) list.add(folderShown(call, f));
            }
            return list;
        });
        s.on("Public/AddFolder", call -> {
            JSONObject posted = call.json();
            String name = posted.getString("Name");
            if (name == null || name.trim().isEmpty()) throw new StandInApiServer.Refused("文件夹名称不能为空");
            JSONObject f = new JSONObject(true);
            f.put("FolderID", call.server.newId());
            f.put("Name", name);
            f.put("FolderName", name);
            f.put("PID", cabinet(call, posted.getLongValue("PID")));
            f.put("CUID", call.uid());
            f.put("LastUpDate", now());
            files(call).getJSONArray("Folders").add(f);
            return folderShown(call, f);
        });
        s.on("Public/RenameFolder", call -> {
            JSONObject f = byId(files(call).getJSONArray("Folders"), "FolderID", call.qLong("folderId", 0));
            f.put("Name", call.q("name"));
            f.put("FolderName", call.q("name"));
            return folderShown(call, f);
        });
        s.on("Public/RemoveFolder", call -> {
            List<Long> ids = call.jsonArray().toJavaList(Long.class);
            files(call).getJSONArray("Folders").removeIf(o -> ids.contains(((JSONObject) o).getLong("FolderID")));
            files(call).getJSONArray("GroupFiles").removeIf(o -> ids.contains(((JSONObject) o).getLong("FolderID")));
            return null;
        });
        s.on("Public/GetFileByHashCode", call -> {
            for (Object o : files(call).getJSONArray("Files")) {
                if (((JSONObject) o).getString("HashCode").equals(call.q("hashCode"))) return shown(call, (JSONObject) o);
            }
            return null;
        });
        s.on("Public/GetFileByFID", call -> shown(call, byId(files(call).getJSONArray("Files"), "FID", call.qLong("fid", 0))));
        s.on("Public/AddFile", call -> {
            JSONObject posted = call.json();
            for (Object o : files(call).getJSONArray("Files")) {
                String hash = ((JSONObject) o).getString("HashCode");
                if (hash != null && hash.equals(posted.getString("HashCode"))) return shown(call, (JSONObject) o);
            }
            JSONObject f = new JSONObject(true);
            f.put("FID", call.server.newId());
            f.put("Url", posted.getString("Url"));
            f.put("Size", posted.getLongValue("Size"));
            f.put("Name", posted.getString("Name"));
            f.put("Extension", posted.getString("Extension") == null ? "" : posted.getString("Extension"));
            f.put("Date", now());
            f.put("UID", call.uid());
            f.put("UName", call.account.getString("Name"));
            f.put("HashCode", posted.getString("HashCode"));
            files(call).getJSONArray("Files").add(f);
            return f;
        });
        s.on("Public/AddGroupFile", call -> {
            long gid = cabinet(call, call.qLong("gid", call.qLong("groupId", 0)));
            JSONObject folder = call.q("fid") == null ? null : byId(files(call).getJSONArray("Folders"), "FolderID", call.qLong("fid", 0));
            JSONArray added = new JSONArray();
            for (Object o : call.jsonArray()) {
                JSONObject file = byId(files(call).getJSONArray("Files"), "FID", ((JSONObject) o).getLongValue("FID"));
                if (file == null) throw new StandInApiServer.Refused("文件不存在");
                JSONObject g = new JSONObject(true);
                g.putAll(file);
                g.put("GFID", call.server.newId());
                g.put("GID", gid);
                g.put("FolderID", folder == null ? ((JSONObject) o).getLongValue("FolderID") : folder.getLongValue("FolderID"));
                g.put("FolderName", folder == null ? ((JSONObject) o).getString("FolderName") : folder.getString("Name"));
                g.put("Date", now());
                g.put("UID", call.uid());
                g.put("UName", call.account.getString("Name"));
                files(call).getJSONArray("GroupFiles").add(g);
                if (folder != null) folder.put("LastUpDate", g.getString("Date"));
                added.add(g);
            }
            return added.isEmpty() ? null : shown(call, (JSONObject) added.get(0));
        });
        s.on("Public/RenameGroupFile", call -> {
            JSONObject g = byId(files(call).getJSONArray("GroupFiles"), "GFID", call.qLong("gFid", 0));
            if (g == null) throw new StandInApiServer.Refused("文件不存在");
            g.put("Name", call.q("fileName"));
            return null;
        });
        s.on("Public/RemoveGroupFiles", call -> {
            List<Long> ids = call.jsonArray().toJavaList(Long.class);
            files(call).getJSONArray("GroupFiles").removeIf(o -> ids.contains(((JSONObject) o).getLong("GFID")));
            return null;
        });
        s.on("Public/GetGroupFiles", call -> {
            long gid = cabinet(call, call.qLong("groupId", 0));
            long folderId = call.qLong("folderId", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : newestFirst(call)) {
                if (g.getLongValue("GID") == gid && g.getLongValue("FolderID") == folderId) list.add(g);
            }
            return pageOf(call, list, call.qInt("pageSize", 20), call.qInt("pageIndex", 1));
        });
        // searchRange 2: within 30 days, 3: before that; a key picks the names that hold it.
        s.on("Public/GetGroupFilesBySearch", call -> {
            long gid = cabinet(call, call.qLong("groupId", 0));
            int range = call.qInt("searchRange", 0);
            String key = call.q("key");
            long monthAgo = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : newestFirst(call)) {
                if (g.getLongValue("GID") != gid) continue;
                if (key != null && !key.isEmpty() && !g.getString("Name").contains(key)) continue;
                long date = parse(g.getString("Date"));
                if (range == 2 && date < monthAgo || range == 3 && date >= monthAgo) continue;
                list.add(g);
            }
            return pageOf(call, list, call.qInt("pageSize", 20), call.qInt("pageIndex", 1));
        });
    }

    private static JSONObject files(Call call) {
        return call.server.data("gfiles");
    }

    /** The cabinet a request names: a group's GID, or the signed-in user's own for 0. */
    private static long cabinet(Call call, long pid) {
        return pid == 0 ? call.uid() : pid;
    }

    /** A folder with its count of files. */
    private static JSONObject folderShown(Call call, JSONObject folder) {
        int count = 0;
        for (Object o : files(call).getJSONArray("GroupFiles")) {
            if (((JSONObject) o).getLongValue("FolderID") == folder.getLongValue("FolderID")) count++;
        }
        JSONObject f = new JSONObject(true);
        f.putAll(folder);
        f.put("FileCnt", count);
        return f;
    }

    private static List<JSONObject> newestFirst(Call call) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : files(call).getJSONArray("GroupFiles")) list.add(0, (JSONObject) o);
        return list;
    }

    private static JSONObject pageOf(Call call, List<JSONObject> list, int size, int index) throws IOException {
        int from = (int) Math.min(list.size(), (long) Math.max(index - 1, 0) * size);
        int to = (int) Math.min(list.size(), (long) from + size);
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject g : list.subList(from, to)) shown.add(shown(call, g));
        return StandInApiServer.page(shown, to < list.size(), index);
    }

    /**
     * A file as answered: a Url of this server's own files ("/files/...") made absolute. The app
     * downloads a file through OSS by its Url's path, so the OSS stand-in holds such a file too.
     */
    private static JSONObject shown(Call call, JSONObject file) throws IOException {
        if (file == null) return null;
        String url = file.getString("Url");
        if (url != null && url.startsWith("/files/") && call.server.file(url) != null) {
            String bucket = call.server.data("oss").getJSONObject("File").getString("BucketName");
            PushApi.oss(call.server).put(bucket, url.substring(1), call.server.file(url),
                    java.net.URLConnection.guessContentTypeFromName(url));
        }
        return call.server.withSite(file);
    }

    private static JSONObject byId(JSONArray list, String idName, long id) {
        for (Object o : list) {
            if (((JSONObject) o).getLongValue(idName) == id) return (JSONObject) o;
        }
        return null;
    }

    /** A date as the app's file screens read it (UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'). */
    private static String now() {
        return format().format(new Date());
    }

    private static long parse(String date) throws Exception {
        return format().parse(date).getTime();
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** What a user (1) or a group (2) may choose: each sub-app once, as one of that entrance. */
    private static JSONArray selectable(Call call, int entrType, long gid) {
        JSONArray list = new JSONArray();
        List<Long> ids = new ArrayList<>();
        for (int type : entrType == 1 ? new int[]{1, 3} : new int[]{2}) {
            for (Object o : subAppsAsHeld(call, type)) {
                JSONObject app = (JSONObject) o;
                if (ids.contains(app.getLong("SubAppID"))) continue;
                ids.add(app.getLong("SubAppID"));
                list.add(chosen(app, entrType, gid));
            }
        }
        return withCategories(call, list);
    }

    private static JSONArray saveUserSubApps(Call call, JSONArray posted) {
        JSONArray saved = new JSONArray();
        for (Object o : posted) saved.add(chosen((JSONObject) o, 1, 0));
        JSONObject data = subAppData(call);
        if (data.getJSONObject("UserSaved") == null) data.put("UserSaved", new JSONObject(true));
        data.getJSONObject("UserSaved").put(String.valueOf(call.uid()), saved);
        return subApps(call, 1, 0);
    }

    /** A sub-app as kept for an entrance (and group); one of another entrance goes to that entrance's category. */
    private static JSONObject chosen(JSONObject app, int entrType, long gid) {
        JSONObject a = new JSONObject(true);
        for (String k : app.keySet()) {
            if (!k.equalsIgnoreCase("Category") && !k.equalsIgnoreCase("id")) a.put(k.substring(0, 1).toUpperCase(Locale.ROOT) + k.substring(1), app.get(k));
        }
        if (a.getIntValue("EntrType") != entrType) {
            a.put("CatgID", entrType);
            a.put("EntrType", entrType);
        }
        a.put("GID", gid);
        return a;
    }

    /** The held sub-apps of an entrance: a user's saved choice where there is one. */
    private static JSONArray subAppsAsHeld(Call call, int entrType) {
        JSONObject saved = subAppData(call).getJSONObject("UserSaved");
        if (entrType == 1 && saved != null && saved.containsKey(String.valueOf(call.uid()))) {
            return saved.getJSONArray(String.valueOf(call.uid()));
        }
        JSONArray list = new JSONArray();
        for (Object o : subAppData(call).getJSONArray("SubApps")) {
            if (((JSONObject) o).getIntValue("EntrType") == entrType) list.add(o);
        }
        return list;
    }

    private static JSONObject subAppData(Call call) {
        return call.server.data("subapps");
    }

    /**
     * The sub-apps of an entrance type (1 user, 2 group, 3 found), of one group where gid is given,
     * each with its category; a "/files/" action is made an address of this server.
     */
    static JSONArray subApps(Call call, int entrType, long gid) {
        JSONArray list = new JSONArray();
        for (Object o : subAppsAsHeld(call, entrType)) {
            if (gid == 0 || ((JSONObject) o).getLongValue("GID") == gid) list.add(o);
        }
        return withCategories(call, list);
    }

    private static JSONArray withCategories(Call call, JSONArray apps) {
        JSONArray list = new JSONArray();
        for (Object o : apps) {
            JSONObject app = (JSONObject) o;
            JSONObject a = call.server.withSite(app);
            for (Object c : subAppData(call).getJSONArray("Categories")) {
                if (((JSONObject) c).getLongValue("CatgID") == app.getLongValue("CatgID")) a.put("Category", c);
            }
            list.add(a);
        }
        return list;
    }
}
