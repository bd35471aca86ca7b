/*
 * Keeps the chat login id and password in a private SharedPreferences file, read on every call
 * with no in-memory copy. Contact storage and closing the database are left to subclasses.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * 聊天SDK在本机保存的数据：登录账号、密码与联系人
 */
public abstract class HXSDKModel {

    private static final String PREF_NAME = "hx_sdk_model";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PWD = "hx_pwd";

    protected final Context context;

    public HXSDKModel(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getHXId() {
        return prefs().getString(KEY_HX_ID, null);
    }

    public boolean setHXId(String hxId) {
        // commit writes synchronously and returns whether the write succeeded; putting a null
        // removes the key, so the getter then returns null.
        return prefs().edit().putString(KEY_HX_ID, hxId).commit();
    }

    public String getPwd() {
        return prefs().getString(KEY_PWD, null);
    }

    public boolean setPwd(String pwd) {
        return prefs().edit().putString(KEY_PWD, pwd).commit();
    }

    /**
     * 聊天室的创建者是否可以退出
     */
    public boolean isChatroomOwnerLeaveAllowed() {
        // Allowed by default; a subclass may override this.
        return true;
    }

    public abstract Map<String, User> getContactList();

    public abstract void saveContactList(List<User> contactList);

    public abstract void closeDB();
}
