/*
 * Java callers reach each forwarding method statically through @JvmStatic. The track*Event helpers
 * fill in event ids and parameters before forwarding.
 */
package ucux.frame.manager.mta

import android.content.Context
import ucux.entity.common.AD
import ucux.entity.common.SubApp
import ucux.mgr.cache.AppDataCache

/**
 * 统计分析的入口，交给MtaImpl执行；事件ID与参数名同ucux.app.managers.MTAManager
 */
object MtaManager {
    const val EVENT_ID_FORGET_PWD = "103"
    const val EVENT_ID_AD = "105"
    const val EVENT_ID_SUB_APP = "106"
    const val EVENT_PARAMS_NAME = "name"
    const val EVENT_PARAMS_AREA = "area"

    /**
     * Fixed to the MtaImpl object, so every call lands in that one implementation.
     */
    private val impl: Mta = MtaImpl

    @JvmStatic fun active(ctx: Context) = impl.active(ctx)

    @JvmStatic fun trackCustomKVEvents(ctx: Context, eventId: String, keys: Array<String>, values: Array<String>) =
            impl.trackCustomKVEvents(ctx, eventId, keys, values)

    @JvmStatic fun trackCustomKVEvent(ctx: Context, eventId: String, key: String?, value: String?) =
            impl.trackCustomKVEvent(ctx, eventId, key, value)

    @JvmStatic fun trackBeginPage(ctx: Context, pageId: String?) = impl.trackBeginPage(ctx, pageId)

    @JvmStatic fun trackEndPage(ctx: Context, pageId: String?) = impl.trackEndPage(ctx, pageId)

    @JvmStatic fun reportException(ctx: Context, e: Throwable) = impl.reportException(ctx, e)

    @JvmStatic fun reportException(ctx: Context, tag: String, e: Throwable) = impl.reportException(ctx, tag, e)

    @JvmStatic fun reportMessage(ctx: Context, msg: String) = impl.reportMessage(ctx, msg)

    /**
     * A null tel is passed on as is, under the key tel.
     */
    fun trackForgetPasswordEvent(ctx: Context, tel: String?) {
        trackCustomKVEvent(ctx, EVENT_ID_FORGET_PWD, "tel", tel)
    }

    fun trackADEvent(ctx: Context, ad: AD) {
        try {
            // name takes the ad title and area takes the cached user's rName, each an empty string
            // when null, so an ad with no title and no cached user sends two empty values.
            trackCustomKVEvents(ctx, EVENT_ID_AD, arrayOf(EVENT_PARAMS_NAME, EVENT_PARAMS_AREA),
                    arrayOf(ad.title.orEmpty(), AppDataCache.instance().user?.rName.orEmpty()))
        } catch (e: Exception) {
            // An Exception here is only printed and is not passed on to the caller.
            e.printStackTrace()
        }
    }

    fun trackSubAppEvent(ctx: Context, subApp: SubApp) {
        // The sub-app name goes in under the name parameter, and a null name is forwarded
        // unchanged.
        trackCustomKVEvent(ctx, EVENT_ID_SUB_APP, EVENT_PARAMS_NAME, subApp.name)
    }
}
