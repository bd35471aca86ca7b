/*
 * Video-upload variant of AliOssProcessor: it fetches its OSS config from
 * BaseApi.getOSSVideoAccessToken, reports "video" as its module path, and returns Long.MAX_VALUE
 * as its upload size limit.
 */
package ucux.mdl.common.alioss.processor;

import rx.Observable;

import ucux.app.info.fileshare.AliOssProcessor;

import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.BaseApi;

public class AliOssVideoShare extends AliOssProcessor {

    @Override
    protected Observable<OSSConfig> getOSSConfig() {
        return BaseApi.getOSSVideoAccessToken();
    }

    @Override
    public long getUploadMaxSize() {
        return Long.MAX_VALUE;
    }

    @Override
    protected String getModulePath() {
        return "video";
    }

}
