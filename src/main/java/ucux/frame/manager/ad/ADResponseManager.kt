/*
 * Records and reports impressions and clicks for ads whose ADSrc is 2, and opens ad links.
 * tryResponseView and tryResponseClick check whether a record for the ad and op type already
 * exists. If none does, they request each tracking URL with the cached user agent, and every
 * completed request saves a record. Records go to the greenDAO database when DBManager is
 * connecting; otherwise they go to an in-memory list that is mirrored as JSON in PBCache.
 * uploadADResponseToServer moves that list into the database, sends unsent rows and prunes old
 * ones, and startUploadInterval repeats it every UPLOAD_INTERVAL seconds.
 */
package ucux.frame.manager.ad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

import easy.kotlin.isNullOrEmpty

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import ms.frame.network.MSApi

import rx.Observable
import rx.Subscription

import ucux.entity.common.AD
import ucux.entity.common.ADResponse
import ucux.entity.dao.ADResponseDao
import ucux.frame.FrameApp
import ucux.frame.api.PublicApi
import ucux.frame.api.bean.ApiBeanCreator
import ucux.frame.app.printDebug
import ucux.impl.ADData
import ucux.json.toJson
import ucux.json.toObjectList
import ucux.lib.config.BsConfig
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.PBCache
import ucux.mgr.db.DBManager

object ADResponseManager {

    const val TAG="ADResponseManager"
    //上传广告反馈记录到服务器间隔时间3600s,也就是一个小时
    const val UPLOAD_INTERVAL=3600L

    /**
     * Holds the running interval subscription. startUploadInterval always calls stopUploadInterval
     * before replacing it, so calls made through these two methods leave at most one interval
     * active.
     */
    internal var mUploadIntervalTask:Subscription?=null

    /**
     * Builds a fresh record with Cnt 1 and the current time as CreateDate, identifying the device
     * through ApiBeanCreator.getSdkUid().
     */
    fun switchADToResponse(ad: AD,uid:Long,optype:Int): ADResponse {
        return ADResponse().apply {
            ADID=ad.ADID
            ADSpaceID=ad.ADSpaceID
            UID=uid
            DevID=ApiBeanCreator.getSdkUid()
            this.OpType=optype
            Cnt=1
            CreateDate= Date()
        }
    }

    /**
     * Selects only rows whose IsUpload is false; this is the batch that uploadADResponseToServer
     * sends.
     */
    fun queryUnUploadADResponsesDB():List<ADResponse>?{
        return DBManager.instance().daoSession.aDResponseDao.
                queryBuilder().where(ADResponseDao.Properties.IsUpload.eq(false)).list()
    }

    /**
     * Runs only after the server call has emitted, so records stay unsent when the request fails.
     */
    fun updateForADResponseUploadSuccess(list:List<ADResponse>){
        val dao=DBManager.instance().daoSession.aDResponseDao
        list.forEach {
            it.isUpload=true
        }
        // Writes the marked records back in a single transaction.
        dao.insertOrReplaceInTx(list)
        //保留一个星期
        val oldTime=Date().time-7*24*3600*1000L
        // Removes every row older than seven days (604,800,000 ms), whether or not it was
        // uploaded.
        dao.queryBuilder().where(ADResponseDao.Properties.CreateDate.lt(oldTime)).buildDelete()
        .executeDeleteWithoutDetachingEntities()
    }

    /**
     * Answers whether an ad was already reported for an op type. When the database is not
     * connecting it reads the temp list instead, which yields an empty list rather than null.
     */
    fun queryADResponseDB(adid:Long,optype:Int):List<ADResponse>?{
        if (DBManager.instance().isConnecting){
            return DBManager.instance().daoSession.aDResponseDao.
                    queryBuilder().where(ADResponseDao.Properties.ADID.eq(adid),
                    ADResponseDao.Properties.OpType.eq(optype)).list()
        }else{
            return mADResponsesTemp.filter {
                it.ADID==adid&&it.opType==optype
            }
        }
    }

