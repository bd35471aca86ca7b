/*
 * Reports views and clicks of ads whose ADSrc is 2 by calling their tracking URLs, and routes ad
 * clicks to a deeplink or a web page. After a tracking call completes, a row is written to
 * ADMgr.dao, and later view or click calls for the same ADID and OpType are skipped once such a
 * row exists. A timer started by startUploadInterval sends the unuploaded rows to the server every
 * hour and marks them uploaded. postThirdPartADResponse is the shared path for both views and
 * clicks.
 */
package ucux.mdl.common.ad

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.isNullOrEmpty

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription

import ucux.core.browser.BrowserSupport
import ucux.core.net.base.apiScheduler
import ucux.entity.common.AD
import ucux.entity.common.ADResponse
import ucux.frame.FrameApp
import ucux.frame.api.bean.ApiBeanCreator
import ucux.frame.app.printDebug
import ucux.impl.ADData
import ucux.mdl.common.api.CommonApiImpl
import ucux.mgr.cache.AppDataCache

object ADResponseManager {

    const val TAG = "ADResponseManager"

    /**
     * Counted in seconds because startUploadInterval passes TimeUnit.SECONDS, so 60 * 60 gives
     * 3600 s, used as both the first delay and the period.
     */
    const val UPLOAD_INTERVAL = 60 * 60L //每小时上传一次远程服广告反馈记录

    //region url PH

    //数据上报的url宏:时间戳
    const val utcTimePH = ".UTC_TS."
    //数据上报的url宏:广告点击点（点下）
    const val downXPH = ".AD_CLK_PT_DOWN_X."
    const val downYPH = ".AD_CLK_PT_DOWN_Y."
    //数据上报的url宏：广告点击点（抬起）
    const val upXPH = ".AD_CLK_PT_UP_X."
    const val upYPH = ".AD_CLK_PT_UP_Y."
    //数据上报的url宏：屏幕坐标
    const val downRawXPH = ".SCRN_CLK_PT_DOWN_X."
    const val downRawYPH = ".SCRN_CLK_PT_DOWN_Y."
    const val upRawXPH = ".SCRN_CLK_PT_UP_X."
    const val upRawYPH = ".SCRN_CLK_PT_UP_Y."

    //endregion

    //region 记录广告点击和曝光

    val userAgentCache: String by lazy { getUserAgentValue() }

    /**
     * 记录广告点击或曝光行为（精简版）
     */
    fun tryResponseView(ad : AD?) {
        ad?.let {
            // Inside the inline let this return leaves tryResponseView itself, so only ADSrc 2 ads
            // are reported.
            if (ad.ADSrc != 2) return
            // OpType 1 marks a view and 2 a click; the pair (ADID, OpType) is the key used to skip
            // repeats.
            val OpType = 1
            val cache = ADMgr.dao.queryADResponseList(ad.ADID, OpType)
            if (cache == null || cache.isEmpty()) {
                // viewUrl is a JSON array string, so this goes through the String overload that
                // parses it first.
                postThirdPartADResponse(ad, ad.viewUrl, OpType)
            }
        }
    }

    fun tryResponseClick(ad: AD, urlArray: List<String>) {
        if (ad.ADSrc != 2) {
            //非三方广告，不上传
            return
        }
        if (urlArray.isNotEmpty()) {
            val OpType = 2
            val cache = ADMgr.dao.queryADResponseList(ad.ADID, OpType)
            if (cache == null || cache.isEmpty()) {
                //无重复点击事件
                postThirdPartADResponse(ad, urlArray, OpType)
            }
        }
    }

    fun postThirdPartADResponse(ad: AD, urlArrayJson: String?, OpType: Int) {
        // Parse errors are printed and swallowed, so a bad JSON string reports nothing; for
        // example, ["a","b"] becomes two URLs.
        if (!isNullOrEmpty(urlArrayJson)) {
            try {
                val urlArray = toObjectList(urlArrayJson!!, String::class.java)
                if(urlArray != null && urlArray.isNotEmpty()) {
                    postThirdPartADResponse(ad, urlArray, OpType)
                }
            }catch(e:Throwable){
                e.printStackTrace()
            }
        }
    }

    fun postThirdPartADResponse(ad: AD, urlArray: List<String>, OpType: Int) {
        if (urlArray.isNotEmpty()) {
            // The first read of the lazy property runs getUserAgentValue, and every later post
            // reuses that string.
            val userAgent = userAgentCache
            val pipeline =
                Observable.from(urlArray)
                            .flatMap { url ->
                                var url_form2 = url.replace(utcTimePH, getUtcTime().toString())
                                printDebug("曝光or点击广告准备 url=" + url_form2, TAG)
                                CommonApiImpl.responseAd(userAgent, url_form2)
                                    .doOnCompleted {
                                        val post = switchADToResponse(ad, AppDataCache.instance().uid, OpType)
                                        ADMgr.dao.insertOrReplaceADResponse(post)
                                    }
                            }
            // The success callback runs once per emitted response. Through flatMap, an error from
            // any URL ends the whole stream and goes to the error callback.
            pipeline.apiScheduler().subscribe({
                printDebug("曝光or点击广告成功", TAG)
            }, {
                it.printStackTrace()
            })
        }
    }

    fun getUtcTime(): Long {
        // timeInMillis is epoch time and does not depend on the time zone.
        val cal = Calendar.getInstance()
        return cal.timeInMillis
    }

