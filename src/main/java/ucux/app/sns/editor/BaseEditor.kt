/*
 * Base for editors that launch a screen through the shared EditorContext, then parse its result in
 * onActivityResult and pass a T to resultCallback when one is set.
 */
package ucux.app.sns.editor

import android.content.Context
import android.content.Intent

/**
 * 封装[Content]的过程
 */
abstract class BaseEditor<T>(val editorCtx: EditorContext) {

    val ctx: Context = editorCtx.ctx

    /**   result   */

    internal var resultCallback: ((T) -> Unit)? = null

    protected fun startActivityForResult(it: Intent, requestCode: Int) {
        editorCtx.startActivityForResult(it, requestCode)
    }

    /**
     * 添加结果回调
     */
    open fun setOnResultCallback(callback: ((T) -> Unit)?): BaseEditor<T> {
        // Returns this so the call chains after construction.
        this.resultCallback = callback
        return this
    }

    /**   method   */

    abstract fun start()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
