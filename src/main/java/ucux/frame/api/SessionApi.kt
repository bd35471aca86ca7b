/*
 * Builds SessionService from the shared ApiClient's Retrofit on first use. Each cloud SD call goes
 * through ApiCheckResultFunc configured with ApiConfig.RET_DEF_HANDLER before its payload reaches
 * the caller.
 */
package ucux.frame.api

import rx.Observable

import ucux.frame.network.ApiCheckResultFunc
import ucux.frame.network.ApiClient
import ucux.frame.network.ApiConfig

object SessionApi {

    var service: ucux.frame.api.impl.SessionService? = null

    private fun checkService() {
        if (null == service) {
            service = ApiClient.getInstance().retrofit.create(ucux.frame.api.impl.SessionService::class.java)
        }
    }

    fun getCloudSDs(): Observable<kotlin.collections.List<ucux.entity.session.sd.AppSD>> {
        checkService()
        return service!!.getCloudSDs().flatMap(ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER))
    }

    fun getCloudSD(sdid: Long): Observable<ucux.entity.session.sd.AppSD?> {
        checkService()
        return service!!.getCloudSD(sdid = sdid).flatMap(ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER))
    }

    fun getCloudSDMsgs(sdid: Long): Observable<ucux.entity.session.sd.CloudSDMsg> {
        checkService()
        return service!!.getCloudSDMsgs(sdid = sdid).flatMap(ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER))
    }

    fun delCloudSDMsg(sdid: Long, maxMsgID: Long): Observable<Any> {
        checkService()
        // maxMsgID is passed with sdid to bound which messages of that SD are deleted.
        return service!!.delCloudSDMsg(sdid = sdid, maxMsgID = maxMsgID).flatMap(ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER))
    }
}
