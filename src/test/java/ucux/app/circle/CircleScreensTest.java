package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.sns.fblog.topicdisplay.FblogTopicHomeListActivity;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.frame.view.QuickInputLayout;
import ucux.mgr.cache.AppDataCache;
import ucux.model.sns.fblog.FblogTopicDisplay;
import ucux.server.StandInApiServer;

/**
 * A circle's posts and a post's comments, read from and posted to the stand-in server, signed in
 * as 王老师.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
    }

    @Test
    public void aTopicsCommentsShowAndAPostedCommentIsAdded() throws Exception {
        post("SaveTopic", "{\"TopicID\":7,\"RoomID\":3,\"UID\":10002,\"UName\":\"李老师\",\"FloorNo\":1,"
                + "\"Cont\":\"{\\\"Desc\\\":\\\"周五春游\\\"}\"}");
        post("SaveTopicCommentList", "[{\"CommID\":1,\"BID\":7,\"UID\":10002,\"UName\":\"李老师\",\"Cont\":\"{\\\"Desc\\\":\\\"带水\\\"}\"},"
                + "{\"CommID\":2,\"BID\":7,\"UID\":10001,\"UName\":\"王老师\",\"Cont\":\"{\\\"Desc\\\":\\\"好的\\\"}\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runCircleCommentListActivity(from, 3, 7);
        final CircleCommentListActivity screen = Robolectric.buildActivity(CircleCommentListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.findViewById(R.id.list_view) != null);

        final PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.list_view);
        // The pull-down that a finger gives (the served PullToRefresh calls no listener from setRefreshing).
        screen.onPullDownToRefresh(ptr);
        waitFor(() -> comments(ptr).getCount() == 2);
        assertEquals("带水", ((Comment) comments(ptr).getItem(0)).getInfoCmtContent().getDesc());
        assertEquals("李老师", ((TextView) ptr.getRefreshableView().findViewById(R.id.user_name)).getText().toString());
        // Not a room admin: only one's own comment offers 删除.
        assertEquals(View.GONE, comments(ptr).getView(0, null, ptr.getRefreshableView()).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, comments(ptr).getView(1, null, ptr.getRefreshableView()).findViewById(R.id.tv_delete).getVisibility());

        ((QuickInputLayout) screen.findViewById(R.id.lot_quick_input)).getInputEditText().setText("收到");
        screen.findViewById(R.id.send_btn).performClick();
        waitFor(() -> comments(ptr).getCount() == 3);
        Comment sent = (Comment) comments(ptr).getItem(2);
        assertEquals("收到", sent.getInfoCmtContent().getDesc());
        assertEquals(7L, sent.getBID());
        assertEquals(10001L, sent.getUID());

        // 回复 on 李老师's comment makes the next one a reply to it.
        comments(ptr).getView(0, null, ptr.getRefreshableView()).findViewById(R.id.tv_leave).performClick();
        ((QuickInputLayout) screen.findViewById(R.id.lot_quick_input)).getInputEditText().append("几点出发");
        screen.findViewById(R.id.send_btn).performClick();
        waitFor(() -> comments(ptr).getCount() == 4);
        assertEquals(1L, ((Comment) comments(ptr).getItem(3)).getPCommID());
    }

    @Test
    public void aTopicTheServerNoLongerHasEndsTheScreen() throws Exception {
        post("DelTopic", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runCircleCommentListActivity(from, 3, 9);
        final CircleCommentListActivity screen = Robolectric.buildActivity(CircleCommentListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        waitFor(() -> dialogText().contains("帖子不存在或已被删除"));
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCirclesPostsComeFromTheServer() throws Exception {
        post("SaveMainTopics", "{\"Room\":{\"RoomID\":3,\"Name\":\"三年级二班\",\"IsFollowed\":true},\"MainTopics\":["
                + "{\"TopicID\":8,\"RoomID\":3,\"UID\":10002,\"UName\":\"李老师\",\"UPic\":\"\",\"RplDate\":\"2026-12-10 08:00:00\",\"Cont\":\"{\\\"Desc\\\":\\\"运动会\\\"}\"},"
                + "{\"TopicID\":7,\"RoomID\":3,\"UID\":10001,\"UName\":\"王老师\",\"UPic\":\"\",\"RplDate\":\"2026-12-09 08:00:00\",\"Cont\":\"{\\\"Desc\\\":\\\"春游\\\"}\"}]}");
        Room room = new Room();
        room.setRoomID(3);
        room.setName("三年级二班");
        room.setIsFollowed(true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runCircleListActy(from, room);
        final FblogTopicHomeListActivity screen = Robolectric.buildActivity(FblogTopicHomeListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        waitFor(() -> screen.getAdapter().getItemCount() == 2);
        assertEquals(8L, ((FblogTopicDisplay) screen.getAdapter().getDatas().get(0)).getData().TopicID);
        assertEquals("李老师", ((FblogTopicDisplay) screen.getAdapter().getDatas().get(0)).getName());
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? ((SweetAlertDialog) d).getContentText() : "";
    }

    /** The comments behind the list's header rows. */
    private static ListAdapter comments(PullToRefreshListView ptr) {
        ListAdapter a = ptr.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(true, done.call());
    }

    private static void post(String method, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + "/fblog/v3/FBlog/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", AppDataCache.instance().getToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
