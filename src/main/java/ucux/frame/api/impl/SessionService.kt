/*
 * Declares the four Session endpoints for cloud service accounts: listing them, fetching one,
 * fetching its messages and deleting messages. Kotlin default arguments supply path and version,
 * so Kotlin callers may omit them. Java callers see no defaults and must pass every argument.
 */
package ucux.frame.api.impl

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

import ucux.entity.session.sd.AppSD
import ucux.entity.session.sd.CloudSDMsg
import ucux.frame.network.ApiResult

/**
 * Retrofit service of SessionApi (cloud service accounts and their messages); path and version
 * default to "base" and "v3".
 */
interface SessionService {

    @GET("{path}/{v}/Session/GetCloudSDs")
    fun getCloudSDs(@Path("path") path: String = "base",
                    @Path("v") version: String = "v3"): Observable<ApiResult<List<AppSD>>>

    /**
     * Because sdid follows the defaulted parameters, a Kotlin caller that keeps the defaults must
     * name it. For example, getCloudSD(sdid = 12) requests base/v3/Session/GetCloudSD?sdid=12.
     */
    @GET("{path}/{v}/Session/GetCloudSD")
    fun getCloudSD(@Path("path") path: String = "base",
                   @Path("v") version: String = "v3",
                   @Query("sdid") sdid: Long): Observable<ApiResult<AppSD>>

    @GET("{path}/{v}/Session/GetCloudSDMsgs")
    fun getCloudSDMsgs(@Path("path") path: String = "base",
                       @Path("v") version: String = "v3",
                       @Query("sdid") sdid: Long): Observable<ApiResult<CloudSDMsg>>

    /**
     * Both sdid and maxMsgID are query values. The POST has no body, so Retrofit sends an empty
     * one.
     */
    @POST("{path}/{v}/Session/DelCloudSDMsg")
    fun delCloudSDMsg(@Path("path") path: String = "base",
                      @Path("v") version: String = "v3",
                      @Query("sdid") sdid: Long,
                      @Query("maxMsgID") maxMsgID: Long): Observable<ApiResult<Any>>
}
