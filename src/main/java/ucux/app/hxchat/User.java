/*
 * Holds one username for a chat contact; the contact model keys its in-memory map by this value.
 */
package ucux.app.hxchat;

/**
 * 聊天联系人
 */
public class User {
    private String username;

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