    /**
     * Restored lazily from PBCache on first access; empty or unparsable JSON gives an empty list.
     * Each offline save rewrites the whole list to PBCache, so it survives a restart until it is
     * flushed.
     */
    val mADResponsesTemp:MutableList<ADResponse> by lazy {
        val json= PBCache.getADResponsesTempJson()
        if (json.isNullOrEmpty()) {
            arrayListOf<ADResponse>()
        }else{
            try{
                json.toObjectList(ADResponse::class.java) as MutableList<ADResponse>? ?: arrayListOf()
            }catch(e:Exception){
                e.printStackTrace()
                arrayListOf<ADResponse>()
            }
        }
    }

    fun saveADResponsesDB(ads:List<ADResponse>){
        if (ads.isNullOrEmpty()){
            return
        }
        if (DBManager.instance().isConnecting) {
            val dao=DBManager.instance().daoSession.aDResponseDao
            ads.forEach{
                // Deleting any existing ADID/OpType row before inserting keeps at most one row per
                // pair for records written through these save methods.
                dao.queryBuilder().where(ADResponseDao.Properties.ADID.eq(it.ADID),ADResponseDao.Properties.OpType.eq(it.OpType)).buildDelete()
                        .executeDeleteWithoutDetachingEntities()
                dao.insertOrReplace(it)
            }
        } else{
            // Offline records are appended without de-duplication, then the whole list is
            // persisted again.
            mADResponsesTemp.addAll(ads)
            PBCache.setADResponsesTempJson(mADResponsesTemp.toJson())
        }
    }

    fun saveADResponseDB(adResponse: ADResponse){
        if (DBManager.instance().isConnecting) {
            val dao=DBManager.instance().daoSession.aDResponseDao
            dao.queryBuilder().where(ADResponseDao.Properties.ADID.eq(adResponse.ADID),ADResponseDao.Properties.OpType.eq(adResponse.OpType)).buildDelete()
            .executeDeleteWithoutDetachingEntities()
            dao.insertOrReplace(adResponse)
        } else{
            mADResponsesTemp.add(adResponse)
            PBCache.setADResponsesTempJson(mADResponsesTemp.toJson())
        }
    }

    /**
     * 尝试进行展示曝光
     * @param ad 广告体
     */
    fun tryResponseView(ad:AD?){
        if (ad==null){
            return
        }
        // For example, the first call for an ad posts its viewUrl with opType 1. Once any of those
        // requests has completed, a record exists and later calls for the same ad do nothing.
        if (ad.ADSrc==2){
            //只处理第三方广告
            val opType=1
            val caches=queryADResponseDB(ad.ADID,opType)
            if (caches.isNullOrEmpty()){
                //未曝光过，则进行曝光反馈
                postThirdPartADResponse(ad,ad.viewUrl,opType)
            }
        }
    }

    /**
     * 解析json格式的地址集后进行上报
     * @param ad 广告体
     * @param urlArrayJson 要上报的地址集json
     * @param optype 上报类型
     */
    fun postThirdPartADResponse(ad:AD,urlArrayJson:String?,optype:Int){
        if (urlArrayJson.isNullOrEmpty()){
            return
        }
        try{
            // viewUrl holds a JSON array of URLs; any parse error is only logged, so nothing is
            // posted.
            val urlArray=urlArrayJson!!.toObjectList(String::class.java)
            if (!urlArray.isNullOrEmpty()){
                postThirdPartADResponse(ad,urlArray!!,optype)
            }
        }catch(e:Throwable){
            e.printStackTrace()
        }
    }

