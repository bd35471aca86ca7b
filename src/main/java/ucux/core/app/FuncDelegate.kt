/*
 * Contract for app-level actions that a CoreApp subclass supplies through funcDelegate. The TryUI
 * helpers call alertException with the Context and the caught exception.
 */
package ucux.core.app

import android.content.Context
import ucux.core.model.ScanEntity
import ucux.entity.content.ImageContent

interface FuncDelegate {
    fun scanImage(ctx : Context, entity: ScanEntity)
    fun resolveUrl(ctx : Context, url : String?)
    fun processSchema(ctx : Context, schema : String)
    fun scanImage(ctx: Context, content: ImageContent)
    fun openFile(context: Context, path: String)
    fun alertException(ctx: Context, e: Throwable)
    fun startDownloadApkActivity(ctx : Context, immediately : Boolean)
}
