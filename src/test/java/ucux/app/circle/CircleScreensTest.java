/*
 * Drives the circle screens end to end against the shared API server while signed in as 王老师, and
 * checks what each screen lists or starts. Server-side fixtures are set up through `post` and
 * `tokenOf`, which call the server's HTTP routes directly rather than going through the app. Each
 * screen is built from the intent a plain `Activity` was asked to start, so the app's own
 * `IntentUtil` and `FBlogBiz` entry points supply the extras. `waitFor` polls until asynchronous
 * loads land. Tests that follow a room undo it in `finally`, and screens are destroyed at the end
 * so later tests start from the unfollowed, unlistened state.
 */
package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.withText;
import static ucux.app.OnScreen.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.DevicePictures;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.ImageSelectActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.sns.fblog.edit.TopicEditActivity;
import ucux.app.sns.fblog.topicdisplay.FblogTopicHomeListActivity;
import ucux.app.sns.fblog.topicdisplay.detail.FblogTopicDetailActivity;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Topic;
import ucux.frame.view.QuickInputLayout;
import ucux.mgr.cache.AppDataCache;
import ucux.model.sns.fblog.FblogTopicDisplay;
import ucux.server.StandInApiServer;

/**
 * Circles, signed in as 王老师: a room joined from the join screen shows its topics; a topic's
 * comments show and a comment or a reply is added; a topic the server no longer has ends its screen; a room
 * followed on its screen shows 发帖 at once; a topic sent from a room's 发帖 shows in its list as the server holds it and opens;
 * two pictures picked in a room's 发帖 show in the editor beside its text.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    /**
     * One server instance is shared by every test in the class, so data posted by one test, such
     * as topics and comments, is still there for later ones.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so every test begins with the app signed in as 13800000001 (王老师)
        // and `AppDataCache` holds that account's token.
        SignedIn.as(server, "13800000001", "123456");
    }

    @Test
    public void aTopicsCommentsShowAndAPostedCommentIsAdded() throws Exception {
        // 李家长 posts in the circle 亲子阅读 (whose administrator is 李家长) and comments on it; 王老师 comments too.
        String parent = tokenOf("13800000002", "654321");
        // `Cont` is itself a JSON string nested inside the body, hence the double escaping; the
        // server's answer supplies the new topic's `TopicID`, which the later calls reuse.
        long topicId = post(parent, "AddTopic", "{\"RoomID\":70002,\"ContType\":104,\"Cont\":\"{\\\"Desc\\\":\\\"周五春游\\\"}\"}")
                .getLongValue("TopicID");
        // `BID` is the topic and `BRID` its room; this comment is posted with 李家长's token, so it
        // is not the signed-in user's.
        post(parent, "AddComment", "{\"BID\":" + topicId + ",\"BRID\":70002,\"UName\":\"李家长\",\"Cont\":\"{\\\"Desc\\\":\\\"带水\\\"}\"}");
        // The second comment is posted with the app's own token, so it belongs to the signed-in
        // user; the delete checks below rely on this order.
        post(AppDataCache.instance().getToken(), "AddComment", "{\"BID\":" + topicId + ",\"BRID\":70002,\"Cont\":\"{\\\"Desc\\\":\\\"好的\\\"}\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened through the same intent the app builds, taken from the plain
        // activity's started-activity queue.
        IntentUtil.runCircleCommentListActivity(from, 70002, topicId);
        final CircleCommentListActivity screen = Robolectric.buildActivity(CircleCommentListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.findViewById(R.id.list_view) != null);

        final PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.list_view);
        // The two comments posted over HTTP must load before anything is checked; the list is read
        // through `comments` so header rows don't shift the positions.
        waitFor(() -> comments(ptr).getCount() == 2);
        assertEquals("带水", ((Comment) comments(ptr).getItem(0)).getInfoCmtContent().getDesc());
        // `findViewById` returns the first `user_name` in the list's tree, which here is the first
        // comment row's author.
        assertEquals("李家长", ((TextView) ptr.getRefreshableView().findViewById(R.id.user_name)).getText().toString());
        // Not a room admin: only one's own comment offers 删除.
        assertEquals(View.GONE, comments(ptr).getView(0, null, ptr.getRefreshableView()).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, comments(ptr).getView(1, null, ptr.getRefreshableView()).findViewById(R.id.tv_delete).getVisibility());

        ((QuickInputLayout) screen.findViewById(R.id.lot_quick_input)).getInputEditText().setText("收到");
        // Sending appends the comment after the two already loaded, so it is expected at index 2
        // once the count reaches 3.
        screen.findViewById(R.id.send_btn).performClick();
        waitFor(() -> comments(ptr).getCount() == 3);
        Comment sent = (Comment) comments(ptr).getItem(2);
        assertEquals("收到", sent.getInfoCmtContent().getDesc());
        assertEquals(topicId, sent.getBID());
        // The sent comment carries the topic id and UID 10001, meaning it went out under the app's
        // signed-in account.
        assertEquals(10001L, sent.getUID());

        // 回复 on 李家长's comment makes the next one a reply to it.
        comments(ptr).getView(0, null, ptr.getRefreshableView()).findViewById(R.id.tv_leave).performClick();
        ((QuickInputLayout) screen.findViewById(R.id.lot_quick_input)).getInputEditText().append("几点出发");
        // The text is appended rather than set, so whatever the 回复 click left in the input stays;
        // the reply then becomes row 3.
        screen.findViewById(R.id.send_btn).performClick();
        waitFor(() -> comments(ptr).getCount() == 4);
        // The reply's parent comment id must equal the `CommID` of 李家长's comment at row 0.
        assertEquals(((Comment) comments(ptr).getItem(0)).getCommID(), ((Comment) comments(ptr).getItem(3)).getPCommID());
    }

    @Test
    public void aTopicTheServerNoLongerHasEndsTheScreen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Topic 9 in room 70001 is one the server does not return, so the screen should report it
        // missing.
        IntentUtil.runCircleCommentListActivity(from, 70001, 9);
        final CircleCommentListActivity screen = Robolectric.buildActivity(CircleCommentListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        // `dialogText` returns "" until a `SweetAlertDialog` is showing, so this polls instead of
        // failing on a null dialog.
        waitFor(() -> dialogText().contains("帖子不存在或已被删除"));
        // The confirm button's id comes from the dialog library's own R class, not the app's.
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        // Confirming the missing-topic dialog is expected to finish the comment screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRoomJoinedFromTheJoinScreenShowsItsTopics() throws Exception {
        // 王老师 does not follow 亲子阅读: the join screen lists it under its tag 亲子.
        CircleJoinActivity join = Robolectric.buildActivity(CircleJoinActivity.class).setup().get();
        // Tags load asynchronously; the 亲子 tag must appear before it can be clicked to list its
        // rooms.
        waitFor(() -> withText(join.getWindow().getDecorView(), "亲子") != null);
        withText(join.getWindow().getDecorView(), "亲子").performClick();
        waitFor(() -> withText(join.getWindow().getDecorView(), "亲子阅读") != null);
        // Climbs two parents from the room's name text to the row that holds its `arrow` (follow)
        // control.
        View row = (View) withText(join.getWindow().getDecorView(), "亲子阅读").getParent().getParent();
        // The `finally` unfollows room 70002 on the server, because
        // `aRoomFollowedOnItsScreenShowsItsPostButtonAtOnce` expects that room unfollowed.
        try {
            row.findViewById(R.id.arrow).performClick();
            // `String.valueOf` turns a missing toast into "null", so the comparison stays false
            // instead of throwing.
            waitFor(() -> "关注成功。".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

            // The local room record must show the follow before it is passed to the room screen.
            Room room = FBlogBiz.getRoom(70002);
            assertTrue(room.getIsFollowed());
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            IntentUtil.runCircleListActy(from, room);
            final FblogTopicHomeListActivity screen = Robolectric.buildActivity(FblogTopicHomeListActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            // The room's topics load asynchronously; the first one is expected to be 李家长's topic
            // in 70002.
            waitFor(() -> screen.getAdapter().getItemCount() > 0);
            FblogTopicDisplay first = (FblogTopicDisplay) screen.getAdapter().getDatas().get(0);
            assertEquals(70002L, first.getData().RoomID);
            assertEquals("李家长", first.getName());
        } finally {
            post(AppDataCache.instance().getToken(), "QuitFollow?roomId=70002", "");
        }
    }

    @Test
    public void aRoomFollowedOnItsScreenShowsItsPostButtonAtOnce() throws Exception {
        // 王老师 does not follow 亲子阅读: its screen has no 发帖 until 关注 is pressed in its header.
        org.robolectric.android.controller.ActivityController<FblogTopicHomeListActivity> roomScreen = openRoom(70002);
        // `navMore` is the room screen's 发帖 button; it is hidden while the room is unfollowed.
        View post = roomScreen.get().findViewById(R.id.navMore);
        assertEquals(View.GONE, post.getVisibility());
        try {
            // Pressing 关注 in the header must reveal 发帖 without reopening the screen.
            roomScreen.get().findViewById(R.id.focusBtn).performClick();
            waitFor(() -> post.getVisibility() == View.VISIBLE);
            assertEquals("发帖", ((TextView) post).getText().toString());
        } finally {
            post(AppDataCache.instance().getToken(), "QuitFollow?roomId=70002", "");
            // The controller is torn down so this screen receives no later test's events.
            roomScreen.pause().stop().destroy();
        }
    }

    @Test
    public void aTopicSentFromTheRoomScreenShowsAsTheServerHoldsItAndOpens() throws Exception {
        org.robolectric.android.controller.ActivityController<FblogTopicHomeListActivity> roomScreen = openRoom(70001);
        final FblogTopicHomeListActivity screen = roomScreen.get();

        // 发帖 starts the editor; the editor is built from that started intent.
        screen.findViewById(R.id.navMore).performClick();
        org.robolectric.android.controller.ActivityController<TopicEditActivity> editing = Robolectric.buildActivity(
                TopicEditActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        Activity editor = editing.get();
        waitFor(() -> editor.findViewById(R.id.etTxt) != null);
        ((TextView) editor.findViewById(R.id.etTxt)).setText("运动会改到周六");
        // The editor's `navMore` sends the topic; success is observed on the room screen, not in
        // the editor.
        editor.findViewById(R.id.navMore).performClick();
        // Polls until the room screen's list shows the new text, meaning the room screen picked up
        // the new topic while still open.
        waitFor(() -> withText(screen.getWindow().getDecorView(), "运动会改到周六") != null);

        // The new topic is expected at the top, index 0, of the room's data list.
        FblogTopicDisplay sent = (FblogTopicDisplay) screen.getAdapter().getDatas().get(0);
        // A positive `TopicID` shows the entry carries the id the server assigned, not a local
        // placeholder.
        assertTrue(sent.getData().TopicID > 0);
        assertEquals("王老师", sent.getName());
        View row = withText(screen.getWindow().getDecorView(), "运动会改到周六");
        while (row.getParent() != screen.findViewById(R.id.recyclerView)) row = (View) row.getParent();
        row.performClick();
        // Tapping the row must start the topic detail screen.
        assertEquals(FblogTopicDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // closed, they hear no later test's events
        editing.pause().stop().destroy();
        // Both controllers are torn down so neither hears a later test's events.
        roomScreen.pause().stop().destroy();
    }

    @Test
    public void twoPicturesPickedInTheRoomsEditorShowBesideItsText() throws Exception {
        // Puts two pictures on the device for the picker to list.
        DevicePictures.put(2);
        org.robolectric.android.controller.ActivityController<FblogTopicHomeListActivity> roomScreen = openRoom(70001);
        roomScreen.get().findViewById(R.id.navMore).performClick();
        org.robolectric.android.controller.ActivityController<TopicEditActivity> editing = Robolectric.buildActivity(
                TopicEditActivity.class, shadowOf(roomScreen.get()).getNextStartedActivity()).setup();
        Activity editor = editing.get();
        waitFor(() -> editor.findViewById(R.id.etTxt) != null);
        ((TextView) editor.findViewById(R.id.etTxt)).setText("周五春游照片");
        // 照片 → 从手机相册选择 → the two pictures → 完成
        ((View) withText(editor.findViewById(R.id.tabRecycler), "照片").getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        // The pick intent is kept so the result can be delivered back to the same request below.
        android.content.Intent pick = shadowOf(editor).getNextStartedActivity();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        ViewGroup content = picker.findViewById(R.id.contentLot);
        // The picker's content area first shows a list of albums; clicking the first album
        // replaces it with a `GridView` of its pictures.
        waitFor(() -> ((ListView) content.getChildAt(0)).getChildCount() > 0);
        ((ListView) content.getChildAt(0)).performItemClick(((ListView) content.getChildAt(0)).getChildAt(0), 0, 0);
        // The grid must show exactly the two device pictures before both are selected.
        waitFor(() -> content.getChildAt(0) instanceof GridView && ((GridView) content.getChildAt(0)).getChildCount() == 2);
        GridView cells = (GridView) content.getChildAt(0);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        // `okBtn` comes from a library's R class; confirming sets the picker's result.
        picker.findViewById(com.coinsight.xyq.R.id.okBtn).performClick();
        // The picker's result is handed to the editor as if returned from the started activity.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the grid of the two pictures and the text both show in the editor's content area
        waitFor(() -> editor.findViewById(R.id.gridImageContentView) != null
                && ((ViewGroup) editor.findViewById(R.id.gridImageContentView)).getChildCount() == 2);
        View grid = editor.findViewById(R.id.gridImageContentView);
        // Waits for layout: a zero height or width means the grid has not been measured yet, and a
        // visible-rect check on it would fail.
        waitFor(() -> grid.getHeight() > 0 && ((ViewGroup) grid).getChildAt(1).getWidth() > 0);
        // `getGlobalVisibleRect` returns true only if some of the view is on screen; both the grid
        // and the text must be.
        assertTrue(grid.getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(editor.findViewById(R.id.etTxt).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("周五春游照片", ((TextView) editor.findViewById(R.id.etTxt)).getText().toString());
        editing.pause().stop().destroy();
        roomScreen.pause().stop().destroy();
    }

    @Test
    public void aPraiseTappedInACircleListShowsInItsRow() throws Exception {
        // 王老师's topic 72001 in 阳光小学家长圈, a row of the circle list, not yet praised: 赞 shows 1, then 0 again.
        Topic topic = new Topic();
        // A local topic row in room 70001, not yet praised, is enough for the adapter to draw its
        // 赞 control.
        topic.setTopicID(72001);
        topic.setRoomID(70001);
        topic.setUName("王老师");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(screen);
        screen.setContentView(list);
        // The adapter gets a one-topic list, so the list has a single row.
        list.setAdapter(new CircleListAdapter(screen, java.util.Collections.singletonList(topic), 1, null));
        waitFor(() -> list.getChildCount() == 1);
        // The first tap is expected to set the count to 1 and select the control; the second tap
        // returns it to 0 and deselects it.
        list.getChildAt(0).findViewById(R.id.zan_text).performClick();
        waitFor(() -> "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.zan_text)).getText().toString()));
        assertTrue(list.getChildAt(0).findViewById(R.id.zan_text).isSelected());
        list.getChildAt(0).findViewById(R.id.zan_text).performClick();
        waitFor(() -> "0".equals(((TextView) list.getChildAt(0).findViewById(R.id.zan_text)).getText().toString())
                && !list.getChildAt(0).findViewById(R.id.zan_text).isSelected());
    }

    /** A room's screen, opened as its row opens it, once its topics are listed. */
    private static org.robolectric.android.controller.ActivityController<FblogTopicHomeListActivity> openRoom(long roomId) throws Exception {
        // A room is opened the way its row opens it, by passing the room record through
        // `IntentUtil`.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runCircleListActy(from, FBlogBiz.getRoomSync(roomId, false));
        org.robolectric.android.controller.ActivityController<FblogTopicHomeListActivity> roomScreen = Robolectric.buildActivity(
                FblogTopicHomeListActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // Returns only once topics are listed, and returns the controller so callers can destroy
        // the screen.
        waitFor(() -> roomScreen.get().getAdapter().getItemCount() > 0);
        return roomScreen;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Any dialog that is not a showing `SweetAlertDialog` yields "" so `contains` checks stay
        // false while waiting.
        return d instanceof SweetAlertDialog && d.isShowing() ? ((SweetAlertDialog) d).getContentText() : "";
    }

    /** The comments behind the list's header rows. */
    private static ListAdapter comments(PullToRefreshListView ptr) {
        ListAdapter a = ptr.getRefreshableView().getAdapter();
        // Unwraps a `HeaderViewListAdapter` so position 0 is the first comment; without it, a
        // header row would sit at position 0.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** An account's token, signed in at the server itself (not in the app). */
    private static String tokenOf(String code, String password) throws Exception {
        StringBuilder md5 = new StringBuilder();
        // The server expects the password as lowercase hex MD5: each digest byte becomes two
        // digits, e.g. byte 0x0a gives "0a".
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + "/base/v3/Base/GetAppToken?uxcode="
                + code + "&md5pwd=" + md5).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The token is read from the answer's `Data.Token`.
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONObject("Data").getString("Token");
        }
    }

    /** Posts to a circle route with the token; answers its Data. */
    private static JSONObject post(String token, String method, String body) throws Exception {
        // Every circle route lives under `/fblog/v3/FBlog/`; a route may carry a query string, as
        // `QuitFollow?roomId=70002` does.
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + "/fblog/v3/FBlog/" + method).openConnection();
        c.setRequestMethod("POST");
        // The token goes in a `token` header, so one helper can act as either account.
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        // The output stream is closed before the response is read, so the whole body is sent
        // first.
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject answer = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            // A nonzero `Ret` fails the test, with the server's `Msg` as the assertion message.
            assertEquals(answer.getString("Msg"), 0, answer.getIntValue("Ret"));
            return answer.getJSONObject("Data");
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until `read` returns -1 at end of stream; with a 4096-byte buffer, `read` never
        // returns 0 here.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
