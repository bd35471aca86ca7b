package ucux.app.managers.uri

import android.content.Context
import android.content.Intent

/**
 * 解析 schema 时用来打开界面的对象（Activity 或 Fragment），结果回到它的 onActivityResult
 */
interface SchemaTarget {
    val context: Context?

    fun startActivity(intent: Intent)

    fun startActivityForResult(intent: Intent, requestCode: Int)
}
