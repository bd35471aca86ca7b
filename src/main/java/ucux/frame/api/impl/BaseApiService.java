/*
 * Declares the Retrofit endpoints for base, account, device and user-relation calls. Every method
 * except getUserFavorites takes path and version, which Retrofit places into the {path} and {v}
 * segments, so one interface serves any base path and API version. Each call returns an Observable
 * of ApiResult wrapping the payload. With Retrofit's RxJava adapter nothing is sent until
 * subscription, and each new subscription sends the request again. @Query arguments go into the
 * URL, and @Body arguments are converted by the configured converter.
 */
package ucux.frame.api.impl;

import java.util.List;
import java.util.Map;
import okhttp3.MultipartBody;
import rx.Observable;
import ucux.entity.base.AccessToken;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.Region;
import ucux.entity.base.SysMsg;
import ucux.entity.base.VersionInfo;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.Favorite;
import ucux.entity.common.fileshare.OSSConfig;
import ucux.entity.content.WebPageContent;
import ucux.entity.relation.UserFriendReqeust;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserAddress;
import ucux.entity.relation.user.UserBook;
import ucux.entity.relation.user.UserSetting;
import ucux.entity.common.ValueListApiModel;
import ucux.frame.api.bean.DeviceApiModel;
import ucux.frame.api.bean.ForwardUrl;
import ucux.frame.bean.AppLog;
import ucux.pb.PageViewModel;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of BaseApi.java and UserApi.java: each call puts the base path and API version into the URL.
 */
public interface BaseApiService {

    /**
     * A POST with no body and no query values: the URL alone is what this method sends.
     */
    @POST("{path}/{v}/Base/LogoutToken")
    Observable<ApiResult<Object>> logoutToken(@Path("path") String path, @Path("v") String version);

    /**
     * Every entry of queryMap becomes a query parameter. Retrofit rejects a map with a null key or
     * value when the request is built, so absent values must be left out of the map, not put as
     * null.
     */
    @GET("{path}/{v}/Base/GetAppToken")
    Observable<ApiResult<AccessToken>> getAppToken(@Path("path") String path, @Path("v") String version, @QueryMap Map<String, String> queryMap);

    @GET("{path}/{v}/Base/GetAppTokenByVerifyCode")
    Observable<ApiResult<AccessToken>> getAppTokenByVerifyCode(@Path("path") String path, @Path("v") String version, @QueryMap Map<String, String> queryMap);

    @GET("{path}/{v}/Base/GetFirstDevVerifyCode")
    Observable<ApiResult<Object>> getFirstDevVerifyCode(@Path("path") String path, @Path("v") String version, @Query("tel") String tel, @Query("pwd") String pwd);

    @GET("{path}/{v}/Base/GetFirstDevAppToken")
    Observable<ApiResult<AccessToken>> getFirstDevAppToken(@Path("path") String path, @Path("v") String version, @QueryMap Map<String, String> queryMap);

    /**
     * All seven registration values are query parameters. deviceApiModelStr is a String, so the
     * device model must already be text here, unlike setUserDevice, which sends a DeviceApiModel
     * as the body.
     */
    @POST("{path}/{v}/Base/Register")
    Observable<ApiResult<Object>> register(@Path("path") String path, @Path("v") String version, @Query("mobileNo") String mobileNo, @Query("verifyCode") String verifyCode, @Query("name") String name, @Query("sex") int sex, @Query("pwd") String pwd, @Query("rid") long rid, @Query("deviceApiModelStr") String deviceApiModelStr);

    @GET("{path}/{v}/Base/GetRegionByTel")
    Observable<ApiResult<Region>> getRegionByTel(@Path("path") String path, @Path("v") String version, @Query("tel") String tel);

    @GET("{path}/{v}/Base/GetUpdateVers")
    Observable<ApiResult<VersionInfo>> getUpdateVers(@Path("path") String path, @Path("v") String version, @Query("deviceType") int deviceType);

