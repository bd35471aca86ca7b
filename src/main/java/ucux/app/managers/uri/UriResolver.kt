/*
 * Resolves a scanned or received string into an app action: trySwitch pulls an app-schema URI out
 * of the content, and resolver routes it through the schema path or, failing that, through
 * plain-text handling. On the schema path, resolverSchema lets MdlBelmerex intercept first, and
 * processSchema then launches a matching intent. When no intent matches, resolverAction dispatches
 * on the URI host to the UriHelper handlers. Text that yields no schema goes to resolverNormal,
 * which opens web links in the inner browser and shows everything else as a typed QRResult.
 */
package ucux.app.managers.uri

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment

import ms.frame.manager.MSLogger

import ucux.app.entity.QRResult
import ucux.app.entity.QRResult.QRType
import ucux.app.utils.PBIntentUtl
import ucux.frame.manager.uri.UriBiz
import ucux.lib.config.Cnst
import ucux.lib.config.UriConfig
import ucux.mdl.belmerex.app.MdlBelmerex

/**
 * @描述 负责分析一个Uri地址
 */
object UriResolver {

    /**
     * Log tag shared by every MSLogger call in this object.
     */
    val TAG = "UriResolver"

    /**
     * 主动解析Schema
     */
    fun trySwitch(content: String): String? {
        // Cloud-schema content is first rewritten by UriBiz, and every later check runs on that
        // rewritten value rather than the raw input.
        var url = UriBiz.switchForCloudSchema(content)
        MSLogger.d(TAG, "［trySwitch］ URL:  $content\n处理之后:  $url")
        val targetUrl: String?
        val lowerUrl = url.toLowerCase()
        val schema = UriConfig.SCHEMA;
        if (lowerUrl.startsWith(schema)) {
            targetUrl = url
        } else if (lowerUrl.startsWith("http") && lowerUrl.contains(Uri.encode(UriConfig.SCHEMA, null).toLowerCase())) {
            url = Uri.decode(url)
            MSLogger.d(TAG, "［trySwitch］ 解码URL:  $url")
            val sIndex = url.indexOf(UriConfig.SCHEMA);
            // A result of -1 (not found after decoding) or 0 (already at the start) leaves the URL
            // whole.
            if (sIndex > 0) {
                url = url.substring(sIndex)
            }
            return url;
        } else if (lowerUrl.startsWith("http") && lowerUrl.contains(UriConfig.SCHEMA)) {
            val sIndex = url.indexOf(UriConfig.SCHEMA)
            if (sIndex > 0) {
                url = url.substring(sIndex)
            }
            targetUrl = url
        } else {
            targetUrl = null
        }
        return targetUrl
    }

    /**
     * Context and Fragment callers are wrapped in a SchemaTarget so both share one resolution
     * path.
     */
    fun resolver(context: Context, content: String) {
        resolver(SchemaContext.createSchemaTarget(context), content)
    }

    fun resolver(context: Fragment, content: String) {
        resolver(SchemaContext.createSchemaTarget(context), content)
    }

    /**
     * 自动分析解析所有的结果
     *
     * @param context
     * @param content
     */
    fun resolver(context: SchemaTarget, content: String) {
        val target = trySwitch(content)
        // With no schema found, the raw content is handled as plain text, and only when the target
        // has a context; otherwise nothing happens.
        if (target.isNullOrEmpty()) {
            if (null != context.context) {
                resolverNormal(context.context!!, content)
            }
        } else {
            resolverSchema(context, target!!)
        }
    }

    /**
     * 解析网络链接schema
     *
     * @param schemaContext
     * @param source
     */
    private fun resolverSchema(schemaContext: SchemaTarget, source: String) {
        // Without a context nothing is launched; MdlBelmerex gets the first chance to consume the
        // schema, and returning true stops further handling.
        val c = schemaContext.context
        if (c != null) {
            if (!MdlBelmerex.shouldInterceptSchema(source, c)) {
                processSchema(schemaContext, source)
            }
        }
    }

