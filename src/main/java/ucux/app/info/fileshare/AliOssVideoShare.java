/*
 * Specialises the processor for video: config comes from the video access-token call, keys use the
 * "video" path, and uploads have no size limit.
 */
package ucux.app.info.fileshare;

import rx.Observable;

import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.BaseApi;

public class AliOssVideoShare  extends AliOssProcessor {

    @Override
    protected Observable<OSSConfig> getOSSConfig() {
        return BaseApi.getOSSVideoAccessToken();
    }

    @Override
    public long getUploadMaxSize() {
        // Returning the maximum long replaces the base check, so no config fetch happens for the
        // size limit.
        return Long.MAX_VALUE;
        }

    @Override
    protected String getModulePath() {
        return "video";
    }
}
