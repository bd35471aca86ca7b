package ucux.frame.manager.uri;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.util.Util_stringKt;

import java.util.List;

import kotlin.Pair;

import ucux.frame.FrameApp;
import ucux.lib.config.UriConfig;

public class UriBiz extends UriConfig {

    public static final String MainSchema = "ucux://";
    /**
     * Once- and twice-encoded forms of the fixed schema, matched when a link nests a schema URL
     * inside an encoded parameter.
     */
    public static final String MainSchemaEncode = Util_encoderKt.urlEncode(MainSchema);
    public static final String MainSchemaEncode2 =  Util_encoderKt.urlEncode(MainSchemaEncode);

    /**
     * Replacement targets, paired in the same order with the Main* constants.
     */
    public static final String CurrentSchema = UriConfig.SCHEMA;
    public static final String CurrentEncode = Util_encoderKt.urlEncode(CurrentSchema);
    public static final String CurrentEncode2 =  Util_encoderKt.urlEncode(CurrentEncode);

    /**
     * 当前应用不是"UCUX.APP"时，把链接里ucux的schema（含编码后的形式）换成当前应用的schema
     * @param shareUrl 分享的链接地址
     * @return 替换后的地址；无需替换时原样返回
     */
    public static String switchForCloudSchema(String shareUrl) {
        if (!FrameApp.instance().getPfConfigs().getApplicationId().equals("UCUX.APP")
                && !Util_stringKt.isNullOrEmpty(shareUrl)) {
            String urlLower = shareUrl.toLowerCase();
            // Looks for the current SCHEMA text as it stands, not an encoded form, so an http link
            // that already carries the current schema also passes on to the replacements.
            boolean hasEncodedSchema = (urlLower.startsWith("http")) && urlLower.contains(SCHEMA );
            if (urlLower.startsWith("http") && urlLower.contains(MainSchemaEncode.toLowerCase())
                    || urlLower.startsWith(MainSchema)
                    || hasEncodedSchema) {
                // Each form is replaced everywhere in the string, not just at the start.
                shareUrl = shareUrl.replace(MainSchema, CurrentSchema);
                shareUrl = shareUrl.replace(MainSchemaEncode, CurrentEncode);
                shareUrl = shareUrl.replace(MainSchemaEncode2, CurrentEncode2);
            }
        }
        return shareUrl;
    }

    public static boolean isSchemaUrl(String targetUrl) {
        return isSchemaUrl(targetUrl, SCHEMA);
    }

    /**
     * Only targetUrl is lowercased, so schema must be given in lowercase to match; null or empty
     * targetUrl yields false.
     */
    public static boolean isSchemaUrl(String targetUrl, String schema) {
        boolean isSchema = false;
        if (!TextUtils.isEmpty(targetUrl)) {
            targetUrl = targetUrl.toLowerCase();
            isSchema = (targetUrl.startsWith(schema))
                    || (targetUrl.startsWith("http") && targetUrl.contains(Util_encoderKt.urlEncode(schema).toLowerCase()));
        }
        return isSchema;
    }

    /**
     * 产生一个打开Schema链接的Intent
     */
    public static Intent genUxIntent(Uri schemaUri) {
        // Custom action with the Uri as data; no component is set, so the system resolves which
        // activity handles it.
        Intent it = new Intent("ucux.intent.action.VIEW", schemaUri);
        return it;
    }
    /**
     * 产生一个打开Schema动作的Intent
     * 这个方法没有指定Data，没有能处理该动作的Activity时返回null
     */
    public static Intent genUxIntentExistingByAction(Context context, String shareAction) {
        PackageManager packageManager = context.getPackageManager();
        Intent uxIt = new Intent(shareAction);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, the
        // set an implicit startActivity would consider.
        List<ResolveInfo> reList = packageManager.queryIntentActivities(uxIt, PackageManager.MATCH_DEFAULT_ONLY);
        if (reList.size() <= 0) {
            uxIt = null;
        }
        return uxIt;
    }

    public static boolean isUxIntentExisting(Context context, Intent uxIt) {
        PackageManager packageManager = context.getPackageManager();
        // Same resolvability test for an intent the caller built, data included; true when at
        // least one activity matches.
        List<ResolveInfo> reList = packageManager.queryIntentActivities(uxIt, PackageManager.MATCH_DEFAULT_ONLY);
        return reList.size() > 0;
    }

    public static String genSchemaUrlWrapper(String schemaUrl) {
        // VCardBiz wraps every vcard link through this method.
        return SCHEMA_URL_PRE + Util_encoderKt.urlEncode(schemaUrl);
    }

    /**
     * 产生不带参数的URL地址
     */
    public static String genUriString(String hostAndPathAfterSchema) {
        return SCHEMA + hostAndPathAfterSchema;
    }

