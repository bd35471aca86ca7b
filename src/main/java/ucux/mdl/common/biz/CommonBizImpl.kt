/*
 * Reads single cloud settings from the local DAO by key and interprets their Val text, while
 * syncCloudSetting refreshes those rows through the cloud API. JSON settings yield one field and
 * numeric ones are compared to 1. A missing, empty or unparsable value gives null or false rather
 * than an exception.
 */
package ucux.mdl.common.biz

import org.json.JSONObject

import rx.Observable

import ucux.frame.network.ApiResult
import ucux.entity.common.CloudSettingApiModel
import ucux.mdl.common.CommonSupport

object CommonBizImpl : CommonBiz {

    override fun getLBHelpLink(): String? {
        var url: String? = null
        val model = CommonSupport.getDao().queryCloudSetting("LBHelpLink")
        if (model != null && !model.Val.isNullOrEmpty()) {
            try {
                val j = JSONObject(model.Val)
                // getString throws if the "Android" key is absent; this is caught, so the result
                // stays null.
                url = j.getString("Android")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return url
    }

    override fun isRecentPMListPriority(): Boolean {
        var isPriority: Boolean = false
        val model = CommonSupport.getDao().queryCloudSetting("PMContactSelect")
        if (model != null && !model.Val.isNullOrEmpty()) {
            try {
                // For example, "1" gives true and "0" gives false, while "yes" throws
                // NumberFormatException and leaves false.
                isPriority = model.Val.toInt() == 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return isPriority
    }

    override fun getCopyright(): String? {
        var lbName: String? = null;
        val model = CommonSupport.getDao().queryCloudSetting("Copyright")
        if (model != null && !model.Val.isNullOrEmpty()) {
            try {
                val j = JSONObject(model.Val)
                lbName = j.getString("Name")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return lbName
    }

    override fun syncCloudSetting(): Observable<ApiResult<List<CloudSettingApiModel>>> {
        return CommonSupport.getCloudApi().getCloudSettings()
    }
}
