/*
 * Holds one settings record for a user and a device type, keeping per-user Content and
 * GlobalContent as strings that are not parsed here.
 */
package ucux.entity.relation.user;

public class UserAppSetting {

    /**
     * Boxed Long, so unlike the other fields it is null on a no-arg instance; unboxing that null
     * into a long throws NullPointerException.
     */
    private Long UserAppSettingID;
    private long UserID;
    private int DeviceType;
    private String Content;
    private String GlobalContent;

    public UserAppSetting(Long userAppSettingID, long userID, int deviceType, String content, String globalContent) {
        UserAppSettingID = userAppSettingID;
        UserID = userID;
        DeviceType = deviceType;
        Content = content;
        GlobalContent = globalContent;
    }
    /**
     * Leaves the id null, UserID and DeviceType 0, and both contents null.
     */
    public UserAppSetting(){

    }

    public Long getUserAppSettingID() {
        return UserAppSettingID;
    }

    public void setUserAppSettingID(Long userAppSettingID) {
        UserAppSettingID = userAppSettingID;
    }

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getGlobalContent() {
        return GlobalContent;
    }

    public void setGlobalContent(String globalContent) {
        GlobalContent = globalContent;
    }


}
