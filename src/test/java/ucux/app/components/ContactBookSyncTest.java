package ucux.app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ucux.app.SignedIn;
import ucux.app.activitys.contact.ContactGroupListActivity;
import ucux.app.activitys.contact.ContactPersonListActivity;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.biz.UserBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.entity.relation.contact.Groups;
import ucux.enums.SDType;
import ucux.frame.api.SnsApi;
import ucux.frame.biz.AppSdBiz;
import ucux.frame.db.DaoMaster;
import ucux.impl.IContactBook;
import ucux.mdl.contact.ContactSupport;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * The contact book as the first login loads it (groups, members, friends, the groups' sessions and
 * permissions): the teacher sees the school with its class, the class's notice and class-space
 * sessions and may send notices to the class; the parent sees the class too but may not send.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactBookSyncTest {

    private static final long SCHOOL = 20001, CLASS = 20002;

    @Test
    public void theTeacherSeesTheSchoolAndMaySendNoticesToTheClass() throws Exception {
        sync("13800000001", "123456");

        List<String> names = new ArrayList<>();
        for (IContactBook book : ContactSupport.getContactBiz().getContactHomeDataList()) names.add(book.getMainName());
        assertTrue(names.toString(), names.contains("阳光小学"));
        assertTrue(names.toString(), names.contains("李小明"));
        Groups cls = DaoMaster.INSTANCE.getGroupDao().queryByGid(CLASS);
        assertEquals("三年级二班", cls.getName());
        assertEquals(SCHOOL, cls.getPGID());
        assertEquals(StandInApiServer.shared().data("school").getJSONArray("Members").stream()
                .filter(m -> ((com.alibaba.fastjson.JSONObject) m).getLongValue("GID") == CLASS).count(),
                MemberBiz.getMembers(CLASS).size());
        assertNotNull(DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(CLASS, SDType.Info.getValue()));
        assertNotNull(DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(CLASS, SDType.ScienceGroup.getValue()));
        assertTrue(ContactsBiz.canSendInfoInGroup(CLASS, 1));
    }

    @Test
    public void theParentSeesTheClassButMayNotSendNotices() throws Exception {
        sync("13800000002", "654321");

        assertNotNull(DaoMaster.INSTANCE.getGroupDao().queryByGid(CLASS));
        assertTrue(DBManager.instance().getDaoSession().getUserFriendDao().loadAll().isEmpty());
        assertEquals(0, DBManager.instance().getDaoSession().getGroupPermissionDao().count());
        assertFalse(ContactsBiz.canSendInfoInGroup(CLASS, 1));
    }

    /** A group's member list opened after the group left the device: its caller is asked to reload its groups. */
    @Test
    public void aGroupGoneFromTheDeviceAsksItsCallerToReload() throws Exception {
        sync("13800000001", "123456");
        Groups cls = DaoMaster.INSTANCE.getGroupDao().queryByGid(CLASS);
        DaoMaster.INSTANCE.getGroupDao().deleteByGid(CLASS);
        try {
            ContactPersonListActivity members = Robolectric.buildActivity(ContactPersonListActivity.class,
                    new Intent().putExtra("extra_data", cls)).setup().get();
            assertTrue(members.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
            assertEquals(ContactGroupListActivity.EXCUTE_REFRESH_WHEN_DATA_NOT_FOUND,
                    shadowOf(members).getResultIntent().getIntExtra("extra_data", -1));
        } finally {
            DaoMaster.INSTANCE.getGroupDao().getDao().insertOrReplace(cls);
        }
    }

    /** The more button of a class (a sub-group of the school) opens the group detail as a sub-group. */
    @Test
    public void theMoreButtonOfAClassOpensItsDetailAsASubGroup() throws Exception {
        sync("13800000001", "123456");
        Groups cls = DaoMaster.INSTANCE.getGroupDao().queryByGid(CLASS);
        ContactPersonListActivity members = Robolectric.buildActivity(ContactPersonListActivity.class,
                new Intent().putExtra("extra_data", cls)).setup().get();
        members.findViewById(ucux.app.R.id.navMore).performClick();
        assertEquals(ContactDetailMgr.GroupDetailScence.SubGroup,
                shadowOf(members).getNextStartedActivity().getSerializableExtra("extra_type"));
    }

    /**
     * Signs in and loads what the first login loads for the contact book, on a worker thread as the
     * app does (the loads hand their results to the main thread).
     */
    private static void sync(String code, String password) throws Exception {
        SignedIn.as(StandInApiServer.shared(), code, password);
        DaoMaster.INSTANCE.getGroupDao().getDao().deleteAll();
        final Throwable[] failed = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                OtherBiz.getGroupTypesSync();
                OtherBiz.getMemberTypesSync();
                OtherBiz.getGroupPermissionSync();
                UserBiz.getUserFriendsSync();
                DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(SnsApi.getAllGroups().toBlocking().first());
                MemberBiz.saveAfterClear(SnsApi.getAllMember().toBlocking().first());
                AppSdBiz.INSTANCE.createSyncAllInitGroupSDsTask().toBlocking().first();
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        if (failed[0] != null) throw new AssertionError(failed[0]);
    }
}
