/*
 * Starts ChangeMultiStrActivity for a result, passing the title, old text and maximum count as
 * extras, then hands the activity to AppUtil.startActivityAnim.
 */
package ucux.frame.util;

import android.app.Activity;
import android.content.Intent;

import ucux.frame.activity.ChangeMultiStrActivity;

/**
 * 启动框架层界面的入口
 */
public class FrameIntentUtil {

    /**
     * 多行文字编辑：标题、原文字和最多字数(0为不限)；修改后的文字以 "extra_string" 返回
     */
    public static void runChangeMultiStrActivity(Activity activity, int requestCode, String title, String oldStr, int maxTxtCnt) {
        Intent it = new Intent(activity, ChangeMultiStrActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_string", oldStr);
        it.putExtra("extra_integer", maxTxtCnt);
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }
}
