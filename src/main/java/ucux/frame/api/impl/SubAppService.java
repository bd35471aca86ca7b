/*
 * Declares the SubApp endpoints for Retrofit: each method maps to one HTTP call whose URL begins
 * with the caller's base path and API version, filled into {path} and {v}. Query arguments such as
 * gid are appended to the URL. @Body arguments are serialized by the converter the Retrofit
 * instance was built with. Every call answers with an rx Observable of ApiResult, so callers chain
 * and subscribe to it like any other stream.
 */
package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.common.ExtPlugin;
import ucux.entity.common.PlugScense;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.SubAppFullModel;
import ucux.entity.common.SubAppSaveUnion;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of SubAppApi.java: each call puts the base path and API version into the URL.
 */
public interface SubAppService {

    /**
     * hostUrl goes out as a query parameter, which Retrofit URL-encodes by default, so a full URL
     * with its own ? and & characters can be passed as is.
     */
    @GET("{path}/{v}/SubApp/IsTrustHost")
    Observable<ApiResult<Boolean>> isTrustHost(@Path("path") String path, @Path("v") String version, @Query("hostUrl") String hostUrl);

    @GET("{path}/{v}/SubApp/GetUserForSelectedSubApps")
    Observable<ApiResult<List<SubApp>>> getUserForSelectedSubApps(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/SubApp/GetGroupForSelectedSubApps")
    Observable<ApiResult<List<SubApp>>> getGroupForSelectedSubApps(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    @POST("{path}/{v}/SubApp/SaveUserSubApps")
    Observable<ApiResult<List<SubApp>>> saveUserSubApps(@Path("path") String path, @Path("v") String version, @Body List<SubApp> subAppList);

    @POST("{path}/{v}/SubApp/SaveUserSubAppAndCatgs")
    Observable<ApiResult<List<SubApp>>> saveUserSubAppAndCatgs(@Path("path") String path, @Path("v") String version, @Body SubAppSaveUnion union);

    /**
     * Group saves need both the group id in the query and the list in the request body.
     */
    @POST("{path}/{v}/SubApp/SaveGroupSubApps")
    Observable<ApiResult<List<SubApp>>> saveGroupSubApps(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Body List<SubApp> subAppList);

    @GET("{path}/{v}/SubApp/GetExtPlugins")
    Observable<ApiResult<List<ExtPlugin>>> getExtPlugins(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/SubApp/GetAllScenses")
    Observable<ApiResult<List<PlugScense>>> getAllScenses(@Path("path") String path, @Path("v") String version);

    /**
     * It is asked for with a single subAppID but typed as a list of details.
     */
    @GET("{path}/{v}/SubApp/GetSubAppDetail")
    Observable<ApiResult<List<SubAppDetail>>> getSubAppDetail(@Path("path") String path, @Path("v") String version, @Query("subAppID") long subAppID);

    /**
     * Unlike the other GET calls here, this one yields a single combined model rather than a list.
     */
    @GET("{path}/{v}/SubApp/GetAllSubAppAndExtPlugin")
    Observable<ApiResult<SubAppFullModel>> getAllSubAppAndExtPlugin(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/SubApp/GetUserSavedSubApps")
    Observable<ApiResult<List<SubApp>>> getUserSavedSubApps(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/SubApp/GetGrpSavedSubApps")
    Observable<ApiResult<List<SubApp>>> getGrpSavedSubApps(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    @GET("{path}/{v}/SubApp/GetFoundSubApps")
    Observable<ApiResult<List<SubApp>>> getFoundSubApps(@Path("path") String path, @Path("v") String version);
}
