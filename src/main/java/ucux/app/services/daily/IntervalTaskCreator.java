/*
 * Builds the daily task list: one DailyTask per key prefix from genDailyTaskKeys, plus one wrapped
 * task that fetches and saves followed rooms, giving eight tasks. createDailyTaskMethod maps each
 * prefix back to the network Observable that its DailyTask runs.
 */
package ucux.app.services.daily;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import ucux.app.components.UserBookUploader;
import ucux.app.sns.fblog.room.RoomBiz;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.SnsApi;

public class IntervalTaskCreator {

    public static Observable createDailyTaskMethod(String keyPre) {
        Observable task = null;
        // Keys must match genDailyTaskKeys exactly; an unmatched key leaves null, which
        // IntervalTask treats as immediate success, and a null key makes the String switch throw.
        switch (keyPre) {
            case "policy_user_setting_":
                task = UserSettingBiz.syncUserSetting();
                break;
            case "policy_recommand_room_":
                task = FBlogApi.updateRecommendRoomsAsync();
                break;
            case "policy_group_permission_":
                task = SnsApi.updateGroupPermissionsAsync();
                break;
            case "policy_group_type_":
                task = SnsApi.updateGroupTypeAsync();
                break;
            case "policy_memeber_type_":
                task = SnsApi.updateMemberTypeAsync();
                break;
            case "policy_func_control_":
                task = SnsApi.updateAllFuncControlAsync();
                break;
            case "policy_value_list_":
                task = SnsApi.updateAllValueListAsync();
                break;
        }
        return task;
    }

    public static List<IntervalTask> createDailyTaskList(IntervalTaskCallBack callBack) {
        String[] keys = genDailyTaskKeys();
        List<IntervalTask> list = null;
        if (keys != null && keys.length != 0) {
            List<IntervalTask> taskList = new ArrayList<>(keys.length);
            for (String key : keys) {
                taskList.add(new DailyTask(key, callBack));
            }
            list = combineIntervalTask(taskList, callBack);
        }
        return list;
    }

    private static List<IntervalTask> combineIntervalTask(List<IntervalTask> list, IntervalTaskCallBack callBack) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // This task's isTimeToDoTask always returns true, so unlike the DailyTasks it is not held
        // to once per interval and runs on every service start.
        list.add(new IntervalTaskWrapper(new IntervalBasicTask() {
            @Override
            public boolean isTimeToDoTask() {
                return true;
            }

            @Override
            public Observable createTask() {
                return RoomBiz.INSTANCE.followedRoomNetworkAndSaveTask();
            }
        }, callBack));
        // Starts a book upload as a side effect each time a list is built, not as one of the
        // returned tasks.
        new UserBookUploader(null, null).upload(true);
        return list;
    }

    private static String[] genDailyTaskKeys() {
        // Each prefix, with the user id appended in DailyTask, also becomes the key under which
        // that task's last run time is stored.
        return new String[]{
                "policy_user_setting_",
                "policy_group_permission_",// 群组权限接口
                "policy_group_type_",// 群组类型接口
                "policy_memeber_type_",// 成员类型接口
                "policy_func_control_",// 功能控制策略接口
                "policy_recommand_room_",// 推荐圈子
                "policy_value_list_"// 自定义参数
        };
    }
}
