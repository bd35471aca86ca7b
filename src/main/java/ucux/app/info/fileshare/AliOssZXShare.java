/*
 * Specialises the processor for the ZX scene, fetching config through ZXApi and requesting object
 * keys under the "zx" module path.
 */
package ucux.app.info.fileshare;

import rx.Observable;

import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.ZXApi;

public class AliOssZXShare extends AliOssProcessor {
    @Override
    protected Observable<OSSConfig> getOSSConfig() {
        return ZXApi.getOSSAccessToken();
    }

    @Override
    protected String getModulePath() {
        return "zx";
    }
}
