/*
 * Declares read-style endpoints under the Other segment: custom service accounts, the home web
 * page, group info by gid, a float setting chosen by scene, user extra details, and a command
 * call. Each method is one stateless Retrofit request, with path and version filling the first two
 * URL segments.
 */
package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.base.FloatSetting;
import ucux.entity.common.HomeWebPage;
import ucux.entity.common.diplaytmp.UserExtraDetail;
import ucux.entity.relation.contact.GroupDetail;
import ucux.entity.session.sd.AppSD;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of OtherApi.java: each call puts the base path and API version into the URL.
 */
public interface OtherService {

    @GET("{path}/{v}/Other/GetCustomSds")
    Observable<ApiResult<List<AppSD>>> getCustomSds(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Other/DoSystemCommand")
    Observable<ApiResult<Object>> doSystemCommand(@Path("path") String path, @Path("v") String version, @Query("action") String action, @Query("param") String param);

    @GET("{path}/{v}/Other/GetHomeWebPage")
    Observable<ApiResult<HomeWebPage>> getHomeWebPage(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Other/GetGroupInfo")
    Observable<ApiResult<GroupDetail>> getGroupInfo(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    @GET("{path}/{v}/Other/GetSysFloatSetting")
    Observable<ApiResult<FloatSetting>> getSysFloatSetting(@Path("path") String path, @Path("v") String version, @Query("scene") int scene);

    @GET("{path}/{v}/Other/GetUserExtraDetail")
    Observable<ApiResult<List<UserExtraDetail>>> getUserExtraDetail(@Path("path") String path, @Path("v") String version, @Query("uid") long uid);
}