    /**
     * 处理一个网络schema
     *
     * @param ctx    上下文
     * @param source
     */
    fun processSchema(ctx: Context, source: String) {
        processSchema(SchemaContext.createSchemaTarget(ctx), source)
    }

    fun processSchema(schemaContext: SchemaTarget, source: String) {
        MSLogger.d(TAG, "processSchema:  " + source)
        // The raw URI is kept for the callback query and the host fallback, while the
        // UriBiz-generated intent is what gets launched.
        val resultUri = Uri.parse(source);
        val uri = UriBiz.genUxIntent(resultUri)
        val isExits = UriBiz.isUxIntentExisting(schemaContext.context, uri)
        val actionSuccess: Boolean
        if (isExits) {
            val backCallUri = resultUri.getQueryParameter("callback");
            // A non-empty "callback" parameter means the caller expects a result, so the launch
            // uses startActivityForResult with the anonymous-intent request code.
            if (!backCallUri.isNullOrEmpty()) {
                schemaContext.startActivityForResult(uri, Cnst.RQ.RQ_ANONYMOUS_INTENT)
            } else {
                schemaContext.startActivity(uri)
            }
            actionSuccess = true
        } else {
            actionSuccess = false
        }
        if (!actionSuccess) {
            // When no activity resolves the intent, the host-based dispatcher runs instead; the
            // context is asserted non-null here, so a SchemaTarget without one throws.
            resolverAction(schemaContext.context!!, resultUri)
        }
    }

    /**
     * 按 host 分发 schema 操作
     */
    fun resolverAction(ctx: Context, uri: Uri) {
        MSLogger.d(TAG, "resolverAction:  " + uri.toString())
        // Hosts are compared case-insensitively; a null host matches none of them and falls
        // through to unrecognizedAction.
        val host = uri.host
        if ("vcard".equals(host, ignoreCase = true)) {
            UriHelper.showVCard(ctx, uri)
        } else if ("event".equals(host, ignoreCase = true)) {
            UriHelper.onEventHandle(ctx, uri)
        } else if ("weburl".equals(host, ignoreCase = true)) {
            UriHelper.showBrowser(ctx, uri)
        } else if ("sendinfo".equals(host, ignoreCase = true)) {
            UriHelper.sendInfo(ctx, uri)
        } else if ("getqrcode".equals(host, ignoreCase = true)) {
            UriHelper.showQrCodeScan(ctx, uri)
        } else if ("sendfblog".equals(host, ignoreCase = true)) {
            UriHelper.sendBlog(ctx, uri)
        } else if ("viewfblog".equals(host, ignoreCase = true)) {
            UriHelper.viewFBlog(ctx, uri)
        } else if ("sendpm".equals(host, ignoreCase = true)) {
            UriHelper.sendPm(ctx, uri)
        } else if ("sendmp".equals(host, ignoreCase = true)) {
            UriHelper.sendMP(ctx, uri)
        } else if ("groupchat".equals(host, ignoreCase = true)) {
            UriHelper.sendGroupChat(ctx, uri)
        } else if ("draftbox".equals(host, ignoreCase = true)) {
            UriHelper.openUriIntent(ctx, uri)
        } else if ("pay".equals(host, ignoreCase = true)) {
            UriHelper.wxPay(ctx, uri, null)
        } else if ("album".equals(host, ignoreCase = true)) {
            UriHelper.openUriIntent(ctx, uri)
        } else if ("gfile".equals(host, ignoreCase = true)) {
            UriHelper.openUriIntent(ctx, uri)
        } else if ("course".equals(host, ignoreCase = true)) {
            UriHelper.openUriIntent(ctx, uri)
        } else if ("system".equals(host, ignoreCase = true)) {
            resolverSystemAction(ctx, uri)
        } else if ("view".equals(host, ignoreCase = true)) {
            resolveViewAction(ctx, uri)
        } else {
            UriHelper.unrecognizedAction(ctx, uri)
        }
    }

