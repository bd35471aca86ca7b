// Stands in for the EaseMob 2.x chat SDK's group manager. Groups live on the chat service, which
// is not there, so no group is known and no group changes; the users added to a group (as the app's
// server adds a group chat's members) get its messages (EMChatManager) until removed from it.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void addUsersToGroup(String groupId, String[] newmembers) {
        EMChatManager.getInstance().addGroupUsers(groupId, java.util.Arrays.asList(newmembers));
    }

    public void removeUserFromGroup(String groupId, String username) {
        EMChatManager.getInstance().removeGroupUser(groupId, username);
    }

    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        return null;
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
    }
}
