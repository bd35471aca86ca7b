/*
 * Gives editors a Context, a FragmentManager for dialogs, and a way to start activities for
 * results.
 */
package ucux.app.sns.editor

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentManager

/**
 * 主要用于获取context相关信息
 */
interface EditorContext {

    val ctx: Context

    val editorFragmentManager: FragmentManager

    fun startActivityForResult(it: Intent, requestCode: Int)
}
