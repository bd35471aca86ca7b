/*
 * Top-level Kotlin functions that forward to AlertBuilder, so callers can use named and default
 * arguments. buildAlert passes each argument through unchanged and returns the dialog.
 * buildActionSheet builds the sheet and shows it at once.
 */
package ucux.core.mgr

import android.content.Context
import android.support.v4.app.FragmentActivity
import ms.view.alert.ActionSheet
import self.lucio.component.sweetdialog.SweetAlertDialog

/*************************** AlertBuilder的顶层写法 ********************************/

fun buildAlert(ctx: Context,
               content: String,
               title: String? = null,
               okPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = Pair("确定", null),
               cancelPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = Pair("取消", null),
               cancelable: Boolean = true,
               cancelableOnTouchOutside: Boolean = true,
               autoShow: Boolean = false,
               alertType: Int = AlertBuilder.WARNING_TYPE): SweetAlertDialog =
        AlertBuilder.buildAlert(ctx, content, title, okPair, cancelPair, cancelable, cancelableOnTouchOutside, autoShow, alertType)

/**
 * 显示一个操作列表，点击某项时以其序号回调
 */
fun buildActionSheet(fa: FragmentActivity, vararg items: String, listener: (ActionSheet?, Int) -> Unit) {
    // The vararg items are spread into a new array for AlertBuilder. The sheet is shown here and
    // not returned, so callers cannot keep a reference to it.
    AlertBuilder.buildActionSheet(fa, arrayOf(*items), listener = listener).show()
}
