/*
 * Keeps chat contacts only in memory, in a map keyed by username, which closeDB empties. All three
 * overrides synchronize on the model. getContactList returns a new map, so callers cannot change
 * the stored one.
 */
package ucux.app.hxchat;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用的聊天数据：联系人保存在内存中，登出时清除
 */
public class YYHXSDKModel extends HXSDKModel {

    private final Map<String, User> contacts = new HashMap<>();

    public YYHXSDKModel(Context context) {
        super(context);
    }

    @Override
    public synchronized Map<String, User> getContactList() {
        return new HashMap<>(contacts);
    }

    @Override
    public synchronized void saveContactList(List<User> contactList) {
        contacts.clear();
        if (contactList != null) {
            for (User u : contactList) {
                // A later contact with the same username replaces the earlier one; a null list
                // leaves the map empty.
                contacts.put(u.getUsername(), u);
            }
        }
    }

    @Override
    public synchronized void closeDB() {
        contacts.clear();
    }
}
