/*
 * Exercises the class member form and the member detail edit against the shared server, signed in
 * as 王老师 with groups loaded locally. `openForm` signs in and loads the groups. It then has
 * `GroupAddMemeberHelper` start the form, and builds the form from that intent. Sub-screens
 * (title, subject, modify) are built from the intents the form or detail starts, and their results
 * are handed back with `receiveResult`. Members each test adds are recorded in `added` and removed
 * in `@After`, which also restores 李家长's name and title in the server's data, so later tests see
 * the original class.
 */
package ucux.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.dialogText;
import static ucux.app.OnScreen.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.MemberBiz;
import ucux.app.components.ChoiceRelationShipAcitivity;
import ucux.app.contact.GroupAddMemberActivity.GroupAddMemeberHelper;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.entity.relation.contact.Member;
import ucux.frame.api.SnsApi;
import ucux.frame.db.DaoMaster;
import ucux.mdl.common.ui.RequestStringActivity;
import ucux.server.StandInApiServer;

/**
 * 三年级二班 → 添加成员 → 手动添加: the class's admin adds a parent (a phone, a student's name and a
 * title), who is listed under 家长 with the student, and a teacher with a subject, listed under 老师
 * once the phone the form refused empty is given. From a member's detail, 修改备注名 renames 李家长 and
 * changes the parent's title.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAddClassMemberActivityTest {

    private static final long CLASS = 20002;
    /**
     * `PARENT` is matched against the `MID` of the server's school members; it is 李家长's member id.
     */
    private static final long PARENT = 30004;
    private final List<Long> added = new ArrayList<>();
    private ActivityController<ContactDetailBaseActivity> detail;

    @After
    public void removeTheAdded() throws Exception {
        // Removes each added member on the server, blocking until each call answers.
        for (long mid : added) SnsApi.removeGroupMembers(CLASS, mid).toBlocking().first();
        if (detail != null) detail.pause().stop().destroy();
        // Writes straight into the server's data, undoing the rename done by
        // `aParentEditedFromTheDetailShowsTheNewNameAndTitle`.
        parentOnServer().put("Name", "李家长");
        parentOnServer().put("GTitle", "李小明的爸爸");
    }

    private static JSONObject parentOnServer() throws Exception {
        // `get()` throws if no member has `MID` 30004, so a missing parent fails loudly.
        return StandInApiServer.shared().data("school").getJSONArray("Members").stream()
                .map(m -> (JSONObject) m).filter(m -> m.getLongValue("MID") == PARENT).findFirst().get();
    }

    private static void signInWithGroups() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // The group load runs off the main thread; the main looper is idled while waiting so work
        // the load posts there runs, and each `join` waits at most 20 ms.
        Thread load = new Thread(() -> DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(SnsApi.getAllGroups().toBlocking().first()));
        load.start();
        while (load.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            load.join(20);
        }
    }

    private GroupAddClassMemberActivity openForm() throws Exception {
        signInWithGroups();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupAddMemeberHelper(from, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER, DaoMaster.INSTANCE.getGroupDao().queryByGid(CLASS))
                .addMemeber(0, "", "");
        Intent open = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(GroupAddClassMemberActivity.class, open).setup().get();
    }

    /**
     * Searches the local members of the class for the first one with the given type and name, and
     * returns null when none matches, so it can drive `waitFor`.
     */
    private Member listed(int mtype, String name) {
        for (Member m : MemberBiz.getMembers(CLASS)) {
            if (m.getMTypeID() == mtype && name.equals(m.getName())) return m;
        }
        return null;
    }

    @Test
    public void aParentIsListedUnderParentsWithTheStudent() throws Exception {
        GroupAddClassMemberActivity form = openForm();
        ((EditText) form.findViewById(R.id.cet_parent_student_name)).setText("王小红");
        ((EditText) form.findViewById(R.id.cet_parent_phone)).setText("13900000005");
        form.findViewById(R.id.r_lot_parent_title).performClick();
        Intent ask = shadowOf(form).getNextStartedActivity();
        ChoiceRelationShipAcitivity titles = Robolectric.buildActivity(ChoiceRelationShipAcitivity.class, ask).setup().get();
        ListView list = titles.findViewById(R.id.listView);
        // Gives the list a size before the click.
        list.layout(0, 0, 720, 1280);
        // Position 1 is the title that yields "妈妈", as the remark name checked below shows.
        list.performItemClick(null, 1, 0);
        shadowOf(form).receiveResult(ask, Activity.RESULT_OK, shadowOf(titles).getResultIntent());
        form.findViewById(R.id.navMore).performClick();

        // Type 12 is the parent row and type 13 the student created with it.
        waitFor(() -> listed(12, "王小红的妈妈") != null);
        Member parent = listed(12, "王小红的妈妈");
        Member student = listed(13, "王小红");
        added.add(parent.getMID());
        added.add(student.getMID());
        // The parent's remark name joins the chosen title and the generated name.
        assertEquals("妈妈 王小红的妈妈", parent.getRemarkName());
        assertEquals("13900000005", parent.getTel());
        // The parent is linked to the new student through `ChildMID`, and the student carries the
        // parent's phone as `PTel`.
        assertEquals(student.getMID(), parent.getChildMID());
        assertEquals("13900000005", student.getPTel());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aTeacherWithoutPhoneIsRefusedThenListedWithTheSubject() throws Exception {
        GroupAddClassMemberActivity form = openForm();
        // Switches the form to its teacher fields.
        form.findViewById(R.id.rb_teachear).performClick();
        ((EditText) form.findViewById(R.id.cet_teacher_name)).setText("赵老师");
        form.findViewById(R.id.r_lot_teacher_subject).performClick();
        Intent ask = shadowOf(form).getNextStartedActivity();
        RequestStringActivity input = Robolectric.buildActivity(RequestStringActivity.class, ask).setup().get();
        ((EditText) input.findViewById(R.id.inputETxt)).setText("语文");
        input.findViewById(R.id.navMore).performClick();
        shadowOf(form).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());

        form.findViewById(R.id.navMore).performClick();
        // The empty teacher phone is refused with a toast, before any request is made.
        assertEquals("教师手机号不能为空.", ShadowToast.getTextOfLatestToast());
        // Runs queued main-thread work, so the checks below would see the form finish or a member
        // get sent if either happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertFalse(StandInApiServer.shared().data("school").getJSONArray("Members").toString().contains("赵老师"));

        ((EditText) form.findViewById(R.id.cet_teacher_phone)).setText("13900000006");
        form.findViewById(R.id.navMore).performClick();
        waitFor(() -> listed(11, "赵老师") != null);
        Member teacher = listed(11, "赵老师");
        added.add(teacher.getMID());
        // The subject entered through `RequestStringActivity` is stored as the teacher's remark
        // name.
        assertEquals("语文", teacher.getRemarkName());
        assertEquals("13900000006", teacher.getTel());
    }

    @Test
    public void aParentEditedFromTheDetailShowsTheNewNameAndTitle() throws Exception {
        signInWithGroups();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ContactDetailMgr.runMemberDetailActy(from, CLASS, 10002, PARENT);
        detail = Robolectric.buildActivity(ContactDetailBaseActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        TextView name = detail.get().findViewById(R.id.name_text);
        // `contentEquals` compares against the `CharSequence` without converting it first.
        waitFor(() -> "李家长".contentEquals(name.getText()));

        detail.get().findViewById(R.id.modify_layout).performClick();
        Intent ask = shadowOf(detail.get()).getNextStartedActivity();
        ContactDetailModifyActivity modify = Robolectric.buildActivity(ContactDetailModifyActivity.class, ask).setup().get();
        // `cet_input1` must not be shown when editing this member.
        assertFalse(modify.findViewById(R.id.cet_input1).isShown());
        ((EditText) modify.findViewById(R.id.cet_title_name)).setText("李大伟");
        ((EditText) modify.findViewById(R.id.cet_duty)).setText("父亲");
        modify.findViewById(R.id.navMore).performClick();
        waitFor(() -> dialogText().contains("修改成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Handing the modify result back to the detail screen updates its name view.
        shadowOf(detail.get()).receiveResult(ask, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

        assertTrue(modify.isFinishing());
        assertEquals("李大伟", name.getText().toString());
        assertEquals("父亲", MemberBiz.getMember(CLASS, PARENT).getGTitle());
        // The change must reach the server's member record, not only the local store.
        assertEquals("李大伟", parentOnServer().getString("Name"));
        assertEquals("父亲", parentOnServer().getString("GTitle"));
    }
}
