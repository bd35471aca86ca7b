package ucux.res;

import android.content.Context;

import ucux.bl.R;

/**
 * Texts that name the app or its account code, shared by several screens.
 */
public class StringProvider {

    /** Guide shown above the account-code edit box. */
    public static String getUCodeGuidString(Context context) {
        return context.getString(R.string.app_name) + "号是账号的唯一标识，只能设置一次，设置后可以用它登录。";
    }

    /** Prompt shown on the change-password screen. */
    public static String getChangePsdPromptString(Context context) {
        return "修改" + context.getString(R.string.app_name) + "登录密码，密码长度为6到20位。";
    }

    /** Label of the in-app contact book entry of the invite screen. */
    public static String getUxContackBookMenuString() {
        return "从通讯录邀请";
    }

    public static String NoAuthToSendInfo() {
        return "您没有发送通知的权限";
    }

    public static String NoAuthToSendHomeWork() {
        return "您没有发送作业的权限";
    }
}
