package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.base.ZiXunModule;
import ucux.entity.common.fileshare.OSSConfig;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of ZXApi.java: each call puts the base path and API version into the URL.
 */
public interface ZXApiService {

    @GET("{path}/{v}/ZX/GetZiXunModules")
    Observable<ApiResult<List<ZiXunModule>>> getZiXunModules(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/ZX/GetOSSAccessToken")
    Observable<ApiResult<OSSConfig>> getOSSAccessToken(@Path("path") String path, @Path("v") String version);
}
