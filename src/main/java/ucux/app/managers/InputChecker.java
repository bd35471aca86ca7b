/*
 * Static checks for login input: phone, email and account by regular expression, password by
 * length. It also supplies the tip texts that are shown when a check fails.
 */
package ucux.app.managers;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 账号、手机号、邮箱与密码的输入检查
 */
public class InputChecker {

    /**
     * Eleven digits starting with 1. Phone numbers and emails are trimmed before matching; the
     * account is not.
     */
    private static final Pattern TEL = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * One to 50 non-whitespace characters, so a space inside or around the account fails the
     * check.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^\\S{1,50}$");

    private static final int PSD_MIN_LENGTH = 6;
    private static final int PSD_MAX_LENGTH = 20;

    public static boolean isValidTelNumber(String tel) {
        return !TextUtils.isEmpty(tel) && TEL.matcher(tel.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 账号：手机号、邮箱或账号名，不能为空，不含空白
     */
    public static boolean isValidAccount(String account) {
        return !TextUtils.isEmpty(account) && ACCOUNT.matcher(account).matches();
    }

    /**
     * 6-20 位密码，或记住的上次登录密码（32 位 MD5，BaseApi.wrapMd5Password 原样传递）
     */
    public static boolean isValidPassword(String psd) {
        // Accepts a length of 6 to 20 or exactly 32. For example, lengths 5 and 21 fail and 32
        // passes. The content of a 32-character value is not checked.
        return psd != null && (psd.length() >= PSD_MIN_LENGTH && psd.length() <= PSD_MAX_LENGTH || psd.length() == 32);
    }

    public static String getInValidAccountTipStr() {
        return "请输入正确的账号（手机号、邮箱或账号名）";
    }

    public static String getInvalidPsdTipStr() {
        // The tip is built from the same constants, so it follows any change to the limits.
        return "请输入" + PSD_MIN_LENGTH + "-" + PSD_MAX_LENGTH + "位密码";
    }

    public static String getInvalidMoblieNoTip() {
        return "请输入正确的手机号码";
    }
}
