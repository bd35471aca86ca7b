/*
 * Runs a plugin tab action and turns a browser result into content. execPlugin first checks the
 * installed app version against the plugin's minVer. For actType 2 it opens the inner browser for
 * a result; otherwise it passes the action to UriResolver. Only the browser path comes back
 * through onActivityResult.
 */
package ucux.app.sns.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import ucux.app.browser.v2.InnerBrowserActivity
import ucux.app.managers.uri.UriHelper
import ucux.app.managers.uri.UriResolver
import ucux.app.sns.editor.tab.PluginTab
import ucux.entity.content.BaseContent
import ucux.entity.content.TextContent
import ucux.frame.biz.CommonBiz

class PluginEditor(val editorCtx: EditorContext) {

    val ctx: Context = editorCtx.ctx

    /**   result   */

    internal var resultCallback: ((BaseContent) -> Unit)? = null

    /**
     * 添加结果回调
     */
    fun setOnResultCallback(callback: ((BaseContent) -> Unit)?): PluginEditor {
        this.resultCallback = callback
        return this
    }

    internal fun execPlugin(plugin: PluginTab) {
        val curVersionName = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        // Dotted components compared numerically where both are numbers, otherwise as
        // case-insensitive text.
        if (CommonBiz.compareVersionNames(curVersionName, plugin.minVer) < 0) {
            // An app older than minVer gets the unrecognized-action handling instead of running
            // the plugin.
            UriHelper.unrecognizedAction(ctx, null)
        } else {
            if (plugin.actType == 2) {
                editorCtx.startActivityForResult(
                        InnerBrowserActivity.newIntent(ctx, plugin.action),
                        18)
            } else {
                UriResolver.resolver(ctx, plugin.action)
            }
        }
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK
                || requestCode != 18
                || data == null) {
            return
        }

        // A missing extra yields no callback. JSON that toRealContent cannot parse is kept as
        // plain text in a TextContent desc, so the callback still receives something.
        data.getStringExtra("extra_data")?.let { json ->
            val bc = try {
                BaseContent.toRealContent(json)
            } catch (e: Exception) {
                TextContent().apply { desc = json }
            }
            resultCallback?.invoke(bc!!)
        }
    }
}
