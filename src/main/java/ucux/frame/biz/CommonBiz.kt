/*
 * Holds app-level helpers for version checks, password checks, share-link building and URL
 * forwarding. checkUpdateVersion relies on compareVersionNames. Both createShareConfig overloads
 * pass their URL through wrapAppEnNameParamForOutletUrl. wrapParamForOutletContent sends content
 * links to BaseApi.setForwardUrls and writes the returned links back into the same content object.
 */
package ucux.frame.biz

import com.fenrovio.util.isNullOrEmpty

import ucux.core.net.base.ApiScheduler
import ucux.entity.base.VersionInfo
import ucux.entity.content.BaseContent
import ucux.entity.content.MultiWebPageContent
import ucux.entity.content.VCardContent
import ucux.entity.content.WebPageContent
import ucux.enums.UpdateType
import ucux.frame.FrameApp
import ucux.frame.api.BaseApi
import ucux.frame.api.SnsApi
import ucux.frame.delegate.ShareConfig
import ucux.mgr.cache.AppDataCache

import kotlin.jvm.JvmStatic

import rx.Observable

object CommonBiz {

    /**
     * 检测版本更新
     */
    fun checkUpdateVersion(ver: VersionInfo): UpdateType {

        val newVerStr = ver.curAppVer
        val minVerStr = ver.minAppVer

        val context = FrameApp.instance()

        val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // Throws if the package lookup returns null.
        val curVersionName = packInfo!!.versionName

        val type: UpdateType

        // Dot-separated parts are compared numerically, so "1.10.0" sorts after "1.9.0".
        if (compareVersionNames(curVersionName, newVerStr) < 0) {
            if (compareVersionNames(curVersionName, minVerStr) < 0)
                type = UpdateType.Force
            else
                type = UpdateType.Suggest
        } else
            type = UpdateType.None

        return type
    }

    /** Version names part by part, numerically where both parts are numbers: "1.10.0" sorts after "1.9.0". */
    @JvmStatic
    fun compareVersionNames(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // A missing part counts as "0", so "1.2" and "1.2.0" compare equal.
            val x = pa.getOrElse(i) { "0" }.trim()
            val y = pb.getOrElse(i) { "0" }.trim()
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            // Non-numeric parts fall back to a case-insensitive text comparison, so "2.a" sorts
            // before "2.B".
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y, true)
            if (c != 0) return c
        }
        return 0
    }

    fun isPasswordCorrect(input: String): Boolean {
        // Both sides go through the same wrapping, so the result is true exactly when the wrapped
        // forms match.
        return BaseApi.wrapMd5Password(input) == BaseApi.wrapMd5Password(AppDataCache.instance().password)
    }

    fun wrapAppEnNameParamForOutletUrl(url: String): String {

        var wrapedUrl = url

        // The check ignores case, so an existing "AppEnName=" is not added twice.
        if (!url.toLowerCase().contains("appenname=")) {
            wrapedUrl = if (url.contains("?"))
                "${url}&appenname=${FrameApp.instance().pfConfigs.appEnName}"
            else
                "${url}?appenname=${FrameApp.instance().pfConfigs.appEnName}"
        }

        return wrapedUrl
    }


    fun createShareConfig(type: ShareConfig.ShareType, bc: BaseContent, targetUrl: String): ShareConfig {
        var newTargetUrl = targetUrl
        // An empty URL stays empty and gets no parameter.
        if (!targetUrl.isNullOrEmpty()) {
            newTargetUrl = wrapAppEnNameParamForOutletUrl(targetUrl)
        }
        return ShareConfig(type, bc, newTargetUrl)
    }

    fun createShareConfig(type: ShareConfig.ShareType, bc: BaseContent): ShareConfig {

        var finalUrl = ""
        if (bc is WebPageContent) {
            var url = bc.url
            if (!url.startsWith("http"))
                url = "http://${url}"

            finalUrl = url

        } else if (bc is VCardContent) {
            var url = bc.url
            if (!url.startsWith("http"))
                url = "http://${url}"
            finalUrl = url
        }
        // Content that is neither a web page nor a vCard ends up with an empty target URL.
        return createShareConfig(type, bc, finalUrl)
    }

    // 将内容中的链接替换为服务端返回的转发链接
    fun wrapParamForOutletContent(baseContent: BaseContent): Observable<BaseContent> {

        if (baseContent is MultiWebPageContent) {
            // The top-level link and every message link are collected so that one request covers
            // them all.
            val urls = mutableListOf<String>()

            if (!baseContent.url.isNullOrEmpty()) {
                urls.add(baseContent.url)
            }

            baseContent.MsgList?.forEach {
                urls.add(it.url)
            }

            if (urls.isEmpty()) {
                return Observable.just(baseContent)
            } else {
                return BaseApi.setForwardUrls(urls)
                        .map {

                            // Every field equal to a returned source URL is replaced, so
                            // duplicates are all forwarded. The content is changed in place and
                            // the same object is emitted.
                            for (it in it) {
                                val sourceUrl = it.Url
                                val forwordUrl = it.ForwardUrl

                                if (sourceUrl == baseContent.url) {
                                    baseContent.url = forwordUrl
                                }

                                baseContent.MsgList?.forEach {
                                    if (sourceUrl == it.url)
                                        it.url = forwordUrl
                                }
                            }
                            baseContent
                        }
            }
        } else if (baseContent is WebPageContent) {

            return BaseApi.setForwardUrls(listOf(baseContent.url))
                    .map {
                        // Only the first result is used. A missing or empty forward URL leaves the
                        // original link.
                        val forwordUrl = it.firstOrNull()?.ForwardUrl
                        if (!forwordUrl.isNullOrEmpty())
                            baseContent.url = forwordUrl
                        baseContent
                    }
        } else {
            return Observable.just(baseContent)
        }
    }

    @JvmStatic
    fun execSyncAppFuncControlTask() {
        SnsApi.updateAllFuncControlAsync()
                .compose(ApiScheduler())
                .subscribe({}, {})
    }
}
