/*
 * Builds and sends the base-service requests for login tokens, registration, regions, version
 * info, web page contents, attachment uploads, logs, OSS storage settings, system messages and
 * push binding. Each request goes through the shared Retrofit service with the "base" path and
 * "v3" version, and its response is flatMapped through ApiCheckResultFunc so callers get an
 * Observable of the payload. The token requests share a signed query map carrying the account
 * code, a seconds timestamp, the app id, an MD5 of the app secret plus timestamp, and the device
 * model as JSON. The upload overloads funnel into the two that serialize an AttachmentProcessInfo
 * and send the content as a multipart part.
 */
package ucux.frame.api;

import android.net.Uri;

import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.android.util.Util_uriKt;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.frame.network.MSFileUploader;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.base.AccessToken;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.base.Region;
import ucux.entity.base.SysMsg;
import ucux.entity.base.VersionInfo;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.fileshare.OSSConfig;
import ucux.entity.content.WebPageContent;
import ucux.enums.AppFuncKey;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;
import ucux.frame.FrameApp;
import ucux.frame.api.bean.ApiBeanCreator;
import ucux.frame.api.bean.DeviceApiModel;
import ucux.frame.api.bean.ForwardUrl;
import ucux.frame.api.impl.BaseApiService;
import ucux.frame.bean.AppLog;
import ucux.frame.biz.AttachmentBiz;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.mgr.cache.AppDataCache;

/**
 * 功能：服务器返回相关请求
 */

public class BaseApi {
    /**
     * Path and version segments passed first to every service call in this class.
     */
    protected static final String PATH = "base";
    protected static final String VERSION = "v3";

    /**
     * Public and static, so subclasses and other code share the one instance that checkService
     * creates lazily.
     */
    public static BaseApiService service;

    /**
     * Creates the Retrofit implementation from ApiClient on the first call only, and later calls
     * reuse it; each method here that calls service directly runs this first.
     */
    protected static void checkService() {
        if (service == null)
            service = ApiClient.getInstance().getRetrofit().create(BaseApiService.class);
    }

    /**
     * 注销当前APP登录
     */
    public static Observable<Object> logoutToken() {
        checkService();
        // The result check is given null instead of ApiConfig.RET_DEF_HANDLER, unlike the other
        // requests here.
        return service.logoutToken(PATH, VERSION)
                .flatMap(new ApiCheckResultFunc<Object>(null));
    }

