/*
 * Stands in for the app's REST server (the one behind the Retrofit services of
 * ucux.frame.api.impl), which can't be had here. It answers "{path}/{v}/{Controller}/{Method}" in
 * the app's ApiResult envelope (Ret, ErrCode, Msg, InfoMsg, Data), signs in the accounts listed in
 * a JSON file (stubs/server/accounts.json unless another file is given; its "Ver" is the release
 * published at sign-in), keeps what is posted in memory and answers reads from it. It listens on a
 * free loopback port; the app reaches it only through its own server-address setting. It also
 * stands in for the homework server (HomeworkApiClient): "homework/{method}" in that server's
 * code/msg/data envelope, from homework.json.
 *
 * Each part of the app has one handler file beside this one (AccountApi, ContactApi, InfoApi, FileApi,
 * PushApi, LiveApi, SwsApi), which registers its "Controller/Method" routes with {@link #on}
 * (MicroLessonCloudApi, the micro-lesson module's own cloud, listens on its own port); their
 * state starts from the JSON data files beside accounts.json ({@link #data}). A method no part
 * routes falls back to the plain store: a write keeps its body under its resource name, a read
 * answers what was kept there.
 */
package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StandInApiServer {

    /** Ret codes, as the app's ApiConfig reads them. */
    public static final int RET_SUCCESS = 0;
    public static final int RET_TOKEN_INVALID = 2;
    public static final int RET_FAILED = 5;

    public static final File DEFAULT_ACCOUNTS = new File("stubs/server/accounts.json");

    /** Methods answered without a signed-in token. */
    private static final String[] OPEN_METHODS = {"getapptoken", "getapptokenbyverifycode", "getfirstdevverifycode",
            "getfirstdevapptoken", "register", "getverifycode", "getregionbytel", "getupdatevers", "getdesencrypt",
            "validateverifycode", "resetpassword", "getopeningad", "getlogonopeningad", "getcloudsettings"};

    private static final String[] WRITE_PREFIXES = {"set", "add", "update", "save", "create", "edit", "modify", "change"};
    private static final String[] DELETE_PREFIXES = {"delete", "del", "remove"};

    private final JSONArray accounts;
    /** The release published at sign-in: {CurAppVer, MinAppVer} of the accounts file. */
    private final JSONObject ver;
    /** token → account */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** resource name (lower case) → what was last posted for it */
    private final Map<String, Object> store = new ConcurrentHashMap<>();
    private HttpServer http;
    /** The micro-lesson cloud (MicroLessonCloudApi), null where none was started (no lessoncloud.json, port taken). */
    private Closeable cloud;
    /** "controller/method" (lower case) → its handler */
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Routes answered without a signed-in token. */
    private final Map<String, Boolean> openRoutes = new ConcurrentHashMap<>();
    /** data file name → its state, read once from the file beside the accounts file */
    private final Map<String, JSONObject> data = new ConcurrentHashMap<>();
    private final File dataDir;
    /** "/files/..." path → an uploaded file's bytes (files of stubs/server/files are served as well) */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(900000);

    /** What a route answers as Data; throw {@link Refused} for a refusal (Ret 5 with its message). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A refusal that the app shows: Ret 5 and the message. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    /** Registers a handler for "Controller/Method" (case as the app's service writes it). */
    public void on(String controllerAndMethod, Route route) {
        routes.put(controllerAndMethod.toLowerCase(Locale.ROOT), route);
    }

    /** Registers a handler that answers without a signed-in token (sign-in, register, ...). */
    public void onOpen(String controllerAndMethod, Route route) {
        on(controllerAndMethod, route);
        openRoutes.put(controllerAndMethod.toLowerCase(Locale.ROOT), true);
    }

    /**
     * The state of a data file beside the accounts file (name without ".json"), read at its first
     * use and then kept and changed in memory; an empty object where there is no such file.
     */
    public JSONObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            File f = new File(dataDir, n + ".json");
            try {
                return f.isFile() ? JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject(true);
            } catch (IOException e) {
                throw new IllegalStateException(f + ": " + e.getMessage(), e);
            }
        });
    }

    /** The bytes served at a "/files/..." path (a kept file, or one of stubs/server/files), or null. */
    public byte[] file(String path) throws IOException {
        byte[] out = files.get(path);
        File f = new File(dataDir, path.substring(1));
        if (out == null && !path.contains("..") && f.isFile()) out = Files.readAllBytes(f.toPath());
        return out;
    }

    /** Keeps a file that the server then serves at {@code site() + path} (path starting "/files/"). */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /**
     * A copy of the object whose "/files/..." values (Url, Icon ...) are made absolute with this
     * server's site, as the app loads them.
     */
    public JSONObject withSite(JSONObject o) {
        JSONObject copy = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            Object v = e.getValue();
            copy.put(e.getKey(), v instanceof String && ((String) v).startsWith("/files/") ? webSite() + v : v);
        }
        return copy;
    }

    /** Opens a session for the account and answers its new token. */
    public String newSession(JSONObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    /** The release published at sign-in (CurAppVer, MinAppVer and their words). */
    public JSONObject ver() {
        return ver;
    }

    /** A new id, unique for this server's run. */
    public long newId() {
        return nextId.incrementAndGet();
    }

    /** The accounts of the accounts file (each a JSONObject with UID, Code, Tel, Password, Name ...). */
    public JSONArray accounts() {
        return accounts;
    }

    /** The account with this UID, or null. */
    public JSONObject account(long uid) {
        for (Object o : accounts) {
            if (((JSONObject) o).getLongValue("UID") == uid) return (JSONObject) o;
        }
        return null;
    }

    /** A page as the app's PageViewModel reads it. */
    public static JSONObject page(List<?> items, boolean hasNext, long cursorId) {
        JSONObject page = new JSONObject(true);
        page.put("ViewModelList", items);
        page.put("HasNext", hasNext);
        page.put("CursorID", cursorId);
        return page;
    }

    public StandInApiServer() throws IOException {
        this(DEFAULT_ACCOUNTS);
    }

    public StandInApiServer(File accountsFile) throws IOException {
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(accountsFile.toPath()), StandardCharsets.UTF_8));
        accounts = file.getJSONArray("Accounts");
        ver = file.getJSONObject("Ver");
        dataDir = accountsFile.getAbsoluteFile().getParentFile();
        AccountApi.register(this);
        ContactApi.register(this);
        InfoApi.register(this);
        CircleApi.register(this);
        AlbumApi.register(this);
        FileApi.register(this);
        PushApi.register(this);
        LiveApi.register(this);
        SwsApi.register(this);
    }

    /** Starts listening on a free port of 127.0.0.1. */
    public StandInApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        cloud = MicroLessonCloudApi.start(this);
        return this;
    }

    /**
     * The one server of a test run: the app's API objects keep the address they were first built
     * with, so every test class talks to this one.
     */
    public static synchronized StandInApiServer shared() throws IOException {
        if (shared == null) shared = new StandInApiServer().start();
        return shared;
    }

    private static StandInApiServer shared;

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (cloud != null) cloud.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The site to give the app as its server address, e.g. http://127.0.0.1:40123 (no '/' at the end). */
    public String webSite() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            serveFile(ex);
            return;
        }
        JSONObject result;
        try {
            result = answer(ex);
        } catch (Refused e) {
            result = envelope(RET_FAILED, e.getMessage(), null);
        } catch (Exception e) {
            result = envelope(RET_FAILED, "服务器处理失败：" + e.getMessage(), null);
        }
        byte[] out = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A file kept by {@link #putFile} or lying in stubs/server/files (HEAD: its size; a Range: those bytes); 404 otherwise.
     * A picture asked in an image style ("{url}@!uxjpg640", as the app asks thumbnails) is answered as it was uploaded.
     */
    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("@!.*$", "");
        byte[] out = file(path);
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = java.net.URLConnection.guessContentTypeFromName(path);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        if (ex.getRequestMethod().equals("HEAD")) {
            // the size, as a block downloader asks it before its ranged GETs
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0, end = out.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) end = Math.min(end, Integer.parseInt(bounds[1]));
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out, start, end - start + 1);
        }
    }

    private JSONObject answer(HttpExchange ex) throws Exception {
        String[] parts = ex.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        if (parts.length < 2) return envelope(RET_FAILED, "接口不存在", null);
        String method = parts[parts.length - 1].toLowerCase(Locale.ROOT);
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] raw = readBody(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (parts.length == 2 && parts[0].equals("homework")) return homework(method, query, body);

        JSONObject account = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        // Uploads by URL (Common/UploadAttachment) carry the token as a query parameter.
        if (account == null && query.get("AccessToken") != null) account = sessions.get(query.get("AccessToken"));
        String routeKey = parts[parts.length - 2].toLowerCase(Locale.ROOT) + "/" + method;
        if (account == null && !isOpen(method) && !openRoutes.containsKey(routeKey)) {
            return envelope(RET_TOKEN_INVALID, "凭证失效，请重新登陆", null);
        }
        Route route = routes.get(routeKey);
        if (route != null) {
            return envelope(RET_SUCCESS, "", route.answer(new Call(this, query, body, raw, account, ex)));
        }
        if (method.equals("logouttoken")) {
            sessions.remove(ex.getRequestHeaders().getFirst("token"));
            return envelope(RET_SUCCESS, "", null);
        }

        if (method.equals("getuserbykeyword")) {
            for (Object o : accounts) {
                JSONObject a = (JSONObject) o;
                String k = query.get("keyWord");
                if (k != null && (k.equals(a.getString("Code")) || k.equals(a.getString("Tel")))) {
                    return envelope(RET_SUCCESS, "", user(a));
                }
            }
            return envelope(RET_SUCCESS, "", null);
        }

        if (method.equals("setforwardurls")) {
            // No forwarding service here: each link is forwarded as itself.
            JSONArray pairs = new JSONArray();
            for (Object u : JSON.parseArray(body)) {
                JSONObject p = new JSONObject(true);
                p.put("Url", u);
                p.put("ForwardUrl", u);
                pairs.add(p);
            }
            return envelope(RET_SUCCESS, "", pairs);
        }

        String prefix = prefixOf(method, WRITE_PREFIXES);
        if (prefix != null) {
            Object value = body.isEmpty() ? new JSONObject(new LinkedHashMap<String, Object>(query)) : JSON.parse(body);
            store.put(resource(method, prefix), value);
            return envelope(RET_SUCCESS, "", value);
        }
        prefix = prefixOf(method, DELETE_PREFIXES);
        if (prefix != null) {
            store.remove(resource(method, prefix));
            return envelope(RET_SUCCESS, "", null);
        }
        if (method.equals("getupdatevers") && !store.containsKey("updatevers")) {
            return envelope(RET_SUCCESS, "", withSite(ver));
        }
        if (method.startsWith("get")) {
            return envelope(RET_SUCCESS, "", store.get(resource(method, "get")));
        }
        return envelope(RET_SUCCESS, "", null);
    }

    /** Homework methods that read what the homework server holds; the others are sent requests it keeps. */
    private static final String[] HOMEWORK_READS = {"detail", "explain", "feedbackreasons"};

    /**
     * The homework server ("homework/{method}", envelope code/msg/data, arguments as JSON in the
     * "data" parameter), from stubs/server/homework.json, one list a method: a read answers the
     * held item whose fields match every argument (a read with none, the whole list); a write
     * (adopt, refuse, complaint, ask) is kept in its method's list. A JSON body without "data" adds
     * an item to the method's list, as a run queues what the real server would hold.
     */
    private JSONObject homework(String method, Map<String, String> query, String body) {
        JSONObject r = new JSONObject(true);
        JSONObject held = data("homework");
        synchronized (held) {
            JSONArray list = held.getJSONArray(method);
            if (list == null) held.put(method, list = new JSONArray());
            if (query.get("data") == null) {
                if (!body.isEmpty()) list.add(JSON.parse(body));
            } else {
                JSONObject asked = JSON.parseObject(query.get("data"));
                if (!java.util.Arrays.asList(HOMEWORK_READS).contains(method)) {
                    list.add(asked);
                } else if (asked.isEmpty()) {
                    r.put("data", list);
                } else {
                    for (Object o : list) {
                        boolean match = true;
                        for (Map.Entry<String, Object> a : asked.entrySet()) {
                            match &= String.valueOf(a.getValue()).equals(String.valueOf(((JSONObject) o).get(a.getKey())));
                        }
                        if (match) r.put("data", o);
                    }
                }
            }
        }
        r.put("code", 0);
        r.put("msg", "");
        return r;
    }

    /** What the server keeps under a resource name (lower case, e.g. "userfriend"), or null. */
    public Object kept(String resource) {
        return store.get(resource);
    }

    /** The account as the app's User reads it (no password, no server-side flags). */
    public static JSONObject user(JSONObject account) {
        JSONObject u = new JSONObject(true);
        for (Map.Entry<String, Object> e : account.entrySet()) {
            if (!e.getKey().equals("Password") && !e.getKey().equals("Md5Pwd") && !e.getKey().equals("FirstDev")) {
                u.put(e.getKey(), e.getValue());
            }
        }
        return u;
    }

    private static JSONObject envelope(int ret, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("Ret", ret);
        r.put("ErrCode", 0);
        r.put("Msg", msg);
        r.put("InfoMsg", null);
        r.put("Data", data);
        return r;
    }

    private static boolean isOpen(String method) {
        for (String m : OPEN_METHODS) if (m.equals(method)) return true;
        return false;
    }

    private static String prefixOf(String method, String[] prefixes) {
        for (String p : prefixes) if (method.startsWith(p) && method.length() > p.length()) return p;
        return null;
    }

    /** "setUserSetting" and "getUserSetting" both name the resource "usersetting". */
    private static String resource(String method, String prefix) {
        return method.substring(prefix.length());
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
