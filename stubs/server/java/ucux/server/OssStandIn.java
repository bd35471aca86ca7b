/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): stands in for Aliyun OSS,
 * the object storage that the app's OSS SDK (com.aliyun.dpa:oss-android-sdk) uploads to and
 * downloads from, which can't be had here. It listens on a free port of 127.0.0.1 (the EndPoint and
 * RootUrl of the OSS configs that PushApi answers) and takes the requests that the SDK sends: an
 * object's PUT, the multipart upload of a resumable upload (initiate, parts, list, complete, abort),
 * HEAD, GET with a byte range and DELETE, path style ("/{bucket}/{key}", as the SDK addresses an IP
 * endpoint). A plain GET of "/{key}" (RootUrl + "/" + key, the url the app keeps for a file)
 * serves the object too. As the device's HTTP proxy (see MicroLessonCloudApi) it takes a request for
 * "http://{bucket}.{endpoint}/{key}" as one for "/{bucket}/{key}". Objects and uploads are kept in
 * memory; signatures are not checked.
 * It speaks plain HTTP/1.1 itself (one request a connection), since the SDK reads response headers
 * by their exact names (Content-Type, ETag), which com.sun's HttpServer would re-case.
 */
package ucux.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps objects and multipart uploads in in-memory maps that request threads fill and read. accept
 * starts a daemon thread for each connection. serve parses one request into an Exchange, turning a
 * proxy-style target into a path. answer routes the request first by its query (uploads starts an
 * upload, uploadId goes to multipart) and then by method, setting the status, headers and body,
 * and write sends that answer. An error answer replaces any headers set before it, and put and get
 * let test code seed or read objects directly.
 */
final class OssStandIn {

    /** An object as stored: its bytes, content type and time. */
    static final class Obj {
        final byte[] bytes;
        final String type;
        final Date modified = new Date();

        Obj(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type == null ? "application/octet-stream" : type;
        }

        String etag() {
            return "\"" + md5Hex(bytes) + "\"";
        }
    }

    /** A multipart upload under way: its key and the parts received (part number → bytes). */
    private static final class Upload {
        final String bucket, key, type;
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Upload(String bucket, String key, String type) {
            this.bucket = bucket;
            this.key = key;
            this.type = type;
        }
    }

    /** One request read from a connection, and the answer built for it. */
    private static final class Exchange {
        String method, path, rawQuery;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;
        int status = 200;
        final Map<String, String> out = new LinkedHashMap<>();
        byte[] answer = new byte[0];
        /** The length announced for a HEAD answer (its body is not sent). */
        long headLength = -1;
    }

    private static final Pattern PART_NUMBER = Pattern.compile("<PartNumber>(\\d+)</PartNumber>");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Set<String> bucketNames;
    /** bucket → key → object */
    private final Map<String, Map<String, Obj>> buckets = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final ServerSocket socket;