    /**
     * /fblogmain
     * /fblogtopic?roomid=&topicid=
     * /cmtmain
     *
     * @param ctx
     * @param uri
     */
    private fun resolveViewAction(ctx: Context, uri: Uri) {
        // Unlike the host and system checks, this when matches the path exactly, so "/FblogTopic"
        // lands in the empty else branch and does nothing.
        when (uri.path) {
            "/fblogtopic" -> {
                //微博圈子
                var roomid = uri.getQueryParameter("roomid");
                var topicid = uri.getQueryParameter("topicid");
                val topic: Long
                val room: Long
                try {
                    // A missing parameter gives parseLong a null, which also throws
                    // NumberFormatException, so an absent or non-numeric topicid or roomid reports
                    // the URI as unrecognized.
                    topic = java.lang.Long.parseLong(topicid)
                    room = java.lang.Long.parseLong(roomid)
                } catch (e: NumberFormatException) {
                    UriHelper.unrecognizedAction(ctx, uri)
                    return
                }
                UriHelper.viewTopic(ctx, topic, room)
            }
            "/fblogmain" -> {
                //微博主页
                UriHelper.viewFBlog(ctx, uri)
            }
            "/cmtmain" -> {

            }
            else -> {

            }
        }
    }

    /**
     * 解析 system 操作
     *
     * @param context
     * @param uri syncfunc
     */
    private fun resolverSystemAction(context: Context, uri: Uri) {
        // An unknown system path does nothing at all; it is not passed to unrecognizedAction.
        val path = uri.path
        if ("/syncfunc".equals(path, ignoreCase = true)) {
            UriBsHelper.syncFuncControl(context, uri)
        } else if ("/openapp".equals(path, ignoreCase = true)) {
            UriHelper.openApp(context, uri)
        } else if ("/cmd".equals(path, ignoreCase = true)) {
            UriHelper.doSystemCmd(context, uri)
        }
    }

    private fun resolverNormal(context: Context, source: String) {
        MSLogger.d(TAG, "resolverNormal:  " + source)
        // Prefixes are tested on the lowercased copy, but substrings are cut from the original.
        // The lengths are equal, so the case of the content after the prefix is kept.
        val lowerSource = source.toLowerCase()
        if (lowerSource.startsWith("urlto:") || lowerSource.startsWith("http://") || lowerSource.startsWith("https://") || lowerSource.startsWith("www.")) {
            // url
            var tempSource = ""
            if (lowerSource.startsWith("urlto:")) {
                tempSource = source.substring("urlto:".length)
            } else if (lowerSource.startsWith("www")) {
                tempSource = "http://$source"
            } else {
                tempSource = source
            }
            PBIntentUtl.runInnerBrowser(context, tempSource)
        } else {
            // Non-web content gets a QRResult whose type comes from its scheme prefix, with the
            // prefix stripped: "tel:123" gives TEL with content "123".
            val result = QRResult()
            if (lowerSource.startsWith("smsto:")) {
                val tempSource = source.substring("smsto:".length)
                result.content = tempSource
                result.qrType = QRType.SMS
            } else if (lowerSource.startsWith("mailto:")) {
                result.qrType = QRType.MAIL
                val tempSource = source.substring("mailto:".length)
                result.content = tempSource
            } else if (lowerSource.startsWith("tel:")) {

                result.qrType = QRType.TEL
                val tempSource = source.substring("tel:".length)
                result.content = tempSource
            } else if (lowerSource.startsWith("geo:")) {
                result.qrType = QRType.GEO
                val tempSource = source.substring("geo:".length)
                result.content = tempSource
            } else if (lowerSource.startsWith("wifi:")) {
                result.qrType = QRType.WIFI
                val tempSource = source.substring("wifi:".length)
                result.content = tempSource
            } else {
                // Unmatched text is shown unchanged, typed as Other.
                result.qrType = QRType.Other
                result.content = source

            }
            UriHelper.showQrResultText(context, result)
        }
    }
}