    @GET("{path}/{v}/Base/GetRecommendWebPageContent")
    Observable<ApiResult<WebPageContent>> getRecommendWebPageContent(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Base/GetUrlWebPage")
    Observable<ApiResult<WebPageContent>> getUrlWebPage(@Path("path") String path, @Path("v") String version, @Query("url") String url);

    /**
     * Sends the links as the request body. Each returned ForwardUrl carries its own Url next to
     * the forwarding address, so results can be matched by Url.
     */
    @POST("{path}/{v}/Base/SetForwardUrls")
    Observable<ApiResult<List<ForwardUrl>>> setForwardUrls(@Path("path") String path, @Path("v") String version, @Body List<String> urls);

    @Multipart
    @POST("{path}/{v}/Base/UploadAttachment")
    Observable<ApiResult<AttachmentApi>> uploadAttachment(@Path("path") String path, @Path("v") String version, @Query("queryStr") String queryStr, @Part MultipartBody.Part body);

    @POST("{path}/{v}/Base/SetAppLogs")
    Observable<ApiResult<Object>> setAppLogs(@Path("path") String path, @Path("v") String version, @Body AppLog appLog);

    /**
     * Files and videos have separate OSS endpoints; both return an OSSConfig.
     */
    @GET("{path}/{v}/Base/GetOSSAccessToken")
    Observable<ApiResult<OSSConfig>> getOSSAccessToken(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Base/GetOSSVideoAccessToken")
    Observable<ApiResult<OSSConfig>> getOSSVideoAccessToken(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Base/GetOSSFileFullPath")
    Observable<ApiResult<List<String>>> getOSSFileFullPath(@Path("path") String path, @Path("v") String version, @Query("count") int count, @Query("module") String module, @Query("fileType") String fileType);

    @GET("{path}/{v}/Base/GetSysMsg")
    Observable<ApiResult<List<SysMsg>>> getSysMsg(@Path("path") String path, @Path("v") String version);

    @POST("{path}/{v}/Base/DelSysMsg")
    Observable<ApiResult<Object>> delSysMsg(@Path("path") String path, @Path("v") String version, @Query("smID") long smID);

    @POST("{path}/{v}/Base/PushBind")
    Observable<ApiResult<Object>> pushBind(@Path("path") String path, @Path("v") String version, @Query("isOwner") boolean isOwner, @Query("pushUID") String pushUID);

    /**
     * Booleans such as isOwner are sent as the text true or false.
     */
    @GET("{path}/{v}/Base/GetPushConfirmList")
    Observable<ApiResult<List<BasePushMsg>>> getPushConfirmList(@Path("path") String path, @Path("v") String version, @Query("uid") long uid, @Query("isOwner") boolean isOwner, @Query("count") int count);

    @GET("{path}/{v}/Base/GetDesEncrypt")
    Observable<ApiResult<String>> getDesEncrypt(@Path("path") String path, @Path("v") String version, @Query("pTxt") String pTxt, @Query("type") int type);

    /**
     * Served under Sns, not Base. The order here is pageIndex then pageSize, the reverse of
     * getUserAddrBookMatches. Both are ints, so a swap compiles: passing (2, 20) asks for page 2
     * of 20 rows here but page 20 of 2 rows there.
     */
    @GET("{path}/{v}/Sns/GetValueList")
    Observable<ApiResult<PageViewModel<ValueListApiModel>>> getValueList(@Path("path") String path, @Path("v") String version, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Answers with a Boolean payload for the user given by tuid and the name in appName.
     */
    @GET("{path}/{v}/Base/IsAppVerSupport")
    Observable<ApiResult<Boolean>> isAppVerSupport(@Path("path") String path, @Path("v") String version, @Query("tuid") long tuid, @Query("appName") String appName);

    /**
     * region and flag are passed as they are, the boolean as true or false.
     */
    @GET("{path}/{v}/Base/GetRegionList")
    Observable<ApiResult<List<Region>>> getRegionList(@Path("path") String path, @Path("v") String version, @Query("region") long region, @Query("flag") boolean flag);

    /**
     * Asks by path and version alone, unlike getUserInfo, which names the user by fuid.
     */
    @GET("{path}/{v}/User/GetCurUserInfo")
    Observable<ApiResult<User>> getCurUserInfo(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/User/GetUserByKeyword")
    Observable<ApiResult<User>> getUserByKeyword(@Path("path") String path, @Path("v") String version, @Query("keyWord") String keyWord);

    /**
     * Posts the whole User as the body and gets a User back, so callers can replace their copy
     * with the returned one.
     */
    @POST("{path}/{v}/User/SetUserInfo")
    Observable<ApiResult<User>> setUserInfo(@Path("path") String path, @Path("v") String version, @Body User user);

    @GET("{path}/{v}/User/GetUserSetting")
    Observable<ApiResult<List<UserSetting>>> getUserSetting(@Path("path") String path, @Path("v") String version);

    /**
     * Sends the same element type that getUserSetting returns, so a fetched list can be edited and
     * posted back.
     */
    @POST("{path}/{v}/User/SetUserSetting")
    Observable<ApiResult<Object>> setUserSetting(@Path("path") String path, @Path("v") String version, @Body List<UserSetting> settingList);

    @GET("{path}/{v}/User/GetUserAddressList")
    Observable<ApiResult<List<UserAddress>>> getUserAddressList(@Path("path") String path, @Path("v") String version);

    @POST("{path}/{v}/User/AddUserAddress")
    Observable<ApiResult<UserAddress>> addUserAddress(@Path("path") String path, @Path("v") String version, @Body UserAddress address);

    @POST("{path}/{v}/User/UpdateUserAddress")
    Observable<ApiResult<UserAddress>> updateUserAddress(@Path("path") String path, @Path("v") String version, @Body UserAddress address);

    @POST("{path}/{v}/User/DelAddress")
    Observable<ApiResult<Object>> delAddress(@Path("path") String path, @Path("v") String version, @Query("addrID") long addrID);

    @POST("{path}/{v}/User/ChangePassword")
    Observable<ApiResult<Object>> changePassword(@Path("path") String path, @Path("v") String version, @Query("oldPwd") String oldPwd, @Query("newPwd") String newPwd);

    /**
     * All four values are query parameters of a GET. Retrofit leaves a null String out of the URL
     * rather than sending it empty.
     */
    @GET("{path}/{v}/User/GetVerifyCode")
    Observable<ApiResult<Object>> getVerifyCode(@Path("path") String path, @Path("v") String version, @Query("verifyCodeType") int verifyCodeType, @Query("devSN") String devSN, @Query("tel") String tel, @Query("smsMsg") String smsMsg);

    @GET("{path}/{v}/User/CheckUserCode")
    Observable<ApiResult<Boolean>> checkUserCode(@Path("path") String path, @Path("v") String version, @Query("code") String code);

    @POST("{path}/{v}/User/ChangeTel")
    Observable<ApiResult<Object>> changeTel(@Path("path") String path, @Path("v") String version, @Query("tel") String tel, @Query("verifyCode") String verifyCode);

    @POST("{path}/{v}/User/ChangeEmail")
    Observable<ApiResult<Object>> changeEmail(@Path("path") String path, @Path("v") String version, @Query("email") String email, @Query("verifyCode") String verifyCode);

    @GET("{path}/{v}/User/GetEmailVerifyCode")
    Observable<ApiResult<Object>> getEmailVerifyCode(@Path("path") String path, @Path("v") String version, @Query("verifyCodeType") int verifyCodeType, @Query("email") String email, @Query("smsMsg") String smsMsg);

    /**
     * Phone and email codes are checked by separate endpoints; each takes the address and the code
     * as query values.
     */
    @GET("{path}/{v}/User/ValidateVerifyCode")
    Observable<ApiResult<Object>> validateVerifyCode(@Path("path") String path, @Path("v") String version, @Query("tel") String tel, @Query("verifyCode") String verifyCode);

    @GET("{path}/{v}/User/ValidateEmailVerifyCode")
    Observable<ApiResult<Object>> validateEmailVerifyCode(@Path("path") String path, @Path("v") String version, @Query("email") String email, @Query("verifyCode") String verifyCode);

    @POST("{path}/{v}/User/SetUserDevice")
    Observable<ApiResult<Object>> setUserDevice(@Path("path") String path, @Path("v") String version, @Body DeviceApiModel deviceApiModel);

    /**
     * Two overloads share this endpoint. This one sends no type parameter at all, while the next
     * adds type as an int, so the server sees a missing type here rather than 0.
     */
    @GET("{path}/{v}/User/ResetPassword")
    Observable<ApiResult<User>> resetPassword(@Path("path") String path, @Path("v") String version, @Query("tel") String tel, @Query("encryptPsd") String encryptPsd, @Query("verifyCode") String verifyCode);

    @GET("{path}/{v}/User/ResetPassword")
    Observable<ApiResult<User>> resetPassword(@Path("path") String path, @Path("v") String version, @Query("tel") String tel, @Query("encryptPsd") String encryptPsd, @Query("verifyCode") String verifyCode, @Query("type") int type);

    /**
     * Resets by uid and an already encrypted password, with no verify code.
     */
    @GET("{path}/{v}/User/ResetPasswordByInitCode")
    Observable<ApiResult<User>> resetPasswordByInitCode(@Path("path") String path, @Path("v") String version, @Query("uid") long uid, @Query("encryptPsd") String encryptPsd);

    @GET("{path}/{v}/User/GetUserAddrBookExtInfo")
    Observable<ApiResult<UserAddrBookMatchExtApiModel>> getUserAddrBookExtInfo(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/User/GetUserAddrBookMatches")
    Observable<ApiResult<PageViewModel<UserAddrBookMatchModel>>> getUserAddrBookMatches(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * The message content goes in the URL, and the phone numbers go as the body list.
     */
    @POST("{path}/{v}/User/BatchInviteRegister")
    Observable<ApiResult<Object>> batchInviteRegister(@Path("path") String path, @Path("v") String version, @Query("content") String content, @Body List<String> tels);

    @POST("{path}/{v}/User/InviteRegister")
    Observable<ApiResult<Object>> inviteRegister(@Path("path") String path, @Path("v") String version, @Query("tel") String tel, @Query("msg") String msg, @Query("inviteOnly") boolean inviteOnly);

    @GET("{path}/{v}/User/GetUserInfo")
    Observable<ApiResult<User>> getUserInfo(@Path("path") String path, @Path("v") String version, @Query("fuid") long fuid);

    /**
     * A null remarkName is left out of the URL instead of being sent as text.
     */
    @POST("{path}/{v}/User/SetRemarkName")
    Observable<ApiResult<UserFriend>> setRemarkName(@Path("path") String path, @Path("v") String version, @Query("fuid") long fuid, @Query("remarkName") String remarkName);

    @POST("{path}/{v}/User/AddUserFriend")
    Observable<ApiResult<UserFriend>> addUserFriend(@Path("path") String path, @Path("v") String version, @Query("fuid") long fuid, @Query("remarkName") String remarkName, @Query("greetWord") String greetWord);

    @GET("{path}/{v}/User/GetUserFriend")
    Observable<ApiResult<UserFriend>> getUserFriend(@Path("path") String path, @Path("v") String version, @Query("fuid") long fuid);

    @POST("{path}/{v}/User/DeleteUserFriend")
    Observable<ApiResult<Object>> deleteUserFriend(@Path("path") String path, @Path("v") String version, @Query("fuid") long fuid);

    @POST("{path}/{v}/User/DeleteUserRequest")
    Observable<ApiResult<Object>> deleteUserRequest(@Path("path") String path, @Path("v") String version, @Query("maxSeqID") long maxSeqID);

    @GET("{path}/{v}/User/GetUserFriendRequest")
    Observable<ApiResult<List<UserFriendReqeust>>> getUserFriendRequest(@Path("path") String path, @Path("v") String version);

    @POST("{path}/{v}/User/ConfirmUserFriendRequest")
    Observable<ApiResult<UserFriend>> confirmUserFriendRequest(@Path("path") String path, @Path("v") String version, @Query("requestid") long requestid, @Query("remarkName") String remarkName);

    /**
     * deleteUserRequest takes maxSeqID and this method takes maxReqID; each has its own query name
     * and endpoint.
     */
    @POST("{path}/{v}/User/DeleteUserFriendRequest")
    Observable<ApiResult<Object>> deleteUserFriendRequest(@Path("path") String path, @Path("v") String version, @Query("maxReqID") long maxReqID);

    @POST("{path}/{v}/User/RejectUserFriendRequest")
    Observable<ApiResult<Object>> rejectUserFriendRequest(@Path("path") String path, @Path("v") String version, @Query("requestid") long requestid, @Query("desc") String desc);

    @GET("{path}/{v}/User/GetBlackList")
    Observable<ApiResult<List<User>>> getBlackList(@Path("path") String path, @Path("v") String version);

    /**
     * setBlackList returns the blocked User, while deleteBlackList returns only an Object payload.
     */
    @POST("{path}/{v}/User/SetBlackList")
    Observable<ApiResult<User>> setBlackList(@Path("path") String path, @Path("v") String version, @Query("uid") long uid);

    @POST("{path}/{v}/User/DeleteBlackList")
    Observable<ApiResult<Object>> deleteBlackList(@Path("path") String path, @Path("v") String version, @Query("uid") long uid);

    /**
     * The only method without a path argument: the first segment is fixed to base, so callers pass
     * just the version. Paging goes by lastFavoriteID and pageSize instead of a page index.
     */
    @GET("base/{v}/User/GetUserFavorites")
    Observable<ApiResult<List<Favorite>>> getUserFavorites(@Path("v") String version, @Query("lastFavoriteID") long lastFavoriteID, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/User/GetUserRequest")
    Observable<ApiResult<List<UserRequest>>> getUserRequest(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/User/GetAllUserFriends")
    Observable<ApiResult<List<UserFriend>>> getAllUserFriends(@Path("path") String path, @Path("v") String version);

    /**
     * isFirstUpload goes in the URL, and the address-book entries go as the body.
     */
    @POST("{path}/{v}/User/SetUserAddressBook")
    Observable<ApiResult<Object>> setUserAddressBook(@Path("path") String path, @Path("v") String version, @Query("isFirstUpload") boolean isFirstUpload, @Body List<UserBook> list);

    @POST("{path}/{v}/User/DeleteUserAddrBookMatches")
    Observable<ApiResult<Object>> deleteUserAddrBookMatches(@Path("path") String path, @Path("v") String version, @Query("addrBookMaxID") long addrBookMaxID);
}