    /**
     * @param path 路径，必须以'/'开头
     */
    public static StringBuilder genUriString(String host, @Nullable String path) {
        // Returns the builder so callers can append a query; a null or empty path leaves just
        // SCHEMA + host.
        StringBuilder sb = new StringBuilder();
        sb.append(SCHEMA).append(host);
        if (!Util_stringKt.isNullOrEmpty(path)) {
            sb.append(path);
        }

        return sb;
    }

    /**
     *  构建格式为(schema://host/path?k1=v1&k2=v2&...)的URI地址
     */
    public static String genUriString(String host, @Nullable String path, Pair<String, String>... pairs) {
        StringBuilder sb = new StringBuilder();
        sb.append(SCHEMA).append(host);
        if (!Util_stringKt.isNullOrEmpty(path)) {
            sb.append(path);
        }
        // With no pairs there is no "?". Example: host "a", path "/b", pairs (x,1),(y,2) gives
        // SCHEMA + "a/b?x=1&y=2".
        for (int i = 0; i < pairs.length; i++) {
            Pair<String, String> pair = pairs[i];
            if (i == 0) sb.append("?");
            else  sb.append("&");
            sb.append(pair.getFirst()).append("=").append(pair.getSecond());
        }
        return sb.toString();
    }

    /**
     * 生成打开相册的Uri
     */
    public static Uri getAlbumUri(long gid) {
        StringBuilder sb = genUriString("album", null);
        // The path is null, so the query follows the host directly, e.g. gid 5 gives SCHEMA +
        // "album?gid=5".
        sb.append("?");
        sb.append("gid").append("=").append(gid);
        return Uri.parse(sb.toString());
    }

    public static Uri genInfoListUri(long gid) {
        StringBuilder sb = genUriString("info", "/home");
        sb.append("?");
        sb.append("gid").append("=").append(gid);
        return Uri.parse(sb.toString());
    }

    public static Uri genInfoDetailUri(long gid, long mid) {
        StringBuilder sb = genUriString("info", "/detail");
        sb.append("?");
        sb.append("gid").append("=").append(gid);
        // The message id goes under the key "id", e.g. gid 3, mid 9 gives SCHEMA +
        // "info/detail?gid=3&id=9".
        sb.append("&")
                .append("id").append("=").append(mid);
        return Uri.parse(sb.toString());
    }

    public static Uri getGroupFileUri(long gid) {
        // Same shape as the builder methods: gid 7 gives SCHEMA + "gfile?gid=7".
        String uriStr = String.format("%s%s?%s=%d", SCHEMA, "gfile", "gid", gid);
        return Uri.parse(uriStr);
    }

    /**
     * Shared with getCourseDetailUri, e.g. cid 1, sid 2 gives SCHEMA +
     * "course/detail?cid=1&sid=2".
     */
    public static String getCourseDetailSchema(long cid, long sid) {
        StringBuilder sb = UriBiz.genUriString("course", "/detail");
        sb.append("?");
        sb.append("cid").append("=").append(cid);
        sb.append("&");
        sb.append("sid").append("=").append(sid);
        return sb.toString();
    }

    public static Uri getCourseDetailUri(long cid, long sid) {
        String uriStr = getCourseDetailSchema(cid, sid);
        return Uri.parse(uriStr);
    }

    public static Uri genLectureDetailUri(long lid) {
        StringBuilder sb = UriBiz.genUriString("course", "/lecture");
        sb.append("?");
        sb.append("lid").append("=").append(lid);
        return Uri.parse(sb.toString());
    }
    public static String getCourseHomeUriString() {
        return UriBiz.genUriString("course", "/home").toString();
    }

    public static Uri getCourseHomeUri() {
        return Uri.parse(getCourseHomeUriString());
    }

    public static String getCourseRaiseListUriString() {
        return UriBiz.genUriString("course", "/raiselist").toString();
    }

    /**
     * Each of these checks matches a bare "host/path" ignoring case, with no schema or query
     * attached.
     */
    @Deprecated
    public static boolean isCourseDetailAction(String path) {
        return "course/detail".equalsIgnoreCase(path);
    }

    @Deprecated
    public static boolean isCourseHomeAction(String path) {
        return "course/home".equalsIgnoreCase(path);
    }

    @Deprecated
    public static boolean isCourseLectureAction(String path) {
        return "course/lecture".equalsIgnoreCase(path);
    }

    @Deprecated
    public static boolean isCourseRaiseLstAction(String path) {
        return "course/raiselist".equalsIgnoreCase(path);
    }

    /**
     * The query key is spelled "modual", so receivers must read that exact key.
     */
    public static String getFeedBackUriString(String moduleName){
        StringBuilder sb = genUriString("system", "/feedback");
        sb.append("?")
                .append("modual").append("=").append(moduleName);
        return sb.toString();
    }
}
