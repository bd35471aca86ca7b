/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): stands in for the
 * micro-lesson module's own cloud (com.belmerex.api, its address the resource cloud_base_url), the
 * maker's server which can't be had here. It signs the recorder's engine in with the meta token
 * that Inject/GetMetaToken handed out, tells a user's upload node, and keeps a lesson's courses,
 * index files, registered sources, video projects (swp) and lessons (swl) with their shares. It
 * listens on the loopback port of stubs/server/lessoncloud.json ("Port", the port cloud_base_url
 * names; where that port is taken, as by another run, the cloud is not started) and answers in that
 * cloud's forms: {status, message, data} for sign-in and user info, {success, msg, data} otherwise.
 * State starts from lessoncloud.json: each account's cloud user (by UID: its organ), the organs'
 * upload nodes, and what was kept. The files themselves go to OSS (the module's bucket "Bucket" at
 * its fixed endpoint): the device's HTTP proxy is set to the OSS stand-in, which takes them, and a
 * source is registered only when its object is there.
 */
package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Connections reach the front socket, are relayed to a JDK HttpServer on a free loopback port, and
 * handle answers them. It parses each request's parameters, then builds the answer while holding
 * the lock on the shared state object, so concurrent requests change the kept lists one at a time.
 * If no route matches, the answer is a 404; a sign-in status of 403 is also sent as HTTP 403, and
 * any exception becomes a 500 with the failed form. Sign-in swaps a kept meta token for a fresh
 * session token. Every later route finds its user from the userinfo parameter, the "user" cookie
 * or that session token, so login/password must come first.
 */
final class MicroLessonCloudApi {

    private final StandInApiServer s;
    private final JSONObject state;

    private MicroLessonCloudApi(StandInApiServer s) {
        this.s = s;
        this.state = s.data("lessoncloud");
    }

