/*
 * Declares one call that fetches cloud settings wrapped in ApiResult.
 */
package ucux.mdl.common.api

import rx.Observable

import ucux.frame.network.ApiResult
import ucux.entity.common.CloudSettingApiModel

interface CloudApi {

    fun getCloudSettings(): Observable<ApiResult<List<CloudSettingApiModel>>>
}
