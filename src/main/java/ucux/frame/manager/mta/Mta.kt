/*
 * Lists the analytics operations that MtaManager forwards to. For a multi-value event, keys and
 * values are parallel arrays, with key i paired with value i.
 */
package ucux.frame.manager.mta

import android.content.Context

/**
 * 统计分析的接口
 */
interface Mta {
    fun active(ctx: Context)

    fun trackCustomKVEvents(ctx: Context, eventId: String, keys: Array<String>, values: Array<String>)

    fun trackCustomKVEvent(ctx: Context, eventId: String, key: String?, value: String?)

    fun trackBeginPage(ctx: Context, pageId: String?)

    fun trackEndPage(ctx: Context, pageId: String?)

    fun reportException(ctx: Context, e: Throwable)

    fun reportException(ctx: Context, tag: String, e: Throwable)

    fun reportMessage(ctx: Context, msg: String)
}
