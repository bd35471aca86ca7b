/*
 * Tests that a friend request goes from one signed-in account to another and that accepting it
 * links both sides, using the shared API server and two test logins. The first account sends the
 * request through the API, then the second account opens the request screen by its URI. The test
 * settles until the request row shows, accepts it and enters a remark in the dialog. The friend
 * lists are then checked twice: locally for the second account and on the server for the first.
 * Signing in again switches which account the API calls and the local database serve, so the order
 * of the SignedIn calls matters.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.managers.uri.UriHelper;
import ucux.entity.relation.contact.UserFriend;
import ucux.frame.api.UserApi;
import ucux.frame.manager.uri.UriHolder;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * A friend request reaches the asked account's 新好友 screen (ucux://contact/friendrequest) with
 * the asker and the greeting; accepted there with a remark, both accounts' friend lists hold the
 * other.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendRequestTest {

    /**
     * Runs after the test even when it fails and deletes the friendship from the first account's
     * side, so the request can be sent again next time.
     */
    @After
    public void unfriend() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        UserApi.deleteUserFriendApi(10002).toBlocking().first();
    }

    @Test
    public void anAcceptedRequestMakesBothFriends() throws Exception {
        StandInApiServer server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
        // Sent as the first account; the second and third arguments are the remark the asker gives
        // and the greeting that the other side's screen must show.
        UserApi.addUserFriendAsync(10002, "李家长", "你好，我是王老师").toBlocking().first();

        SignedIn.as(server, "13800000002", "654321");
        // Empties the local request table, so any row that shows came from the server during this
        // test.
        DBManager.instance().getDaoSession().getUserFriendReqeustDao().deleteAll();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UriHelper.openUriIntent(from, UriHolder.INSTANCE.getFriendRequestUri());
        Intent started = shadowOf(from).getNextStartedActivity();
        // Checks that the URI resolves to the request screen before that screen is built from the
        // same intent.
        assertEquals(NewFriendRequestActivity.class.getName(),
                started.resolveActivity(from.getPackageManager()).getClassName());
        NewFriendRequestActivity screen = Robolectric.buildActivity(NewFriendRequestActivity.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        TextView agree = null;
        // Settles up to 100 times and scans the child rows for the asker's name with the greeting,
        // then takes that row's left button as accept.
        for (int i = 0; i < 100 && agree == null; i++) {
            settle();
            for (int row = 0; row < list.getChildCount(); row++) {
                TextView name = (TextView) list.getChildAt(row).findViewById(R.id.tv_name);
                TextView msg = (TextView) list.getChildAt(row).findViewById(R.id.tv_remark);
                if ("王老师".contentEquals(name.getText()) && "你好，我是王老师".contentEquals(msg.getText())) {
                    agree = (TextView) list.getChildAt(row).findViewById(R.id.btn_left);
                }
            }
            // Lays the list out again at 720×1280 after each round, so that rows loaded since the
            // last round become child views for the next scan.
            list.layout(0, 0, 720, 1280);
        }
        assertNotNull("the request did not show", agree);
        agree.performClick();
        // Accepting opens a dialog; the text typed into its input becomes the remark stored for
        // the new friend.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.ce_input)).setText("王老师(班主任)");
        ask.findViewById(R.id.confirm_button).performClick();

        List<String> mine = new ArrayList<>();
        // Reloads the local friend table up to 100 times until it holds at least one friend, then
        // checks for the remark.
        for (int i = 0; i < 100 && mine.isEmpty(); i++) {
            settle();
            for (UserFriend f : DBManager.instance().getDaoSession().getUserFriendDao().loadAll()) mine.add(f.getMainName());
        }
        assertTrue(mine.toString(), mine.contains("王老师(班主任)"));

        // Switches back to the first account and asks the server directly, so this side is checked
        // without its local database.
        SignedIn.as(server, "13800000001", "123456");
        List<String> theirs = new ArrayList<>();
        for (UserFriend f : UserApi.getAllUserFriends().toBlocking().first()) theirs.add(f.getMainName());
        assertTrue(theirs.toString(), theirs.contains("李家长"));
    }
}
