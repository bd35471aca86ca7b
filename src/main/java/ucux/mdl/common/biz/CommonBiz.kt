package ucux.mdl.common.biz

import rx.Observable

import ucux.frame.network.ApiResult
import ucux.entity.common.CloudSettingApiModel

/**
 * Reads values from the locally cached cloud settings.
 */
interface CommonBiz {

    fun getCopyright(): String?

    fun getLBHelpLink(): String?

    fun isRecentPMListPriority(): Boolean

    /**
     * Refreshes the cache from the server.
     */
    fun syncCloudSetting(): Observable<ApiResult<List<CloudSettingApiModel>>>

}