    public static String getDeviceApiModelString() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The device description is serialized to JSON text so it can travel as one string
        // parameter.
        DeviceApiModel apiModel = ApiBeanCreator.INSTANCE.createDeviceBean();
        return FastJsonKt.toJson(apiModel);
    }

    private static Map<String, String> createAccessTokenCommonMap(String uxCode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Seconds since the epoch: 12,345,678 ms becomes ts "12345" after integer division, and
        // the same number is appended to the app secret before hashing into md5ts.
        long timeStamp = System.currentTimeMillis() / 1000;
        String md5TS = Util_encoderKt.toMd5(AppDataCache.instance().getAppSecret() + timeStamp);

        // A fresh mutable map on each call, so callers add their own keys (md5pwd, verifyCode,
        // tmpToken) without affecting other requests.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uxcode", uxCode);
        queryMap.put("ts", String.valueOf(timeStamp));
        queryMap.put("appid", String.valueOf(AppDataCache.instance().getAppID()));
        queryMap.put("md5ts", md5TS);

        String deviceApiModelString = getDeviceApiModelString();

        queryMap.put("deviceApiModelStr", deviceApiModelString);
        return queryMap;
    }

    public static String wrapMd5Password(String pwd) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Null passes through as null, so md5pwd is then sent as null.
        if (pwd == null)
            return null;

        // Any 32-character input is taken as an MD5 hex digest already and left alone, while a
        // 6-character password such as abc123 is hashed.
        return pwd.length() != 32 ? Util_encoderKt.toMd5(pwd) : pwd;
    }

    public static Observable<AccessToken> getAccessToken(String uxCode, String pwd)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();

        // Hashed once up front and kept final so the map step below can store the same value the
        // server received.
        final String wrapPwd = wrapMd5Password(pwd);
        // Built after hashing; the signature depends only on the app secret and timestamp, not on
        // the password.
        Map<String, String> queryMap = createAccessTokenCommonMap(uxCode);

        queryMap.put("md5pwd", wrapPwd);

        // The result check runs before map, so the password is only attached to a token that
        // passed it.
        return service.getAppToken(PATH, VERSION, queryMap)
                .flatMap(new ApiCheckResultFunc<AccessToken>(ApiConfig.RET_DEF_HANDLER))
                .map(new Func1<AccessToken, AccessToken>() {
                    @Override
                    public AccessToken call(AccessToken token) {
                        // Puts the hashed password into the returned token so the caller can keep
                        // it with the token.
                        token.Pwd = wrapPwd;
                        return token;
                    }
                });
    }

    public static Observable<AccessToken> getAppTokenByVerifyCode(String uxcode, String verifyCode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();

        Map<String, String> queryMap = createAccessTokenCommonMap(uxcode);

        // Adds the verification code to the common signed map in place of a password.
        queryMap.put("verifyCode", verifyCode);

        return service.getAppTokenByVerifyCode(PATH, VERSION, queryMap)
                .flatMap(new ApiCheckResultFunc<AccessToken>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> getFirstDevVerifyCode(String tel, String pwd) {
        checkService();
        // tel and pwd go to the server as given; pwd is not passed through wrapMd5Password here.
        return service.getFirstDevVerifyCode(PATH, VERSION, tel, pwd)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AccessToken> getFirstDevAccessToken(String uxcode, String tmpToken, String verifyCode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();

        Map<String, String> queryMap = createAccessTokenCommonMap(uxcode);

        // tmpToken and verifyCode are both added to the signed common map for the first-device
        // token request.
        queryMap.put("tmpToken", tmpToken);
        queryMap.put("verifyCode", verifyCode);

        return service.getFirstDevAppToken(PATH, VERSION, queryMap)
                .flatMap(new ApiCheckResultFunc<AccessToken>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> register(String mobileNo, String verifyCode, String name, int sex, String pwd, long rid)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();

        // pwd is sent as given, without wrapMd5Password, and the device JSON is built afresh for
        // each call.
        return service.register(PATH, VERSION, mobileNo, verifyCode, name, sex, pwd, rid, getDeviceApiModelString())
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Region> getRegionByTel(String tel) {
        checkService();

        return service.getRegionByTel(PATH, VERSION, tel)
                .flatMap(new ApiCheckResultFunc<Region>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取apk-info信息做版本更新
     */
    public static Observable<VersionInfo> getUpdateVersAsync() {
        checkService();
        return service.getUpdateVers(PATH, VERSION, 3)
                .flatMap(new ApiCheckResultFunc<VersionInfo>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<WebPageContent> getRecommendWebPageContent() {
        checkService();

        return service.getRecommendWebPageContent(PATH, VERSION)
                .flatMap(new ApiCheckResultFunc<WebPageContent>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<WebPageContent> getUrlWebPageContentAsync(String url) {
        checkService();

        return service.getUrlWebPage(PATH, VERSION, url)
                .flatMap(new ApiCheckResultFunc<WebPageContent>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<ForwardUrl>> setForwardUrls(List<String> urls) {
        checkService();

        return service.setForwardUrls(PATH, VERSION, urls)
                .flatMap(new ApiCheckResultFunc<List<ForwardUrl>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AttachmentApi> uploadPictureAsync(String scenePath, String fileName, byte[] content) {
        checkService();
        // Pictures get their processing info from createPictureAttachInfo, while the other uploads
        // use createCommonAttachInfo with an AttachmentType.
        AttachmentProcessInfo processInfo = AttachmentBiz.createPictureAttachInfo(scenePath);

        // The processing info travels as a JSON string beside the multipart body.
        String queryStr = FastJsonKt.toJson(processInfo);
        MultipartBody.Part body = MSFileUploader.createRequestBodyForRetrofit(fileName, content);

        return service.uploadAttachment(PATH, VERSION, queryStr, body)
                .flatMap(new ApiCheckResultFunc<AttachmentApi>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AttachmentApi> uploadVoiceAsync(String scenePath, File file) {
        // Fallback kept if the suffix lookup throws, for instance when a null file makes
        // getAbsolutePath fail.
        String suffix = ".aac";
        try {
            suffix = getFileSuffix(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uploadVoiceAsync(scenePath, suffix, file);
    }

    public static String getFileSuffix(File file) {
        // A leading dot is prepended to what getSuffix returns for the full path, so a result of
        // m4a becomes .m4a.
        return "." + Util_stringKt.getSuffix(file.getAbsolutePath());
    }

    public static Observable<AttachmentApi> uploadVoiceAsync(String scenePath, String suffix, File file) {
        // A null or empty suffix is derived from the file instead; a non-empty one is used as
        // given.
        if (Util_stringKt.isNullOrEmpty(suffix))
            suffix = getFileSuffix(file);
        AttachmentProcessInfo processInfo = AttachmentBiz.INSTANCE.createCommonAttachInfo(scenePath, suffix, AttachmentType.Voice);

        // The suffix itself is passed as the upload name, so the multipart part is built with the
        // extension as its name.
        return uploadFileAsync(processInfo, suffix, file);
    }

    /**
     * 文件上传，支持指定文件名
     *
     * @param scenePath 文件存放在服务器端的相对目录
     * @param name      文件名
     * @param file      文件
     * @return 上传结果
     */
    public static Observable<AttachmentApi> uploadFileAsync(String scenePath, String name, File file) {
        // The caller's name replaces the local file name in both the processing info and the
        // multipart part.
        AttachmentProcessInfo processInfo = AttachmentBiz.INSTANCE.createCommonAttachInfo(scenePath, name, AttachmentType.File);

        return uploadFileAsync(processInfo, name, file);
    }

    /**
     * 文件上传使用与现有的文件格式
     *
     * @param scenePath 文件存放在服务器端的相对目录
     * @param file      文件
     * @return 上传结果
     */
    public static Observable<AttachmentApi> uploadFileAsync(String scenePath, File file) {
        // The local file name is used both in the processing info and as the multipart name.
        AttachmentProcessInfo processInfo = AttachmentBiz.INSTANCE.createCommonAttachInfo(scenePath, file.getName(), AttachmentType.File);

        return uploadFileAsync(processInfo, file.getName(), file);
    }

    public static Observable<AttachmentApi> uploadFileAsync(AttachmentProcessInfo processInfo,
                                                            String name, byte[] file) {
        checkService();

        String queryStr = FastJsonKt.toJson(processInfo);

        MultipartBody.Part body = MSFileUploader.createRequestBodyForRetrofit(name, file);

        return service.uploadAttachment(PATH, VERSION, queryStr, body)
                .flatMap(new ApiCheckResultFunc<AttachmentApi>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AttachmentApi> uploadFileAsync(AttachmentProcessInfo processInfo,
                                                            String name, File file) {

        checkService();

        String queryStr = FastJsonKt.toJson(processInfo);
        // Same request as the byte[] overload, with the multipart part built from the File instead
        // of in-memory bytes.
        MultipartBody.Part body = MSFileUploader.createRequestBodyForRetrofit(name, file);

        return service.uploadAttachment(PATH, VERSION, queryStr, body)
                .flatMap(new ApiCheckResultFunc<AttachmentApi>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AttachmentApi> uploadFileAsync(Scence scence, Uri uri){
        // The enum constant's name is used as the server-side scene directory.
        return uploadFileAsync(scence.name(), uri);
    }

    public static Observable<AttachmentApi> uploadFileAsync(String scencePath, Uri uri){
        // The Uri is resolved to a filesystem path with the app context, and that file's name
        // becomes the uploaded name.
        String path = Util_uriKt.getReallyPath(uri, FrameApp.instance());
        File file = new File(path);
        return uploadFileAsync(scencePath, file.getName(), file);
    }

    /**
     * 日志上传
     *
     * @param appLog 日志实体
     * @return
     */
    public static Observable<Object> setAppLogsAsync(AppLog appLog) {

        checkService();
        return service.setAppLogs(PATH, VERSION, appLog)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取OSS文件存储空间相关配置
     */
    public static Observable<OSSConfig> getOSSFileConfig() {
        checkService();
        return service.getOSSAccessToken(PATH, VERSION)
                .flatMap(new ApiCheckResultFunc<OSSConfig>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取OSS媒体存储空间相关配置
     */
    public static Observable<OSSConfig> getOSSVideoAccessToken() {
        checkService();
        return service.getOSSVideoAccessToken(PATH, VERSION)
                .flatMap(new ApiCheckResultFunc<OSSConfig>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 请求指定数量的OSS Url地址
     */
    public static Observable<List<String>> getOSSObjectKey(String module, String fileType, int count) {
        checkService();
        // count is how many object keys the server should return; module and fileType are passed
        // along unchanged.
        return service.getOSSFileFullPath(PATH, VERSION, count, module, fileType)
                .flatMap(new ApiCheckResultFunc<List<String>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取系统消息
     */
    public static Observable<List<SysMsg>> getSysMsgSysAsync() {
        checkService();
        return service.getSysMsg(PATH, VERSION)
                .flatMap(new ApiCheckResultFunc<List<SysMsg>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delSysMsgAsync(long smID) {
        checkService();
        return service.delSysMsg(PATH, VERSION, smID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 手机推送UID与 认证标示绑定
     */
    public static Observable<Object> pushBindAsync(boolean isOwner, String pushUID) {
        checkService();
        return service.pushBind(PATH, VERSION, isOwner, pushUID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<BasePushMsg>> getPushConfirmListAsync(long uid, boolean isOwner, int count) {
        checkService();
        return service.getPushConfirmList(PATH, VERSION, uid, isOwner, count)
                .flatMap(new ApiCheckResultFunc<List<BasePushMsg>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<String> getDesEncrypt(String pTxt) {
        checkService();

        return service.getDesEncrypt(PATH, VERSION, pTxt, 208)
                .flatMap(new ApiCheckResultFunc<String>(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<Boolean> isAppVerSupport(long tuid, AppFuncKey appName) {
        checkService();

        // The enum is sent as its getValue() result, not its name.
        return service.isAppVerSupport(PATH, VERSION, tuid, appName.getValue())
                .flatMap(new ApiCheckResultFunc<Boolean>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Region>> getRegionList(long region) {
        checkService();

        return service.getRegionList(PATH, VERSION, region, false)
                .flatMap(new ApiCheckResultFunc<List<Region>>(ApiConfig.RET_DEF_HANDLER));
    }
}
