/*
 * Specialises the processor for file sharing: config comes from BaseApi.getOSSFileConfig and
 * object keys are requested under the "fileshare" module path.
 */
package ucux.app.info.fileshare;

import rx.Observable;

import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.BaseApi;

public class AliOssFileShare extends AliOssProcessor {

    @Override
    protected Observable<OSSConfig> getOSSConfig() {
        return BaseApi.getOSSFileConfig();
    }

    @Override
    protected String getModulePath() {
        return "fileshare";
    }
}