    /**
     * Starts the cloud for this server (one whose data has a lessoncloud.json), and points the
     * device's HTTP proxy at its OSS stand-in.
     */
    static Closeable start(StandInApiServer s) throws IOException {
        MicroLessonCloudApi cloud = new MicroLessonCloudApi(s);
        if (cloud.state.getIntValue("Port") == 0) return null;
        ServerSocket front;
        try {
            front = new ServerSocket(cloud.state.getIntValue("Port"), 50, InetAddress.getLoopbackAddress());
        } catch (BindException taken) {
            System.out.println("[stand-in] micro-lesson cloud: port " + cloud.state.getIntValue("Port") + " is taken, not started");
            return null;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", cloud::handle);
        http.start();
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    daemon(() -> relay(c, http.getAddress().getPort()));
                } catch (IOException e) {
                    return;
                }
            }
        });
        String oss = PushApi.oss(s).root();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", oss.substring(oss.lastIndexOf(':') + 1));
        return () -> {
            front.close();
            http.stop(0);
        };
    }

    /**
     * The app joins its base url (ending in '/') and paths starting with '/', so its request targets
     * start with "//", which the JDK's HttpServer refuses (400 Bad request URI) before any handler
     * sees them. The cloud's port takes each connection here, makes those slashes one and hands the
     * request on to the HttpServer, one request a connection (Connection: close, read first).
     */
    private static void relay(Socket c, int port) {
        try (Socket app = c; Socket http = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream in = app.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) line.write(b);
            OutputStream out = http.getOutputStream();
            out.write((line.toString("ISO-8859-1").replaceFirst(" /+", " /") + "\nConnection: close\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> copy(in, out));
            copy(http.getInputStream(), app.getOutputStream());
        } catch (IOException e) {
            // the app went away
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "lesson-cloud-front");
        t.setDaemon(true);
        t.start();
    }

    /** Keeps a meta token that the app's server handed out, for the account it was handed to (where a cloud is). */
    static void metaToken(StandInApiServer s, String token, long uid) {
        JSONObject tokens = s.data("lessoncloud").getJSONObject("MetaTokens");
        if (tokens == null) return;
        synchronized (tokens) {
            tokens.put(token, uid);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").replaceAll("^/|/$", "");
            JSONObject p = params(ex);
            synchronized (state) {
                answer = answer(path, p);
            }
            if (answer == null) {
                status = 404;
                answer = failed("接口不存在");
            } else if (answer.getIntValue("status") == 403) {
                status = 403;
            }
        } catch (Exception e) {
            status = 500;
            answer = failed("服务器处理失败：" + e.getMessage());
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject p) throws IOException {
        switch (path) {
            case "login/password": {
                Object uid = state.getJSONObject("MetaTokens").get(p.getString("access_token"));
                if (uid == null || s.account(((Number) uid).longValue()) == null) return signIn(403, "token无效", null);
                String token = UUID.randomUUID().toString().replace("-", "");
                state.getJSONObject("Sessions").put(token, uid);
                JSONObject data = new JSONObject(true);
                data.put("access_token", token);
                data.put("userinfo", userInfo(((Number) uid).longValue(), token).toJSONString());
                return signIn(200, "登录成功", data);
            }
            case "user/info": {
                Object uid = state.getJSONObject("Sessions").get(p.getString("access_token"));
                return uid == null ? signIn(403, "token无效", null)
                        : signIn(200, "", userInfo(((Number) uid).longValue(), p.getString("access_token")));
            }
        }
        JSONObject user = user(p);
        if (user == null) return failed("用户未登录");
        String userId = user.getString("userId");
        if (path.startsWith("source/gethashid/")) {
            JSONObject source = find("Sources", "source_hashid", path.substring("source/gethashid/".length()));
            if (source == null) return failed("没有该文件");
            JSONObject r = succeeded(source);
            r.put("hashid", source.getString("hashid"));
            return r;
        }
        switch (path) {
            case "push/token":
                state.getJSONObject("DeviceTokens").put(userId, p.getString("device_token"));
                return succeeded(null);
            case "node/host": {
                if (user.getString("organid").isEmpty()) return failed("无organId");
                JSONObject node = find("Nodes", "organid", user.getString("organid"));
                if (node == null) return failed("该学校没有知识元主机，无法上传");
                JSONObject address = new JSONObject(true);
                address.put("nodeHost", "http://127.0.0.1:" + state.getIntValue("Port"));
                address.put("nodeIp", "127.0.0.1:" + state.getIntValue("Port"));
                address.put("nodeSn", node.getString("nodeSn"));
                return succeeded(address);
            }
            case "course/detail": {
                for (Object o : state.getJSONArray("Courses")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getString("creator_uid").equals(userId) && c.getString("title").equals(p.getString("title"))) {
                        return failed("该课程名称已存在");
                    }
                }
                JSONObject course = new JSONObject(true);
                course.put("courseid", String.valueOf(s.newId()));
                course.put("title", p.getString("title"));
                course.put("subject", p.getIntValue("subject"));
                course.put("subject_category", p.getIntValue("subject_category"));
                course.put("grade", p.getIntValue("grade"));
                course.put("summary", p.getString("summary") == null ? "" : p.getString("summary"));
                course.put("poster", p.getString("poster") == null ? "" : p.getString("poster"));
                course.put("creator_uid", userId);
                course.put("creator_nickname", user.getString("nickname"));
                course.put("create_time", now());
                course.put("update_time", now());
                course.put("chapter", 0);
                course.put("clist", new JSONArray());
                course.put("share_total", 0);
                state.getJSONArray("Courses").add(course);
                return succeeded(course);
            }
            case "source/uploadIdx": {
                byte[] file = (byte[]) p.get("Filedata");
                if (file == null) return failed("没有上传的文件");
                String url = "/files/lessoncloud/idx/" + p.getString("Filedata.name");
                s.putFile(url, file);
                JSONObject idx = new JSONObject(true);
                idx.put("name", p.getString("Filedata.name"));
                idx.put("size", file.length);
                idx.put("url", s.webSite() + url);
                idx.put("userId", userId);
                state.getJSONArray("Idx").add(idx);
                return succeeded(idx);
            }
            case "source/addCsNew": {
                String csPath = p.getString("cs_path");
                String key = csPath == null ? "" : csPath.replaceAll("^[a-z]+://[^/]*/", "");
                if (PushApi.oss(s).get(state.getString("Bucket"), key) == null) return failed("文件未上传");
                JSONObject source = find("Sources", "source_hashid", p.getString("source_hashid"));
                if (source == null) {
                    source = new JSONObject(true);
                    source.put("hashid", Long.toHexString(s.newId()));
                    state.getJSONArray("Sources").add(source);
                }
                for (String f : new String[]{"source_hashid", "cs_host", "cs_path", "name", "type", "size", "sn", "pic_cs", "count_page", "gop", "duration"}) {
                    source.put(f, p.getString(f) == null ? "" : p.getString(f));
                }
                source.put("userId", userId);
                JSONObject r = succeeded(null);
                r.put("hashid", source.getString("hashid"));
                return r;
            }
            case "swp": {
                JSONObject swp = new JSONObject(true);
                swp.put("swpid", String.valueOf(s.newId()));
                swp.put("title", p.getString("video_name"));
                swp.put("sn", p.getString("sn"));
                swp.put("video_url", p.getString("video_url"));
                swp.put("pdf_url", p.getString("pdf_url"));
                swp.put("predata", array(p.get("predata")));
                swp.put("userId", userId);
                JSONArray kplist = new JSONArray();
                for (Object o : array(p.get("knowledge"))) {
                    JSONObject kp = (JSONObject) ((JSONObject) o).clone();
                    kp.put("klgid", String.valueOf(s.newId()));
                    kp.put("swpid", swp.getString("swpid"));
                    kp.put("swptitle", swp.getString("title"));
                    kp.put("creator_uid", userId);
                    kplist.add(kp);
                }
                swp.put("kplist", kplist);
                state.getJSONArray("Swps").add(swp);
                return succeeded(swp);
            }
            case "swl": {
                JSONObject course = find("Courses", "courseid", p.getString("courseid"));
                if (course == null || !course.getString("creator_uid").equals(userId)) return failed("课程不存在");
                JSONObject swl = new JSONObject(true);
                swl.put("swlid", String.valueOf(s.newId()));
                for (String f : new String[]{"courseid", "title", "coursename", "coursetype", "poster", "summary", "grade", "subject", "duration", "makeTime"}) {
                    swl.put(f, p.get(f));
                }
                swl.put("kplist", array(p.get("kplist")));
                swl.put("creator_uid", userId);
                swl.put("create_time", now());
                swl.put("shared", false);
                state.getJSONArray("Swls").add(swl);
                course.put("chapter", course.getIntValue("chapter") + 1);
                course.put("update_time", now());
                return succeeded(swl);
            }
            case "swl/share": {
                JSONObject swl = find("Swls", "swlid", p.getString("swlid"));
                if (swl == null || !swl.getString("creator_uid").equals(userId) || !swl.getString("courseid").equals(p.getString("courseid"))) {
                    return failed("课时不存在");
                }
                swl.put("shared", true);
                swl.put("share_users", p.getString("users"));
                JSONObject course = find("Courses", "courseid", p.getString("courseid"));
                course.put("share_total", course.getIntValue("share_total") + 1);
                return succeeded(null);
            }
            default:
                return null;
        }
    }

    /** The cloud user of an account, as user/info answers it. */
    private JSONObject userInfo(long uid, String token) {
        JSONObject account = s.account(uid);
        JSONObject held = find("Users", "UID", uid);
        JSONObject info = new JSONObject(true);
        info.put("userId", String.valueOf(uid));
        info.put("nickname", account.getString("Name"));
        info.put("avatar", account.getString("Pic"));
        info.put("phoneNumber", account.getString("Tel"));
        info.put("organid", held == null ? "" : held.getString("organid"));
        info.put("organkind", held == null ? "" : held.getString("organkind"));
        info.put("role", held == null ? 0 : held.getIntValue("role"));
        info.put("token", token);
        return info;
    }

    /**
     * The cloud user that a request's userinfo (a parameter, or the "user" cookie) or its
     * access_token names, or null.
     */
    private JSONObject user(JSONObject p) {
        String info = p.getString("userinfo");
        if (info == null || info.isEmpty()) info = p.getString("cookie.user");
        Object signedIn = state.getJSONObject("Sessions").get(p.getString("access_token"));
        if ((info == null || info.isEmpty()) && signedIn != null) return userInfo(((Number) signedIn).longValue(), p.getString("access_token"));
        try {
            JSONObject sent = info == null || info.isEmpty() ? null : JSON.parseObject(info);
            Object uid = sent == null ? null : state.getJSONObject("Sessions").get(sent.getString("token"));
            return uid != null && String.valueOf(uid).equals(sent.getString("userId")) ? userInfo(((Number) uid).longValue(), sent.getString("token")) : null;
        } catch (Exception notJson) {
            return null;
        }
    }

    private JSONObject find(String list, String field, Object value) {
        for (Object o : state.getJSONArray(list)) {
            if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(field)))) return (JSONObject) o;
        }
        return null;
    }

    /** A JSON array sent as an array or as its text; an empty one where none was sent. */
    private static JSONArray array(Object sent) {
        if (sent instanceof JSONArray) return (JSONArray) sent;
        return sent instanceof String && ((String) sent).startsWith("[") ? JSON.parseArray((String) sent) : new JSONArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject signIn(int status, String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static JSONObject succeeded(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        r.put("data", data);
        return r;
    }

    private static JSONObject failed(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        r.put("msg", msg);
        r.put("message", msg);
        return r;
    }

    /**
     * The query, the form or JSON body, and a multipart body's fields (a file as its bytes, its
     * name under "{field}.name"), with the cookies as "cookie.{name}".
     */
    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject(true);
        form(p, ex.getRequestURI().getRawQuery());
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) for (String c : cookies.split(";\\s*")) {
            int i = c.indexOf('=');
            if (i > 0) p.put("cookie." + c.substring(0, i).trim(), URLDecoder.decode(c.substring(i + 1), "UTF-8"));
        }
        byte[] raw = readBody(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (type.contains("multipart/") && type.contains("boundary=")) {
            multipart(p, raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) p.put(e.getKey(), plain(e.getValue()));
        } else {
            form(p, body);
        }
        return p;
    }

    /**
     * A JSON value as the app meant it: under Robolectric xutils writes an org.json object or array
     * by its fields ({"nameValuePairs": {...}}, {"values": [...]}), as it does with a class of the app.
     */
    private static Object plain(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            if (o.containsKey("nameValuePairs")) return plain(o.get("nameValuePairs"));
            if (o.size() == 1 && o.containsKey("values")) return plain(o.get("values"));
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : o.entrySet()) out.put(e.getKey(), plain(e.getValue()));
            return out;
        }
        if (v instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object item : (JSONArray) v) out.add(plain(item));
            return out;
        }
        return v;
    }

    private static void form(JSONObject p, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(JSONObject p, byte[] raw, String boundary) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("\r?\n?--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (headEnd < 0 || n < 0 || n > headEnd) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            byte[] content = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            int f = part.indexOf("filename=\"");
            if (f >= 0 && f < headEnd) {
                p.put(name, content);
                p.put(name + ".name", part.substring(f + 10, part.indexOf('"', f + 10)));
            } else {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
