/*
 * Reloads all contact-related data from the server into the local database, including base values,
 * settings, friends, groups, members, subscription accounts, group sessions and sub apps, and
 * reports progress to a listener. One shared instance guards runs with the static isRunning flag:
 * startRequest either reports that a run is in progress or sets the flag and hands the work to the
 * thread pool. reloadContactBookSync performs every step in order, blocking on each network call,
 * and clears the flag on success or failure.
 */
package ucux.app.components;

import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.functions.Func1;

import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.biz.SubAppBiz;
import ucux.app.biz.UserBiz;
import ucux.app.managers.TheadPoolManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.core.util.ExceptionUtil;
import ucux.entity.dao.GroupsDao;
import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.sd.GroupSD;
import ucux.frame.api.SnsApi;
import ucux.frame.biz.AppSdBiz;
import ucux.frame.biz.MPBiz;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;

public class ReloadContactDataRunnalbe {

    private ReloadContactDataRunnalbe() {
    }

    /**
     * Holder delays creating the instance until instance() is first called, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static ReloadContactDataRunnalbe _instance = new ReloadContactDataRunnalbe();
    }

    public static ReloadContactDataRunnalbe instance() {
        return Holder._instance;
    }

    /**
     * Set only by startRequest; it blocks a second startRequest but not a direct call to
     * reloadContactBookSync.
     */
    public static boolean isRunning = false;

    OnContactRelaodListener listener;

    public void clearListener() {
        listener = null;
    }

    public void startRequest(OnContactRelaodListener onCtRelaod) {
        // The listener is stored before the check, and the task reads this field only when it
        // starts on the pool, so a listener swapped or cleared before then is the one used.
        this.listener = onCtRelaod;
        if (isRunning) {
            if (this.listener != null)
                this.listener.onContactReloadRunning("通讯录数据已经在刷新中...");
        } else {
            isRunning = true;
            if (onCtRelaod != null)
                onCtRelaod.onContactReloadBegin();
            TheadPoolManager.getInstance().start(getTaskRunnalbe());
        }
    }

    private Runnable getTaskRunnalbe() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                reloadContactBookSync(listener);
            }
        };
        return r;
    }

    /**
     * Each step blocks the calling thread, which is why startRequest runs this on the pool; an
     * exception in any step skips all later steps and reports its message through
     * onConactReloadFailed, leaving data already replaced in place.
     */
    public static void reloadContactBookSync(OnContactRelaodListener listener) {
        try {
            //关联身份-person
            if (listener != null)
                listener.onContactReloadRunning("开始加载基础数据...");
            SnsApi.relateUserMembersAsync().toBlocking().first();
            Log.d("关联身份结束", "sdfs");
            //载入其它辅助数据(枚举、角色等等 )
            OtherBiz.getValueListSync();
            //载入用户配置
            UserSettingBiz.syncUserSetting().toBlocking().first();
            OtherBiz.getGroupTypesSync();
            OtherBiz.getMemberTypesSync();
            OtherBiz.getGroupPermissionSync();

            //加载好友
            if (listener != null)
                listener.onContactReloadRunning("正在加载好友信息...");
            UserBiz.getUserFriendsSync();

            //加载群组
            if (listener != null)
                listener.onContactReloadRunning("正在加载群组信息...");
            reloadGroups();

            //加载群成员
            if (listener != null)
                listener.onContactReloadRunning("正在加载群组成员信息...");
            reloadMembers();

            if (listener != null)
                listener.onContactReloadRunning("正在加载订阅号信息...");

            //更新公众号信息
            MPBiz.INSTANCE.updateAllMPAccountAndSDFromServerRequest().toBlocking().first();

            // Posted only after the friends, groups, members and subscription accounts above are
            // stored.
            EventCenter.ContactEvent.updateContactEvent();

            //加载班级SD
            if (listener != null)
                listener.onContactReloadRunning("正在加载会话及群组应用信息...");
            reloadAppSd();
            SubAppBiz.syncAllSubApp();
            UnreadHelper.instance().postUpdateAllAppSD();

            EventCenter.OtherEvent.updateUserSubAppEvent();
            EventCenter.OtherEvent.updateFoundSubAppEvent();

            if (listener != null)
                listener.onConactReloadSuccessed();

            // The flag is cleared after the success callback, so a startRequest made from inside
            // that callback still sees a run in progress.
            isRunning = false;
        } catch (Exception e) {
            isRunning = false;
            if (listener != null)
                listener.onConactReloadFailed(ExceptionUtil.getMessage(e));
        }
    }

    private static void reloadAppSd() throws InterruptedException, ExecutionException {
        SnsApi.getAllInitGroupSDs().map(new Func1<List<GroupSD>, Object>() {
            @Override
            public Object call(List<GroupSD> groupSDs) {
                AppSdBiz.INSTANCE.insertOrReplaceGroupSDs(groupSDs);
                return groupSDs;
            }
        }).toBlocking().first();
    }

    private static void reloadMembers() throws InterruptedException, ExecutionException {
        // The old rows are loaded before saving so they can be written back one by one if
        // saveAfterClear throws.
        List<Member> memberBeans = SnsApi.getAllMember().toBlocking().first();
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        List<Member> oldMembers = memberDao.loadAll();
        try {
            MemberBiz.saveAfterClear(memberBeans);
        } catch (Exception e) {
            memberDao.deleteAll();
            MemberBiz.saveMembersOneByOne(oldMembers);
        }
    }

    private static void reloadGroups() throws InterruptedException, ExecutionException {
        // Both lists are fetched before the table is touched, so a network failure leaves the
        // stored groups unchanged.
        List<Groups> grpBeans = SnsApi.getAllGroups().toBlocking().first();
        List<Groups> extGrpBeans = SnsApi.getAllExtGroups().toBlocking().first();
        GroupsDao grpDao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> oldGrps = grpDao.loadAll();
        try {
            // The two lists replace the table together; a failed insert clears it again and puts
            // back the rows loaded before the delete.
            grpDao.deleteAll();
            if (grpBeans != null && grpBeans.size() > 0)
                grpDao.insertOrReplaceInTx(grpBeans);
            if (extGrpBeans != null && extGrpBeans.size() > 0)
                grpDao.insertOrReplaceInTx(extGrpBeans);
        } catch (Exception e) {
            grpDao.deleteAll();
            grpDao.insertOrReplaceInTx(oldGrps);
        }
    }

    public interface OnContactRelaodListener {
        void onContactReloadBegin();

        void onContactReloadRunning(String desposition);

        void onConactReloadFailed(String errorMsg);

        void onConactReloadSuccessed();
    }
}
