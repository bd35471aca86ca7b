/*
 * Exercises the class-space screens against the shared API server, signed in again before each
 * test as the same user. Topics are posted straight to the server with a raw HTTP call, postTopic
 * or call, and then the list screen is opened with openList, which runs its refresh and requires
 * exactly one topic. Tests click into topics, the editor, the video player and the task-tree
 * dialog, and use settleUntil to run the main looper until a condition holds. shows and first
 * search view trees depth-first, and cmtCnt and shownPicture read the first matching view. Each
 * test posts to its own group id, so openList's one-topic check is not broken by the other tests'
 * posts.
 */
package ucux.app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.AspectRatioImageView;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.ShowVideoActivity;
import ucux.app.activitys.SurfaceVideoView;
import ucux.app.dns.base.topic.BaseTopicListActivity;
import ucux.app.dns.display.DnsMainTopicListActivity;
import ucux.app.dns.display.DnsSubTopicListActivity;
import ucux.app.dns.editor.EditContentAdapter;
import ucux.app.dns.editor.EditorActivity;
import ucux.app.dns.editor.EditorFragment;
import ucux.app.dns.tree.AppleClickDialog;
import ucux.entity.content.ImageContent;
import ucux.entity.content.TextContent;
import ucux.entity.dns.DnsTopic;
import ucux.entity.dns.TaskTreeDetail;
import ucux.frame.manager.uri.UriBiz;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

import static com.fenrovio.integration.converter.FastJsonKt.toJson;

