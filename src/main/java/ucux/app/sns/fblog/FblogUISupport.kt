/*
 * Builds fblog UI pieces: an item decoration for topic lists that uses an 8dp divider in the
 * light-gray divider color, and a dialog for entering a verification code. The dialog's confirm
 * callback receives the entered text and the dialog itself.
 */
package ucux.app.sns.fblog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.InputType

import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationLinearColor

import self.lucio.component.sweetdialog.InputAlertDialog

import ucux.app.R
import ucux.core.mgr.AlertBuilder

object FblogUISupport{

    fun createTopicItemDecoration(ctx: Context): RecyclerView.ItemDecoration {
        return ItemDecorationLinearColor(ctx.dip(8f), ctx.resources.getColor(R.color.divider_gray_light))
    }

    /**
     * 创建验证码输入框
     */
    internal fun createCodeInputDialog(ctx: Context, onConfirmClick: (s: String, d: InputAlertDialog) -> Unit): InputAlertDialog {
        // The arguments are positional, with labels for the code title, the join prompt, confirm
        // and cancel; the cancel action is null and the two flags are false.
        return AlertBuilder
                .createInputAlert(ctx, null, "验证码"
                        , null, "请输入验证码加入", "确定", onConfirmClick
                        , "取消", null, false, false)
                .apply {
                    // The input is set to the number class, and its width is capped with maxEms 4.
                    setMaxEms(4)
                    setInputType(InputType.TYPE_CLASS_NUMBER)
                }
    }

}
