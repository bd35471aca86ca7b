/*
 * Throttles per-user refreshes by storing, for each kind of data, when it was last refreshed, in a
 * separate SharedPreferences file for each user. Callers ask an isUpdate method whether the
 * interval has passed, fetch the data, then call the matching set method to restart the interval.
 * clearPolicy resets every kind, so all checks return true again. Every kind uses the 23-hour
 * interval except the user address, which uses 59 minutes.
 */
package ucux.frame.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import ucux.frame.FrameApp;

public class PolicyManger {
    //时间限制
    public static final  long POLICY_TIME_1DAY  = 23L * 60 * 60 * 1000;
    /**
     * 59 × 60 × 1000 = 3,540,000 ms, i.e. 59 minutes.
     */
    private static final long POLICY_TIME_1HOUR = 59 * 60 * 1000;

    /**
     * Each user gets their own preferences file, for example user 42 uses "user_policy_42", so
     * clearPolicy for one user leaves the others untouched.
     */
    private static String getFileName(long userId) {
        return "user_policy_" + userId;
    }

    /**
     * Keys also end with the user id, even though the file is already per user.
     */
    private static String getValueListKey(long userId) {
        return "policy_value_list_" + userId;
    }

    private static String getGroupTypeKey(long userId) {
        return "policy_group_type_" + userId;
    }

    private static String getMemberTypeKey(long userId) {
        return "policy_memeber_type_" + userId;
    }

    private static String getUserAddressKey(long userId) {
        return "policy_user_address_" + userId;
    }

    private static String getGroupPermissionKey(long userId) {
        return "policy_group_permission_" + userId;
    }

    public static String getRecommandRoomKey(long userId) {
        return "policy_recommand_room_" + userId;
    }

    public static String getUserBookKey(long userId) {
        return "policy_user_book_" + userId;
    }


    public static boolean isUpdateValueList(long userId){
        return checkTime(userId, getValueListKey(userId),POLICY_TIME_1DAY);
    }

    public static boolean isUpdateRecommandRoom(long userId){
        return checkTime(userId, getRecommandRoomKey(userId),POLICY_TIME_1DAY);
    }

    public static boolean isUpdateUserBook(long userId){
        return checkTime(userId, getUserBookKey(userId),POLICY_TIME_1DAY);
    }

    public static void setValueListTime(long userId){
        setTime(userId,getValueListKey(userId));
    }

    public static boolean isUpdateGroupType(long userId){
        return checkTime(userId, getGroupTypeKey(userId),POLICY_TIME_1DAY);
    }

    public static void setGroupTypeTime(long userId){
        setTime(userId,getGroupTypeKey(userId));
    }

    public static boolean isUpdateMemberType(long userId){
        return checkTime(userId, getMemberTypeKey(userId),POLICY_TIME_1DAY);
    }

    public static void setMemberTypeTime(long userId){
        setTime(userId,getMemberTypeKey(userId));
    }

    public static boolean isUpdateUserAddress(long userId){
        return checkTime(userId, getUserAddressKey(userId),POLICY_TIME_1HOUR);
    }

    public static boolean isUpdateGroupPermission(long userId){
        return checkTime(userId, getGroupPermissionKey(userId),POLICY_TIME_1DAY);
    }

    public static void setGroupPermissionTime(long userId){
        setTime(userId,getGroupPermissionKey(userId));
    }

    public static void setUserAddressTime(long userId){
        setTime(userId,getUserAddressKey(userId));
    }


    public static void setRecommandRoomTime(long userId){
        setTime(userId,getRecommandRoomKey(userId));
    }

    public static void setUserBookTime(long userId){
        setTime(userId,getUserBookKey(userId));
    }


    /**
     * A missing key reads as -1, meaning never refreshed, so the result is true. Otherwise it is
     * true only when strictly more than limitTime ms have passed. With the 1-day limit, a time set
     * at T gives false when checked at T + 82,800,000 and true at T + 82,800,001. Any exception
     * leaves flag at true, so a failed read leads to a refresh.
     */
    public static boolean checkTime(long userId, String keyName, final long limitTime){
        boolean flag = true;
        try {
            SharedPreferences share =
                    FrameApp.instance().getSharedPreferences(getFileName(userId),
                            Context.MODE_PRIVATE);
            long lastTime = share.getLong(keyName, -1);
            flag = lastTime == -1 || (new Date().getTime() - lastTime) > limitTime;
        } catch (Exception ignored) {
        }
        return flag;
    }

    public static void setTime(long userId,String keyName){
        SharedPreferences share =
                FrameApp.instance().getSharedPreferences(getFileName(userId),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Stores wall-clock milliseconds, and checkTime compares against the same clock. A clock
        // set backwards makes the difference negative, so the check stays false until the limit is
        // passed again.
        editor.putLong(keyName, System.currentTimeMillis());
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a checkTime right after this sees the new time.
        editor.apply();
    }

    public static void clearPolicy(long userId){
        SharedPreferences share =
                FrameApp.instance().getSharedPreferences(getFileName(userId),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Removes every stored time for this user, so each isUpdate check returns true next time.
        editor.clear();
        editor.apply();
    }
}
