/*
 * Tests class 20002 in three ways. The first loads groups and members from SnsApi into the local
 * database on a worker thread, opens GroupDetailActivity through ContactDetailMgr and reads its
 * rows by laying out the RecyclerView. It then renames the class through RequestStringActivity and
 * checks the server's data and the title. The other two open GroupJoinTypeActivity with join modes
 * fetched from the server and check the invite-code row. The rename changes the shared server's
 * data, so an @After method writes the old name back for later tests.
 */
package ucux.app.v4.activitys.contact.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.entity.relation.contact.GroupJMode;
import ucux.frame.api.SnsApi;
import ucux.app.biz.MemberBiz;
import ucux.frame.db.DaoMaster;
import ucux.mdl.common.ui.RequestStringActivity;
import ucux.server.StandInApiServer;

/**
 * The class's detail (通讯录 → school → class → the bar's more button): its rows from the server
 * (name, members...) and the member's 退出 button; renaming it there changes the title and the
 * server's group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    /**
     * GID of the class under test, matched against the "GID" of each entry in the server's
     * "school" groups.
     */
    private static final long CLASS = 20002;

    /**
     * Runs after each test, failed or not, so the shared server's class keeps the name 三年级二班 for
     * other tests.
     */
    @After
    public void nameBack() throws Exception {
        theClass().put("Name", "三年级二班");
    }

    /**
     * Finds the class's entry in the "Groups" array of the server's "school" data by GID; get()
     * throws NoSuchElementException if no entry matches.
     */
    private static JSONObject theClass() throws Exception {
        return StandInApiServer.shared().data("school").getJSONArray("Groups").stream()
                .map(g -> (JSONObject) g).filter(g -> g.getLongValue("GID") == CLASS).findFirst().get();
    }

    @Test
    public void theClassShowsItsRowsAndIsRenamed() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // The blocking API calls run on a worker thread so the main thread can keep idling its
        // looper in the loop below while they wait.
        Thread load = new Thread(() -> {
            DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(SnsApi.getAllGroups().toBlocking().first());
            MemberBiz.saveAfterClear(SnsApi.getAllMember().toBlocking().first());
        });
        load.start();
        // join(20) waits at most 20 ms per round, so the looper is idled about every 20 ms until
        // the loader thread ends.
        while (load.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            load.join(20);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ContactDetailMgr.runSubGroupDetailActy(from, DaoMaster.INSTANCE.getGroupDao().queryByGid(CLASS));
        // The detail screen is built from the intent that runSubGroupDetailActy started from the
        // bare activity.
        Intent open = shadowOf(from).getNextStartedActivity();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        RecyclerView rows = detail.findViewById(R.id.refreshRecycler);
        List<String> shown = new ArrayList<>();
        // Repeats up to 100 times until the class name appears among the row texts; shown is
        // cleared each round so it holds only the rows now laid out.
        for (int i = 0; i < 100 && !shown.contains("三年级二班"); i++) {
            settle();
            // Measuring and laying out at a fixed 720 by 1280 makes the RecyclerView create its
            // row views for the data it has, so their texts can be read.
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            shown.clear();
            for (int r = 0; r < rows.getChildCount(); r++) texts(rows.getChildAt(r), shown);
        }
        assertTrue(shown.toString(), shown.contains("名称") && shown.contains("三年级二班"));
        assertEquals("三年级二班", ((TextView) detail.findViewById(R.id.navTitle)).getText().toString());
        assertEquals("退出", ((TextView) detail.findViewById(R.id.btn_exit)).getText().toString());

        View nameRow = null;
        for (int r = 0; r < rows.getChildCount(); r++) {
            TextView label = rows.getChildAt(r).findViewById(R.id.labelV);
            // The clickable part of the row is its contentRl; if no label reads 名称, nameRow stays
            // null and the click below throws.
            if ("名称".contentEquals(label.getText())) nameRow = rows.getChildAt(r).findViewById(R.id.contentRl);
        }
        nameRow.performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        RequestStringActivity input = Robolectric.buildActivity(RequestStringActivity.class, ask).setup().get();
        ((EditText) input.findViewById(R.id.inputETxt)).setText("三年级二班(明星班)");
        // navMore is clicked to confirm the input, which is expected to set the input screen's
        // result intent.
        input.findViewById(R.id.navMore).performClick();
        // Robolectric does not pass results between separately built activities, so the input
        // screen's result is delivered to the detail screen by hand with the same request intent.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        String onServer = null;
        // The new name is polled for in the server's data for up to 100 settle rounds instead of
        // being expected at once.
        for (int i = 0; i < 100 && !"三年级二班(明星班)".equals(onServer); i++) {
            settle();
            onServer = theClass().getString("Name");
        }
        assertEquals("三年级二班(明星班)", onServer);
        assertEquals("三年级二班(明星班)", ((TextView) detail.findViewById(R.id.navTitle)).getText().toString());
    }

    /** 加入方式 → 加入权限: the class's join modes under a nav bar; 凭邀请码加入 shows the invite-code row with its code. */
    @Test
    public void theInviteCodeModeShowsItsCode() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // Fetches the class's join modes on the test thread and passes them in the screen's
        // intent.
        List<GroupJMode> modes = SnsApi.getJoinGroupMode(CLASS).toBlocking().first();
        ActivityController<GroupJoinTypeActivity> screen = Robolectric.buildActivity(GroupJoinTypeActivity.class,
                GroupJoinTypeActivity.newIntent(RuntimeEnvironment.getApplication(), modes, 1, null)).setup().visible();
        TextView code = screen.get().findViewById(R.id.join_code);
        // Before any mode is picked, the code row is hidden.
        assertFalse(code.isShown());
        ((RadioGroup) screen.get().findViewById(R.id.type_group)).check(2);
        assertTrue(code.isShown());
        // The code must be exactly four digits.
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\d{4}"));
        // Takes the activity through pause, stop and destroy so it ends with the test.
        screen.pause().stop().destroy();
    }

    /** 凭邀请码加入's code row opens the code screen; backing out of it leaves the mode and its code. */
    @Test
    public void backingOutOfTheCodeScreenKeepsTheCode() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        List<GroupJMode> modes = SnsApi.getJoinGroupMode(CLASS).toBlocking().first();
        ActivityController<GroupJoinTypeActivity> screen = Robolectric.buildActivity(GroupJoinTypeActivity.class,
                GroupJoinTypeActivity.newIntent(RuntimeEnvironment.getApplication(), modes, 1, null)).setup().visible();
        ((RadioGroup) screen.get().findViewById(R.id.type_group)).check(2);
        TextView code = screen.get().findViewById(R.id.join_code);
        String shown = code.getText().toString();
        // Clicking the code row starts another activity; its request intent is read from the
        // shadow.
        screen.get().findViewById(R.id.lot_invite_code).performClick();
        Intent ask = shadowOf(screen.get()).getNextStartedActivity();
        // Delivers a cancelled result with no data; the code must read as it did before the click.
        shadowOf(screen.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(shown, code.getText().toString());
        screen.pause().stop().destroy();
    }

    /**
     * Appends the text of every TextView in v's subtree to out, depth first in child order.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
