/*
 * Checks two paths through the group-notice screen against the shared server's school data. Setup
 * signs in the teacher account. It then appends to the school's Members array a copy of the fourth
 * entry, with a fresh MID, UID 0 and the teacher's phone, so no account holds it. Teardown removes
 * that entry and any membership the join test made for UID 10002 in group 20003. One test joins as
 * the parent over raw HTTP, taps 同意 on the matching request row, then polls the server data until
 * the membership appears; the other taps 同意 on the unclaimed-member row, confirms, and expects the
 * entry's UID to be set.
 */
package ucux.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ucux.app.OnScreen.dialogText;
import static ucux.app.OnScreen.settle;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.Predicate;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.GroupNotifyActivity;
import ucux.frame.api.BaseApi;
import ucux.server.StandInApiServer;

/**
 * 群通知 → 新身份: a class member of the account's phone that no account holds yet is listed with its
 * class and name; 关联 makes it the account's. 群通知's requests: 同意 lets the asker join.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMemberFragmentTest {

    private StandInApiServer server;
    /**
     * The entry this test adds to the server's Members array; the second test asserts on this same
     * object, so it passes only if the server writes the new UID into it.
     */
    private JSONObject member;

    @Before
    public void aMemberOfTheTeachersPhone() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
        // true makes fastjson keep keys in insertion order; putAll copies the fourth member's
        // fields, and the four puts below then replace the ones that must differ.
        member = new JSONObject(true);
        member.putAll(server.data("school").getJSONArray("Members").getJSONObject(3));
        member.put("MID", server.newId());
        member.put("Name", "王老师(家长)");
        member.put("UID", 0);
        member.put("Tel", "13800000001");
        server.data("school").getJSONArray("Members").add(member);
    }

    @After
    public void removeIt() {
        server.data("school").getJSONArray("Members").remove(member);
        // Removes the membership that agreeing to the join adds, so a rerun starts with the parent
        // outside group 20003 again; removeIf leaves the array unchanged when there is none.
        server.data("school").getJSONArray("Members").removeIf(m -> ((JSONObject) m).getLongValue("GID") == 20003
                && ((JSONObject) m).getLongValue("UID") == 10002);
    }

    /** 李家长 asks to join 三年级读书会 (管理员审核加入): he waits until 王老师's 同意 under 群通知 lets him in. */
    @Test
    public void aJoinWaitsForTheAdminsAgreement() throws Exception {
        // Data "false" means the join is pending, and the server data must hold no membership yet.
        assertEquals("false", joinAsTheParent());
        assertEquals(null, memberOfTheReadingClub());

        GroupNotifyActivity notices = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
        View agree = agreeOn(notices, row -> "李家长申请加入三年级读书会".contentEquals(text(row, R.id.tv_second)));
        assertNotNull("no request to agree to", agree);
        agree.performClick();
        // Agreeing goes through the app's network calls, so the test polls, up to 300 settle
        // rounds, until the server data gains the membership.
        for (int i = 0; i < 300 && memberOfTheReadingClub() == null; i++) settle();
        assertNotNull("not let in", memberOfTheReadingClub());
    }

    /** The shown 同意 button of the first row of 群通知's list that is picked (waiting for it), or null. */
    private static View agreeOn(GroupNotifyActivity notices, Predicate<View> picked) throws InterruptedException {
        // Up to 100 rounds: the list may not exist yet or may still be loading, so each round
        // settles first and then retries.
        for (int i = 0; i < 100; i++) {
            settle();
            ListView list = (ListView) notices.findViewById(R.id.listView);
            if (list == null) continue;
            // A ListView creates its row views during layout, so it is laid out at a fixed
            // 720x1280 size before its children are read.
            list.layout(0, 0, 720, 1280);
            for (int row = 0; row < list.getChildCount(); row++) {
                View v = list.getChildAt(row);
                // A row counts only if the predicate matches and its 同意 button is VISIBLE; a
                // matching row whose button is hidden is skipped.
                if (picked.test(v) && v.findViewById(R.id.bt_agree).getVisibility() == View.VISIBLE) return v.findViewById(R.id.bt_agree);
            }
        }
        return null;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    /** 李家长's app asks to join 三年级读书会 (the signed-in teacher stays signed in): answers whether he is in. */
    private String joinAsTheParent() throws Exception {
        // Fetches a token for the parent account directly through BaseApi, so the app's signed-in
        // session stays the teacher's.
        String token = BaseApi.getAccessToken("13800000002", "654321").toBlocking().first().Token;
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + "/sns/v3/Sns/JoinGroup?parentGID=20003").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // An empty JSON object is the whole body; the group is named by the parentGID query
            // parameter.
            os.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response in one piece; only its Data
            // field is returned, as a string.
            return JSONObject.parseObject(in.useDelimiter("\\A").next()).getString("Data");
        }
    }

    private JSONObject memberOfTheReadingClub() {
        // Linear scan of the server's Members array for UID 10002 in group 20003; null when there
        // is none.
        for (Object m : server.data("school").getJSONArray("Members")) {
            if (((JSONObject) m).getLongValue("GID") == 20003 && ((JSONObject) m).getLongValue("UID") == 10002) return (JSONObject) m;
        }
        return null;
    }

    @Test
    public void aMemberOfThePhoneIsListedAndRelated() throws Exception {
        GroupNotifyActivity notices = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
        // Tapping rb_un_join switches the list before the row is searched; the row is then matched
        // by class title and member name together.
        notices.findViewById(R.id.rb_un_join).performClick();
        View agree = agreeOn(notices, row -> "三年级二班".contentEquals(text(row, R.id.tv_title))
                && "王老师(家长)".contentEquals(text(row, R.id.tv_third)));
        assertNotNull("the member was not offered", agree);
        agree.performClick();
        // Agreeing opens a confirmation dialog; its confirm button sends the link request.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm_button).performClick();
        // Linked, the app syncs the group again before it says so: its requests end within the test.
        for (int i = 0; i < 100 && !dialogText().contains("成功关联身份。"); i++) settle();
        assertTrue(dialogText(), dialogText().contains("成功关联身份。"));
        // 10001 is expected as the teacher account's UID, written into the very entry added in
        // setup.
        assertEquals(10001, member.getLongValue("UID"));
    }
}
