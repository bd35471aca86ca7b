/*
 * Declares the HTTP endpoints under the MP segment for public accounts: following and unfollowing,
 * per-user settings, posting and reading messages, lookups by id, QR code, keyword or tag, and
 * paged account lists. Retrofit builds the implementation at runtime. Each method maps to one
 * request: the path and version arguments fill the first two URL segments, and the reply is
 * decoded into an ApiResult wrapping the declared payload type. The methods keep no state and need
 * no call order.
 */
package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.mp.MPTag;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.pb.PageViewModel;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of MpApi.java: each call puts the base path and API version into the URL.
 */
public interface MpService {

    /**
     * The ids list becomes the request body through the configured converter, and Retrofit throws
     * IllegalArgumentException on a null body. A path argument containing a slash is
     * percent-encoded, so it stays a single segment rather than adding one.
     */
    @POST("{path}/{v}/MP/GetMPAccountSDs")
    Observable<ApiResult<List<MPAccountSDAndAppSD>>> getMPAccountSDs(@Path("path") String path, @Path("v") String version, @Body List<Long> ids);

    @POST("{path}/{v}/MP/FollowMPAccountAsync")
    Observable<ApiResult<MPAccountSDAndAppSD>> followMPAccountAsync(@Path("path") String path, @Path("v") String version, @Query("mpAccId") long mpAccId);

    @POST("{path}/{v}/MP/CancelFollowMPAccount")
    Observable<ApiResult<Object>> cancelFollowMPAccount(@Path("path") String path, @Path("v") String version, @Query("mpAccId") long mpAccId);

    @POST("{path}/{v}/MP/SetUserMPAccountSetting")
    Observable<ApiResult<MPAccountSDAndAppSD>> setUserMPAccountSetting(@Path("path") String path, @Path("v") String version, @Query("mpAccountID") long mpAccountID, @Query("getValue") int getValue, @Query("val") boolean val);

    @POST("{path}/{v}/MP/AddMPMsg")
    Observable<ApiResult<MPMsg>> addMPMsg(@Path("path") String path, @Path("v") String version, @Query("mpAccountID") long mpAccountID, @Body MPMsg lMsg);

    @GET("{path}/{v}/MP/GetMPAccountForQRCode")
    Observable<ApiResult<MPAccount>> getMPAccountForQRCode(@Path("path") String path, @Path("v") String version, @Query("mpAccount") long mpAccount);

    @GET("{path}/{v}/MP/GetMPAccount")
    Observable<ApiResult<MPAccount>> getMPAccount(@Path("path") String path, @Path("v") String version, @Query("mpAccountID") long mpAccountID);

    @GET("{path}/{v}/MP/GetMenuMsg")
    Observable<ApiResult<MPMsg>> getMenuMsg(@Path("path") String path, @Path("v") String version, @Query("mpAccountID") long mpAccountID, @Query("menuID") long menuID);

    @GET("{path}/{v}/MP/GetMPAccountByKeyWord")
    Observable<ApiResult<PageViewModel<MPAccount>>> getMPAccountByKeyWord(@Path("path") String path, @Path("v") String version, @Query("keyWord") String keyWord, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("{path}/{v}/MP/GetMPAccountsByTag")
    Observable<ApiResult<PageViewModel<MPAccount>>> getMPAccountsByTag(@Path("path") String path, @Path("v") String version, @Query("tagID") long tagID, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("{path}/{v}/MP/GetTags")
    Observable<ApiResult<List<MPTag>>> getTags(@Path("path") String path, @Path("v") String version);

    @POST("{path}/{v}/MP/GetMPMsgs")
    Observable<ApiResult<List<MPMsg>>> getMPMsgs(@Path("path") String path, @Path("v") String version, @Body List<Long> ids);

    @GET("{path}/{v}/MP/GetMyMPAccounts")
    Observable<ApiResult<PageViewModel<MPAccountSDAndAppSD>>> getMyMPAccounts(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);
}