/**
 * The class space: its topic list shows the server's topics and their pictures, and a topic sent
 * from the editor is kept by the server and then listed; a topic's video is fetched and plays; a topic's two replies
 * count on the list it goes back to and on the topic opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsTopicListTest {

    /**
     * Set once for the class and read by the sign-in, picture upload and raw HTTP calls.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so every API call and screen works with this user's token.
        SignedIn.as(server, "13800000001", "123456");
    }

    @Test
    public void deletingTheFirstOfTwoPicturesAddedAfterATextKeepsTheOther() throws Exception {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                UriBiz.genUxIntent(Uri.parse("ucux://dns/sendinfo?gid=302"))).setup().get();
        RecyclerView rows = editor.findViewById(R.id.recyclerContent);
        settleUntil(() -> first(rows, EditText.class) != null);
        EditText text = first(rows, EditText.class);
        text.setText("春游照片");
        text.requestFocus();
        // Puts the caret at the end of the four-character text, so the pictures are inserted after
        // the text row.
        text.setSelection(4);
        ImageContent a = new ImageContent(), b = new ImageContent();
        a.setLocalPath("/sdcard/a.jpg");
        b.setLocalPath("/sdcard/b.jpg");
        EditContentAdapter adapter = (EditContentAdapter) rows.getAdapter();
        adapter.insertImages(Arrays.asList(a, b));
        // Waits until the adapter row at position 1, the first inserted picture, is bound, so its
        // delete button exists.
        settleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_del).performClick();

        // After deleting picture a, three entries remain, and b has moved up to index 1, right
        // after the text.
        assertEquals(3, adapter.getData().size());
        assertEquals(b, adapter.getData().get(1));
    }

    @Test
    public void theListShowsTheServersTopics() throws Exception {
        postTopic(new TextContent("明天春游，请带好水壶"), 301);

        DnsMainTopicListActivity list = openList(301);

        // The list's first item must be the posted topic, and its group must be the one it was
        // posted to.
        DnsTopic topic = (DnsTopic) list.getAdapter().getItem(0);
        assertEquals(301L, topic.GID);
        assertTrue(shows(list.getRecyclerView(), "明天春游，请带好水壶"));
    }

    @Test
    public void aTopicSentFromTheEditorIsListed() throws Exception {
        Intent open = UriBiz.genUxIntent(Uri.parse("ucux://dns/sendinfo?gid=302"));
        // Checks that the sendinfo URI resolves to an activity before the editor is built from
        // that intent.
        assertTrue(UriBiz.isUxIntentExisting(RuntimeEnvironment.getApplication(), open));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        settleUntil(() -> first(editor.findViewById(R.id.recyclerContent), EditText.class) != null);
        first(editor.findViewById(R.id.recyclerContent), EditText.class).setText("今天的值日生是小明");

        editor.findViewById(R.id.navMore).performClick();
        // The first fragment of the editor is taken as the one doing the send;
        // canFinishPageDirectly becoming true marks the send as finished.
        EditorFragment sent = (EditorFragment) editor.getSupportFragmentManager().getFragments().get(0);
        settleUntil(sent::canFinishPageDirectly);
        // 确定 on "发布成功" closes the editor, and the dialog goes with it.
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("发布成功", ((SweetAlertDialog) success).getContentText());
        success.findViewById(self.lucio.component.R.id.confirm_button).performClick();
        // The editor must be finishing and the dialog closed, both after the single confirm click.
        assertTrue(editor.isFinishing());
        assertFalse(success.isShowing());

        DnsMainTopicListActivity list = openList(302);
        assertTrue(shows(list.getRecyclerView(), "今天的值日生是小明"));
    }

    @Test
    public void aTopicsPictureShows() throws Exception {
        // A 64×48 plain blue bitmap is stored as JPEG at quality 80 under the server's file path
        // and posted as the topic's picture.
        Bitmap blue = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        server.putFile("/files/upload/dns304/a.jpg", jpeg.toByteArray());
        ImageContent picture = new ImageContent();
        picture.setLUrl(server.webSite() + "/files/upload/dns304/a.jpg");
        postTopic(picture, 304);

        DnsMainTopicListActivity list = openList(304);

        // The list asks the picture's 640 thumbnail (its url + "@!uxjpg640") and fades it in over the placeholder.
        settleUntil(() -> shownPicture(list.getRecyclerView()) != null);
        Bitmap shown = shownPicture(list.getRecyclerView());
        // Samples the middle pixel, at (32, 24) for this bitmap.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Loose bounds because JPEG is lossy: blue above 200 and red and green under 60 still
        // means blue.
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 60 && Color.green(middle) < 60);
    }

    @Test
    public void twoRepliesCountOnTheListAndOnTheTopicReopened() throws Exception {
        postTopic(new TextContent("周五开家长会"), 305);
        DnsMainTopicListActivity list = openList(305);
        DnsSubTopicListActivity topic = openTopic(list);
        for (String reply : new String[]{"几点开始？", "下午两点"}) {
            // The reply count is taken before each send, and the loop waits for exactly one more
            // row before the next reply.
            int shown = topic.getAdapter().getItemCount();
            topic.getMQuickInputView().getInputEditText().setText(reply);
            topic.findViewById(R.id.send_btn).performClick();
            settleUntil(() -> topic.getAdapter().getItemCount() == shown + 1);
        }
        assertEquals("2", cmtCnt(topic));
        // The input must be empty after the sends.
        assertEquals("", topic.getMQuickInputView().getInputEditText().getText().toString());
        // the list it goes back to, and the topic opened again from the server's list
        settleUntil(() -> "2".equals(cmtCnt(list)));
        // Opening the list again from the server and then its topic shows whether the server kept
        // the count.
        assertEquals("2", cmtCnt(openTopic(openList(305))));
    }

    /** The topic of a one-topic list, opened by a finger on its row, once its replies are loaded. */
    private static DnsSubTopicListActivity openTopic(DnsMainTopicListActivity list) {
        RecyclerView rows = list.getRecyclerView();
        // Clicks the last child row; openList has already required the list to hold exactly one
        // topic.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        DnsSubTopicListActivity topic = Robolectric.buildActivity(DnsSubTopicListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Returns only after load-more has finished, so the replies shown are the loaded ones.
        settleUntil(topic.getRefreshLayout()::isLoadmoreFinished);
        return topic;
    }

    /** The comment count that the first topic row of a list shows. */
    private static String cmtCnt(BaseTopicListActivity screen) {
        // findViewById returns the first match in the tree, so this reads the count of the first
        // topic row.
        return ((TextView) screen.getRecyclerView().findViewById(R.id.leave_text)).getText().toString();
    }

    /** The picture that the first image view of the list fades in, once loaded. */
    private static Bitmap shownPicture(View list) {
        ImageView view = first(list, AspectRatioImageView.class);
        Drawable shown = view == null ? null : view.getDrawable();
        // During the fade the drawable is a TransitionDrawable; layer 1 is the picture that fades
        // in over the placeholder.
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        // Returns null until Glide's bitmap drawable is set, which keeps settleUntil waiting.
        return shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : null;
    }

    @Test
    public void aVideoTopicsVideoIsFetchedAndPlaysOnItsSurface() throws Exception {
        // the video, a file of the server's (stubs/server/files/dns), posted at its path there
        call("/Dns/v3/DNS/AddTopic", "{\"Content\":" + JSON.toJSONString("{\"Type\":5,\"DataUrl\":\"/files/dns/60002.mp4\",\"Length\":221}")
                + ",\"ContentType\":5,\"ExtBizType\":6,\"GIDs\":[303]}");
        DnsMainTopicListActivity list = openList(303);
        // The first child of the row's content view is the video entry, and clicking it starts the
        // player screen.
        View video = ((ViewGroup) list.getRecyclerView().findViewById(R.id.listContentView)).getChildAt(0);
        video.performClick();
        // Set before the player screen is built, so the media player reports a 15000 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        ActivityController<ShowVideoActivity> shown = Robolectric.buildActivity(ShowVideoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible();
        // not on Wi-Fi: 确定 fetches it
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        // the device creates the shown view's surface
        SurfaceVideoView surface = shown.get().findViewById(R.id.surface_view);
        // The callbacks are copied first, because calling them may change the holder's list while
        // it is being walked.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface.getHolder());
            c.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        }
        settleUntil(surface::isPlaying);
        // Once the surface is playing, the play-status icon must be gone.
        assertEquals(View.GONE, shown.get().findViewById(R.id.iv_play_status).getVisibility());
        shown.pause().stop().destroy();
    }

    /** The task tree's apple dialog, rebuilt by the system after a rotation, shows its task again. */
    @Test
    public void anAppleDialogRebuiltAfterARotationShowsItsTask() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        TaskTreeDetail.SubTask task = new TaskTreeDetail.SubTask();
        task.setMTypeID(AppleClickDialog.MEMBER_TYPE_STUDENT);
        task.setScore("字迹工整");
        new AppleClickDialog().gid(302).taskNoId(7).subTask(task).show(host.get().getSupportFragmentManager(), "apple");
        // Runs the main looper so that the fragment transaction started by show() has run before
        // the rotation.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity; the fragment manager restores the dialog,
        // which is then found again by its tag.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(((DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("apple")).getView(), "字迹工整"));
    }

    /** Opens the class's topic list and runs its own load (the pull that a finger gives). */
    private static DnsMainTopicListActivity openList(long gid) {
        DnsMainTopicListActivity list = Robolectric.buildActivity(DnsMainTopicListActivity.class,
                DnsMainTopicListActivity.newIntent(gid)).setup().get();
        // Calls the refresh handler directly, with the list's own refresh layout, instead of a
        // pull gesture.
        list.onRefresh(list.getRefreshLayout());
        settleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Exactly one topic is required, so that openTopic and cmtCnt, which read single rows, use
        // the posted topic.
        assertEquals(1, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Depth-first search for any TextView under v, v included, whose text contains the given text.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The first view of this type under v, or null. */
    private static <T extends View> T first(View v, Class<T> type) {
        // v itself is returned when it matches, before its children are searched in order.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to 10 s of requests. */
    private static void settleUntil(BooleanSupplier done) {
        // At most 200 rounds of 50 ms looper time plus a 20 ms real sleep for other threads; 200 ×
        // 50 ms is the 10 s of requests.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt stops the waiting early, but the final idle and the assertion still
                // run.
                return;
            }
        }
        // One last 500 ms idle lets work started by the last round finish before the condition is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A topic of one part posted to a group's space: a list content (104), the JSON array of its parts' JSON. */
    private static void postTopic(Object part, long gid) throws Exception {
        // The part is turned into JSON, wrapped in a one-element list and serialized, and then
        // this string is serialized again as the JSON string value of Content.
        String content = JSON.toJSONString(Collections.singletonList(toJson(part)));
        call("/Dns/v3/DNS/AddTopic", "{\"Content\":" + JSON.toJSONString(content)
                + ",\"ContentType\":104,\"ExtBizType\":6,\"GIDs\":[" + gid + "]}");
    }

    private static JSONObject call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + path).openConnection();
        // A null body makes the request a GET; any body is sent as a UTF-8 JSON POST.
        c.setRequestMethod(body == null ? "GET" : "POST");
        // Sends the token header only when an access token is cached, that is, after sign-in.
        if (AppDataCache.instance().getAccessToken() != null) c.setRequestProperty("token", AppDataCache.instance().getToken());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter reads the whole body as one token; an empty body is parsed as "{}".
        // getInputStream throws on an HTTP error status.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject answer = JSON.parseObject(s.hasNext() ? s.next() : "{}");
            assertNotNull(answer);
            return answer;
        }
    }
}
