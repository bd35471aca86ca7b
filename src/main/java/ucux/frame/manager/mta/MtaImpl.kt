/*
 * Wraps the Tencent MTA statistics SDK behind the Mta interface as one shared object. active
 * starts the service and sets isEnable only when startup throws no MtaSDkException. Every tracking
 * and reporting method returns silently until that flag is true. Key/value pairs are packed into
 * java.util.Properties before being forwarded, and the tagged exception report is flattened into a
 * text message sent as an error.
 */
package ucux.frame.manager.mta

import android.content.Context
import android.util.Log

import com.tencent.stat.MtaSDkException
import com.tencent.stat.StatConfig
import com.tencent.stat.StatService

import java.util.Properties

import ucux.lib.LibApp

/**
 * MTA版本 3.4.7
 * 腾讯移动分析，接入分析
 * 实现类
 */
object MtaImpl : Mta {
    private const val TAG = "MtaImpl"

    /**
     * Becomes true only after a successful active call; callers can read it, but only this object
     * can change it.
     */
    var isEnable: Boolean = false
        private set

    override fun active(ctx: Context) {
        // A success makes later calls no-ops, while a failed start leaves the flag false so a
        // later call tries again.
        if (isEnable) {
            Log.d(TAG, "MTA已激活，不执行激活方法")
            return
        }

        try {
            //统计代码开始，建议在onCreate最开始调用，其中参数会显示在MTA网页版中(建议版本号和渠道号)
            StatService.startStatService(ctx.applicationContext, LibApp.instance().pfConfigs.getTencentMTAKey(), "3.4.7")

            //是否是调试模式，即控制台中日志
            StatConfig.setDebugEnable(LibApp.instance().isDebuggable)
            Log.d(TAG, "调试模式：" + LibApp.instance().isDebuggable)

            StatService.trackCustomEvent(ctx, "onCreate", "")

            isEnable = true
            Log.d(TAG, "MTA激活成功")
        } catch (e: MtaSDkException) {
            // Only MtaSDkException is caught here; the flag stays false and tracking stays
            // disabled.
            isEnable = false
            Log.d(TAG, "MTA激活失败")
        }
    }

    override fun trackCustomKVEvents(ctx: Context, eventId: String, keys: Array<String>, values: Array<String>) {
        if (!isEnable) {
            return
        }

        val prop = Properties()
        // Values are read by the key's index, so values must be at least as long as keys; pairs
        // with an empty side are skipped. For example, keys [a, b] with values [1, ""] sends
        // {a=1}, and the event is still sent even if no pair survives.
        for ((i, key) in keys.withIndex()) {
            val value = values[i]
            if (key.isNotEmpty() && value.isNotEmpty()) {
                prop.setProperty(key, value)
            }
        }
        trackCustomKVEvent(ctx, eventId, prop)
    }

    override fun trackCustomKVEvent(ctx: Context, eventId: String, key: String?, value: String?) {
        if (!isEnable) {
            return
        }

        // Unlike the array version, a rejected pair here sends no event at all.
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }

        val prop = Properties()
        prop.setProperty(key, value)

        trackCustomKVEvent(ctx, eventId, prop)
    }

    private fun trackCustomKVEvent(ctx: Context, eventId: String, prop: Properties) {
        StatService.trackCustomKVEvent(ctx, eventId, prop)
    }

    override fun trackBeginPage(ctx: Context, pageId: String?) {
        if (!isEnable) {
            return
        }

        if (pageId.isNullOrEmpty()) {
            return
        }

        StatService.trackBeginPage(ctx, pageId)
    }

    override fun trackEndPage(ctx: Context, pageId: String?) {
        if (!isEnable) {
            return
        }

        if (pageId.isNullOrEmpty()) {
            return
        }

        StatService.trackEndPage(ctx, pageId)
    }

    override fun reportException(ctx: Context, e: Throwable) {
        if (!isEnable) {
            return
        }

        StatService.reportException(ctx, e)
    }

    override fun reportException(ctx: Context, tag: String, e: Throwable) {
        if (!isEnable) {
            return
        }

        // The tag, the exception message (printed as "null" when absent) and one stack frame per
        // line are joined and sent through reportMessage as an error string.
        val msg = tag + "：" +
                "\nMessage:" + e.message +
                "\nStackTrace:" + e.stackTrace.joinToString("\n")
        reportMessage(ctx, msg)
    }

    override fun reportMessage(ctx: Context, msg: String) {
        if (!isEnable) {
            return
        }

        StatService.reportError(ctx, msg)
    }
}