    OssStandIn(Set<String> bucketNames) throws IOException {
        this.bucketNames = bucketNames;
        for (String b : bucketNames) buckets.put(b, new ConcurrentHashMap<>());
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "oss-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** The endpoint and url root, e.g. http://127.0.0.1:40125 (no '/' at the end). */
    String root() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    /** Keeps an object at this key of a bucket (unless one is there), as an upload would. */
    void put(String bucket, String key, byte[] bytes, String type) {
        Map<String, Obj> objects = buckets.get(bucket);
        if (objects != null) objects.putIfAbsent(key, new Obj(bytes, type));
    }

    /** The object at this key of a bucket, or null. */
    Obj get(String bucket, String key) {
        Map<String, Obj> objects = buckets.get(bucket);
        return objects == null ? null : objects.get(key);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c), "oss-stand-in-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket conn = c) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            Exchange ex = new Exchange();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            ex.method = line[0].toUpperCase(Locale.ROOT);
            String target = line[1];
            if (target.startsWith("http://")) {
                // As the device's HTTP proxy: "http://{bucket}.{endpoint}/{key}" (the bucket named in the host).
                int slash = target.indexOf('/', 7);
                String host = target.substring(7, slash < 0 ? target.length() : slash);
                String bucket = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
                target = (bucketNames.contains(bucket) ? "/" + bucket : "") + (slash < 0 ? "/" : target.substring(slash));
            }
            int qm = target.indexOf('?');
            ex.path = qm < 0 ? target : target.substring(0, qm);
            ex.rawQuery = qm < 0 ? null : target.substring(qm + 1);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) ex.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            ex.body = readBody(in, ex.headers);
            try {
                answer(ex);
            } catch (Exception e) {
                error(ex, 500, "InternalError", String.valueOf(e.getMessage()));
            }
            write(conn.getOutputStream(), ex);
        } catch (IOException e) {
            // the client went away
        }
    }

    private void answer(Exchange ex) throws IOException {
        String path = URLDecoder.decode(ex.path.replace("+", "%2B"), "UTF-8").replaceAll("^/+", "");
        Map<String, String> q = query(ex.rawQuery);
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key;
        if (bucketNames.contains(bucket)) {
            key = slash < 0 ? "" : path.substring(slash + 1);
        } else {
            // A plain url (RootUrl + "/" + key): the key is the whole path, in whichever bucket holds it.
            key = path;
            bucket = null;
            for (Map.Entry<String, Map<String, Obj>> b : buckets.entrySet()) {
                if (b.getValue().containsKey(key)) bucket = b.getKey();
            }
            // A write whose first path segment is not a configured bucket gets 404 NoSuchKey here,
            // where OSS answers an unknown bucket with NoSuchBucket.
            if (bucket == null || !(ex.method.equals("GET") || ex.method.equals("HEAD"))) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
        }
        if (key.isEmpty()) {
            error(ex, 400, "InvalidObjectName", "The object name is empty.");
            return;
        }
        String type = ex.headers.get("Content-Type");

        if (q.containsKey("uploads") && ex.method.equals("POST")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            uploads.put(id, new Upload(bucket, key, type));
            xml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            return;
        }
        if (q.containsKey("uploadId")) {
            multipart(ex, q, bucket, key);
            return;
        }
        switch (ex.method) {
            case "PUT": {
                // Only the body and Content-Type are kept. x-oss-meta-* headers are dropped and a
                // Content-MD5 header is not checked, unlike OSS, which stores user metadata,
                // answers it on GET and HEAD, and refuses a body that does not match its
                // Content-MD5.
                Obj obj = new Obj(ex.body, type);
                buckets.get(bucket).put(key, obj);
                ex.out.put("ETag", obj.etag());
                return;
            }
            case "DELETE":
                buckets.get(bucket).remove(key);
                ex.status = 204;
                return;
            case "HEAD":
            case "GET": {
                Obj obj = get(bucket, key);
                if (obj == null) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                int from = 0, to = obj.bytes.length - 1;
                String range = ex.headers.get("Range");
                Matcher r = range == null ? null : RANGE.matcher(range);
                // A suffix range such as bytes=-500 leaves group(1) empty, so the whole object
                // comes back with 200, where the HTTP range rules that OSS follows give the last
                // 500 bytes; a start past the end also gets the whole object.
                if (r != null && r.matches() && !r.group(1).isEmpty() && Long.parseLong(r.group(1)) <= to) {
                    from = Integer.parseInt(r.group(1));
                    if (!r.group(2).isEmpty()) to = (int) Math.min(to, Long.parseLong(r.group(2)));
                    ex.status = 206;
                    ex.out.put("Content-Range", "bytes " + from + "-" + to + "/" + obj.bytes.length);
                }
                ex.out.put("ETag", obj.etag());
                ex.out.put("Content-Type", obj.type);
                ex.out.put("Last-Modified", httpDate(obj.modified));
                ex.out.put("Accept-Ranges", "bytes");
                byte[] part = new byte[Math.max(to - from + 1, 0)];
                System.arraycopy(obj.bytes, from, part, 0, part.length);
                if (ex.method.equals("HEAD")) ex.headLength = part.length;
                else ex.answer = part;
                return;
            }
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** A part, the list of parts, the completion or the abort of a multipart upload. */
    private void multipart(Exchange ex, Map<String, String> q, String bucket, String key) throws IOException {
        String id = q.get("uploadId");
        Upload up = uploads.get(id);
        if (up == null || !up.key.equals(key) || !up.bucket.equals(bucket)) {
            error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        switch (ex.method) {
            case "PUT":
                synchronized (up) {
                    // Any part number is taken here, and a missing one ends as a 500 from the
                    // parse, while OSS refuses part numbers outside 1 to 10000.
                    up.parts.put(Integer.parseInt(q.get("partNumber")), ex.body);
                }
                ex.out.put("ETag", "\"" + md5Hex(ex.body) + "\"");
                return;
            case "GET": {
                // max-parts and part-number-marker are ignored: every part comes in one page with
                // fixed markers, and each LastModified is the time of this listing rather than of
                // the part's upload, unlike OSS, which pages the list and keeps each part's time.
                StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>").append(esc(bucket))
                        .append("</Bucket><Key>").append(esc(key)).append("</Key><UploadId>").append(id)
                        .append("</UploadId><PartNumberMarker>0</PartNumberMarker><NextPartNumberMarker>0</NextPartNumberMarker>")
                        .append("<MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                synchronized (up) {
                    for (Map.Entry<Integer, byte[]> p : up.parts.entrySet()) {
                        sb.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><LastModified>")
                                .append(isoDate(new Date())).append("</LastModified><ETag>\"").append(md5Hex(p.getValue()))
                                .append("\"</ETag><Size>").append(p.getValue().length).append("</Size></Part>");
                    }
                }
                xml(ex, 200, sb.append("</ListPartsResult>").toString());
                return;
            }
            case "POST": {
                // The parts the request lists, in its order; all received parts when it lists none.
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                Matcher m = PART_NUMBER.matcher(new String(ex.body, StandardCharsets.UTF_8));
                boolean listed = false;
                synchronized (up) {
                    // Parts are joined without checking the ETags the request lists or the part
                    // sizes, where OSS refuses a listed ETag that does not match its part and
                    // parts other than the last that are under its minimum size.
                    while (m.find()) {
                        listed = true;
                        byte[] part = up.parts.get(Integer.parseInt(m.group(1)));
                        if (part == null) {
                            error(ex, 400, "InvalidPart", "One or more of the specified parts could not be found.");
                            return;
                        }
                        whole.write(part);
                    }
                    if (!listed) for (byte[] part : up.parts.values()) whole.write(part);
                }
                uploads.remove(id);
                // The ETag kept and answered is the MD5 of the joined bytes, whereas OSS gives an
                // object built from parts an ETag that is not the MD5 of its content.
                Obj obj = new Obj(whole.toByteArray(), up.type);
                buckets.get(bucket).put(key, obj);
                xml(ex, 200, "<CompleteMultipartUploadResult><Location>" + esc(root() + "/" + bucket + "/" + key)
                        + "</Location><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><ETag>"
                        + obj.etag() + "</ETag></CompleteMultipartUploadResult>");
                return;
            }
            case "DELETE":
                uploads.remove(id);
                ex.status = 204;
                return;
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static void xml(Exchange ex, int status, String xml) {
        ex.status = status;
        ex.out.put("Content-Type", "application/xml");
        ex.answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
    }

    /** An OSS error answer: the status and the Error document the SDK reads into a ServiceException. */
    private static void error(Exchange ex, int status, String code, String message) {
        ex.out.clear();
        xml(ex, status, "<Error><Code>" + code + "</Code><Message>" + esc(message) + "</Message><RequestId>"
                + requestId() + "</RequestId><HostId>127.0.0.1</HostId></Error>");
        if (ex.method.equals("HEAD")) ex.answer = new byte[0];
    }

    private static void write(OutputStream os, Exchange ex) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(ex.status).append(' ').append(reason(ex.status)).append("\r\n");
        ex.out.put("x-oss-request-id", requestId());
        ex.out.put("Date", httpDate(new Date()));
        ex.out.put("Server", "AliyunOSS");
        ex.out.put("Content-Length", String.valueOf(ex.headLength >= 0 ? ex.headLength : ex.answer.length));
        ex.out.put("Connection", "close");
        for (Map.Entry<String, String> h : ex.out.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        os.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (!ex.method.equals("HEAD")) os.write(ex.answer);
        os.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The body by its Content-Length, or its chunks. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                copy(in, out, size);
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (headers.containsKey("Content-Length")) {
            copy(in, out, Long.parseLong(headers.get("Content-Length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] buf = new byte[8192];
        while (count > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count));
            if (n < 0) throw new IOException("the body ended early");
            out.write(buf, 0, n);
            count -= n;
        }
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String isoDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    private static String httpDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