    /**
     * 处理第三方广告 AD上报以及点击上报
     * @param ad 广告体
     * @param urlArray 要上报的地址集
     * @param optype 上报类型
     */
    fun postThirdPartADResponse(ad:AD,urlArray:List<String>,optype:Int){
        if (urlArray.isNullOrEmpty()){
            return
        }
        // The first access computes the user agent on the calling thread, before any Rx scheduling
        // happens.
        val userAgent=userAgentCache
        Observable.from(urlArray)
                .flatMap { url ->
                    val u=url.replace(utcTimePH,"${getUtcTime()}")
                    printDebug("曝光or点击广告准备 url=$u",TAG)
                    PublicApi.responseAd(userAgent,u)
                            .doOnCompleted {
                                // Runs once per completed URL request. Three URLs therefore save
                                // three records: the database keeps one of them, while the offline
                                // temp list keeps all three.
                                val data=switchADToResponse(ad, AppDataCache.instance().uid, optype)
                                saveADResponseDB(data)
                            }
                }
                .compose(MSApi.ApiSchedulers())
                .subscribe({
                    printDebug("曝光or点击广告成功",TAG)
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * 尝试对广告进行点击反馈上传
     * @param ad 广告体
     */
    fun tryResponseClick(ad:AD,urlArray:List<String>){
        // Clicks use opType 2 and are reported only once per ad, as tracked by queryADResponseDB.
        if (ad.ADSrc==2&&!urlArray.isNullOrEmpty()){
            val opType=2
            val caches=queryADResponseDB(ad.ADID,opType)
            if (caches.isNullOrEmpty()){
                //未广告点击过，则进行点击反馈
                postThirdPartADResponse(ad,urlArray,opType)
            }
        }
    }

    fun getUtcTime():Long{
       // Returns epoch milliseconds, which do not depend on the device time zone.
       return   Calendar.getInstance().timeInMillis
    }

    const val utcTimePH=".UTC_TS."

    const val downXPH=".AD_CLK_PT_DOWN_X."
    const val downYPH=".AD_CLK_PT_DOWN_Y."

    const val upXPH=".AD_CLK_PT_UP_X."
    const val upYPH=".AD_CLK_PT_UP_Y."

    const val downRawXPH=".SCRN_CLK_PT_DOWN_X."
    const val downRawYPH=".SCRN_CLK_PT_DOWN_Y."

    const val upRawXPH=".SCRN_CLK_PT_UP_X."
    const val upRawYPH=".SCRN_CLK_PT_UP_Y."


    /**
     * On API 17 and above it uses the WebView default user agent, falling back to the http.agent
     * system property if that throws. If the result is still empty, it reads the user agent from a
     * new WebView, which Android requires to be created on the UI thread.
     */
    fun getUserAgentValue():String{
        var u = if (Build.VERSION.SDK_INT >= 17) {
            try {
                WebSettings.getDefaultUserAgent(FrameApp.instance())
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }

        } else {
            System.getProperty("http.agent")
        }
        val uStr=if (u.isNullOrEmpty()){
            val agent = WebView(FrameApp.instance()).settings.userAgentString
            printDebug("userAgent2 String = " + agent + " ")
            agent
        }else {
            // 非可打印ASCII字符转义为\uXXXX形式
            val sb = StringBuffer()
            var i = 0
            val length = u.length
            while (i < length) {
                val c = u[i].toInt()
                if (c <= 0x1f || c >= 0x7f) {
                    sb.append(String.format("\\u%04x", c))
                } else {
                    sb.append(u[i])
                }
                i++
            }
            printDebug("userAgentCache String = " + sb + " ")
            sb.toString()
        }
        return uStr
    }

    /**
     * Computed once per process and reused for every tracking request.
     */
    val userAgentCache by lazy {
        getUserAgentValue()
    }

    /**
     * 上传本地广告反馈记录到服务器
     */
    fun uploadADResponseToServer(){
        printDebug("准备上传本地广告反馈记录到服务器",TAG)
        try {
            // Temp records are flushed into the database first, and only while it is connecting,
            // so the query below also sees them. A failed flush is logged and the upload still
            // proceeds.
            if (!mADResponsesTemp.isNullOrEmpty()) {
                if (DBManager.instance().isConnecting) {
                    printDebug("本地包含广告反馈记录，转存到数据库",TAG)
                    saveADResponsesDB(mADResponsesTemp)
                    mADResponsesTemp.clear()
                    PBCache.setADResponsesTempJson("")
                    printDebug("转存记录成功",TAG)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            printDebug("转存记录成功失败：${e.message}",TAG)
        }
        val list=queryUnUploadADResponsesDB()
        // An empty result means there is nothing to send, so no request is made.
        if (list.isNullOrEmpty()){
            printDebug("本地无上传记录",TAG)
            return
        }
        PublicApi.addADHubDetail(list!!)
                .map {
                    updateForADResponseUploadSuccess(list)
                    it
                }
                .compose(MSApi.ApiSchedulers())
                .subscribe({
                    printDebug("本次上传${list.size}条广告反馈记录到服务器",TAG)
                }, {
                    printDebug("上传本地广告反馈记录到服务器失败：${it.message}",TAG)
                    it.printStackTrace()
                })

    }

    /**
     * 开始间隔上传
     */
    fun startUploadInterval(){
        try{
            stopUploadInterval()
            // The first upload runs one interval after start, then once per interval. An exception
            // thrown by the upload, for example from its database query, reaches onError and ends
            // the interval until it is started again.
            mUploadIntervalTask=Observable.interval(UPLOAD_INTERVAL,UPLOAD_INTERVAL,TimeUnit.SECONDS)
                    .map {
                        uploadADResponseToServer()
                    }
                    .compose(MSApi.ApiSchedulers())
                    .subscribe({}, {
                        it.printStackTrace()
                    })
        }catch(e:Throwable){
            e.printStackTrace()
        }
    }

    /**
     * 停止间隔上传
     */
    fun stopUploadInterval(){
        mUploadIntervalTask?.unsubscribe()
        mUploadIntervalTask=null
    }

    /**
     * 处理广告点击事件
     * @return 是否处理点击事件
     */
    fun handleADClick(context:Context,data: ADData):Boolean{
        printDebug("处理广告点击行为",TAG)
        val deeplink=data.deeplinkUrl
        if (data.ADSrc==2&&!deeplink.isNullOrEmpty()){
           printDebug("deeplink广告点击行为  deeplink＝$deeplink",TAG)
            try{
                val dIt = Intent()
                dIt.data = Uri.parse(deeplink)
                context.startActivity(dIt)
                printDebug("deeplink 对应的intent存在，加载intent",TAG)
                return true
            }catch(e:Exception){
                e.printStackTrace()
                printDebug("deeplink 对应的intent不存在，加载url ＝${data.linkUrl}",TAG)
                return loadADUrl(context,data.linkUrl,false)
            }
        }else {
            printDebug("加载广告 url＝${data.linkUrl} src＝${data.ADSrc}",TAG)
            // For example, an ADSrc 2 ad without a deeplink opens in the browser, while any other
            // ADSrc value opens inside the app.
            return loadADUrl(context, data.linkUrl,!(data.ADSrc == 2))
        }
    }

    /**
     * 加载广告链接
     * @param context 上下文
     * @param url 加载链接
     * @param isInnerOpen 是否应用内打开 true->应用内打开 false-> 浏览器打开
     * @return 是否加载URL
     */
    fun loadADUrl(context:Context,url:String?,isInnerOpen:Boolean=true):Boolean{
        // A null or empty URL opens nothing and returns false.
        if (url.isNullOrEmpty()){
           return false
        }
        if (isInnerOpen){
            FrameApp.instance().uxDelegate.onLinkTextUrlClick(context,url!!)
        }else{
            // For browser opening, the URL is first passed through BsConfig.wrapBrowserMenuForUrl
            // with "1" before it is handed to uxDelegate.
            var wapUrl=BsConfig.wrapBrowserMenuForUrl(url,"1")
            FrameApp.instance().uxDelegate.onLinkTextUrlClick(context,wapUrl)
        }
        return true
    }
}