    /**
     * 将广告数据转成上报的数据实体
     */
    fun switchADToResponse(ad: AD, uid: Long, optype: Int): ADResponse {
        var bean = ADResponse()
        bean.ADID = ad.ADID
        bean.ADSpaceID = ad.ADSpaceID
        bean.UID = uid
        bean.DevID = ApiBeanCreator.sdkUid
        bean.OpType = optype
        // Each row counts one event, taking its time of creation and the device id from
        // ApiBeanCreator.sdkUid.
        bean.Cnt = 1
        bean.CreateDate = Date()
        return bean
    }

    /**
     * 获取ua，非可见ASCII字符会被转成\uXXXX形式
     */
    fun getUserAgentValue(): String {
        var userAgent: String?
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                // On API 17+ the system default is used, and the http.agent property is used if
                // that call throws.
                userAgent = android.webkit.WebSettings.getDefaultUserAgent(FrameApp.instance()!!)
            } catch (e: Exception) {
                userAgent = System.getProperty("http.agent")
            }
        }else{
            userAgent = System.getProperty("http.agent")
        }
        // encode http header
        if (isNullOrEmpty(userAgent)) {
            // Creating a WebView requires the main thread, so this fallback is only valid there.
            val webview = android.webkit.WebView(FrameApp.instance()!!)
            val webSettings = webview.getSettings()
            userAgent = webSettings.getUserAgentString()
            printDebug("userAgent2 String = " + userAgent + " ")
        } else {
            val userAgentStr = StringBuffer()
            for (i in 0..(userAgent!!.length - 1)) {
                val value = userAgent!!.get(i);
                if (value.code > 0x1f && value.code < 0x7f) {
                    userAgentStr.append(value)
                } else {
                    val str = String.format("\\u%04x", value.code)
                    userAgentStr.append(str)
                }
            }
            printDebug("userAgentCache String = " + userAgentStr + " ")
            return userAgentStr.toString()
        }
        // Only reached on the WebView path, and that value is returned without escaping.
        return userAgent
    }

    /**
     * 将没上传成功的反馈记录上传到服务器
     */
    fun uploadADResponseToServer() {
        printDebug("准备上传本地广告反馈记录到服务器", TAG)
        val list = ADMgr.dao.queryUnUploadADResponseList()
        if (list == null || list.isEmpty()) {
            printDebug("本地无上传记录", TAG)
            return
        }
        val observable = CommonApiImpl.addADHubDetail(list)
            .map {
                // Rows are marked uploaded only after the API emits. On failure they stay
                // unuploaded for the next tick, and rows added after the query wait for a later
                // run.
                ADMgr.dao.insertOrReplaceAdResponseForUploadSuccess(list)
                it
            }
        observable.apiScheduler()
            .subscribe ({
                printDebug("本次上传" + list.size + "条广告反馈记录到服务器", TAG)
            }, {
                printDebug("上传本地广告反馈记录到服务器失败：" + it.message, TAG)
                it.printStackTrace()
            })
    }

    /**
     * Holds the hourly subscription so that stopUploadInterval can cancel it.
     */
    internal var mUploadIntervalTask : Subscription? = null

    /**
     * 定时上传
     * 每小时触发一次，上传记录到服务器
     */
    fun startUploadInterval() {
        try {
            // Cancelling first means that calling start again replaces the timer instead of adding
            // a second one.
            stopUploadInterval()
            var observable = Observable.interval(UPLOAD_INTERVAL, UPLOAD_INTERVAL, TimeUnit.SECONDS)
                .map {
                    // Each tick starts its own upload subscription, so network errors do not end
                    // the timer. An exception thrown here would end it.
                    uploadADResponseToServer()
                }
            mUploadIntervalTask = observable.apiScheduler()
                .subscribe({}, {
                    it.printStackTrace()
                })
        }catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 停止定时上传
     */
    fun stopUploadInterval() {
        // Does nothing when no timer is running.
        mUploadIntervalTask?.unsubscribe()
        mUploadIntervalTask = null
    }

    //endregion 记录

    //region 点击行为处理

    /**
     * 处理广告点击行为
     */
    fun handleADClick(context: Context, data: ADData): Boolean {
        printDebug("处理广告点击行为", TAG)
        val deeplink = data.deeplinkUrl
        if (data.adSrc == 2 && !isNullOrEmpty(deeplink)) {//三方广告尝试deeplink
            printDebug("deeplink广告点击行为  deeplink＝" + deeplink, TAG)
            try {
                // The Intent has data but no action. If no activity handles it, startActivity
                // throws, and control falls through to linkUrl.
                val dIt = Intent()
                dIt.setData(Uri.parse(deeplink))
                context.startActivity(dIt)
                printDebug("deeplink 对应的intent存在，加载intent", TAG)
                return true
            } catch (eIntent: Exception) {
                eIntent.printStackTrace()
                printDebug("deeplink 对应的intent不存在，加载url ＝" + data.linkUrl, TAG)
            }
            return loadADUrl(context, data.linkUrl, false)
        } else {//不用deeplink
            printDebug("加载广告 url＝" + data.linkUrl + " src＝" + data.adSrc, TAG)
            // Ads with ADSrc other than 2 open inside the app, while third-party ads without a
            // deeplink open outside it.
            val openInside = data.adSrc != 2
            return loadADUrl(context, data.linkUrl, openInside)
        }
    }

    fun loadADUrl(context: Context, url: String?, isInnerOpen: Boolean = true): Boolean {
        // Returns false only for a null or empty URL. Otherwise the URL is passed through
        // BrowserSupport and given to uxDelegate.onLinkTextUrlClick.
        if (isNullOrEmpty(url)) {
            return false
        }
        val wapUrl = BrowserSupport.appendBaseMoreMenuTypeWhenNotExist(url!!)
        FrameApp.instance().uxDelegate.onLinkTextUrlClick(context, wapUrl)
        return true
    }

    //endregion

}
