/*
 * Implements the ad and cloud-setting APIs as a singleton over CommonApiService, passing fixed
 * path segments such as "public"/"v3" or "base"/"v3" with each request. Most calls unwrap the
 * server result with toDataResultOb. getCloudSettings instead keeps the ApiResult after
 * checkResult and stores its data in the local DAO while mapping.
 */
package ucux.mdl.common.api

import android.content.pm.PackageManager

import rx.Observable

import ucux.core.app.CoreApp
import ucux.frame.network.ApiResult
import ucux.entity.common.AD
import ucux.entity.common.ADResponse
import ucux.entity.common.ADType
import ucux.entity.common.CloudSettingApiModel
import ucux.frame.network.ApiProvider
import ucux.frame.network.checkResult
import ucux.frame.network.toDataResultOb
import ucux.mdl.common.CommonSupport

object CommonApiImpl : ApiProvider<CommonApiService>(CommonApiService::class.java), ADApi, CloudApi {

    override fun getCloudSettings(): Observable<ApiResult<List<CloudSettingApiModel>>> {
        return service.getCloudSettings("base", "v3").checkResult().map {
            // The stored settings are replaced inside map, so this runs only when a subscriber
            // receives the result; CommonBizImpl later reads these stored rows.
            CommonSupport.getDao().replaceAllCloudSetting(it.data)
            it
        }
    }

    override fun getADByID(adId: Long): Observable<AD> {
        return service.getADById("public", "v3", adId).toDataResultOb()
    }

    @Deprecated("")
    override fun getADListByType(@ADType adType: Int, cnt: Int): Observable<List<AD>> {
        return service.getADListByType("public", "v3", adType, cnt).toDataResultOb()
    }

    override fun getBannerADList(@ADType adType: Int): Observable<List<AD>> {
        return service.getBannerADList("public", "v3", 3, adType, ApiProvider.createDeviceAndEnvInfoJson()).toDataResultOb()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun getOpeningAD(): Observable<List<AD>> {
        // The app's version name comes from the package manager; getPackageInfo can throw
        // NameNotFoundException, which is why the method declares it.
        val packageManager = CoreApp.instance().packageManager
        val packageInfo = packageManager.getPackageInfo(CoreApp.instance().packageName, 0)
        val version = packageInfo.versionName;

        return service.getOpeningAD("public", "v3", 3, version, ApiProvider.createDeviceAndEnvInfoJson()).toDataResultOb()
    }

    override fun getLogonOpeningAD(token: String): Observable<List<AD>> {
        return service.getLogonOpeningAD("public", "v3", token, 3, ApiProvider.createDeviceAndEnvInfoJson()).toDataResultOb()
    }

    override fun responseAd(ua: String, url: String): Observable<Any> {
        // Returned as is, with no result check, unlike the other calls.
        return service.responseAd(ua, url)
    }

    override fun addADHubDetail(responses: List<ADResponse>): Observable<Any> {
        return service.AddADHubDetail("public", "v3", responses).toDataResultOb()
    }
}
