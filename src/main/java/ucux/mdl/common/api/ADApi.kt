/*
 * Declares the ad operations as RxJava Observables: opening ads before and after logon, banner
 * ads, one ad by id, calling a response URL with a user agent, and uploading ADResponse records.
 */
package ucux.mdl.common.api

import android.content.pm.PackageManager

import rx.Observable

import ucux.entity.common.AD
import ucux.entity.common.ADResponse
import ucux.entity.common.ADType

interface ADApi {

    /**
     * 全屏开屏广告
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getOpeningAD(): Observable<List<AD>>

    fun getLogonOpeningAD(token: String): Observable<List<AD>>

    /**
     * Banner广告
     */
    fun getBannerADList(@ADType adType: Int): Observable<List<AD>>

    fun getADByID(adId: Long): Observable<AD>

    fun responseAd(ua: String, url: String): Observable<Any>

    fun addADHubDetail(responses: List<ADResponse>): Observable<Any>

    @Deprecated("")
    fun getADListByType(@ADType adType: Int, cnt: Int): Observable<List<AD>>
}
