/*
 * On each change, onChange queries only the body column of the inbox, newest first, and reads the
 * first row, so only the newest message is checked. The code is extracted by the static
 * getVerifyCode, which also works on any text passed to it. Nothing happens until the observer is
 * registered with a content resolver. A failing query is caught and its stack trace is printed.
 */
package ucux.app.managers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import org.simple.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收到的短信：最新一条收件箱短信中含有“验证码”时，取出其中4到6位数字，
 * 以 tag "sms_code" 通过 EventBus 发给正在输入验证码的界面。
 */
public class SMSContentObserver extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds stop the match from being part of a longer run of digits. For example,
     * "验证码123456789" gives no code, while "验证码：482913，5分钟" gives 482913.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Context mContext;

    public SMSContentObserver(Context context, Handler handler) {
        super(handler);
        // The application context is kept, so the observer does not hold on to a short-lived
        // screen.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SMS_INBOX, new String[]{"body"},
                    null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String code = getVerifyCode(cursor.getString(0));
                if (code != null)
                    EventBus.getDefault().post(code, "sms_code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 短信正文中的验证码；不是验证码短信时为null
     */
    public static String getVerifyCode(String body) {
        if (body == null || !body.contains("验证码"))
            return null;
        Matcher matcher = CODE_PATTERN.matcher(body);
        // The first qualifying run of digits wins; shorter runs such as "5" are skipped.
        return matcher.find() ? matcher.group(1) : null;
    }
}
