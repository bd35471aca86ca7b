package ucux.live.activity.livepush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.waitFor;

import android.content.Intent;
import android.os.Looper;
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


import ucux.app.SignedIn;
import ucux.app.hxchat.HXLoginThread;
import ucux.live.R;
import ucux.live.activity.raise.OriginateLiveActivity;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.server.StandInApiServer;

/**
 * The teacher starts the live section of her course (ucux://course/raiselist → 开播): the server
 * answers a publish address on 127.0.0.1, the streamer reaches STREAMING and the section's chat
 * room is joined, so a danmaku sent shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SWCodecCameraStreamingActivityTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // What the home screen does after sign-in: the chat account logs in.
        new HXLoginThread().run();
    }

    @After
    public void sectionBackToNotStarted() throws Exception {
        for (Object c : StandInApiServer.shared().data("courses").getJSONArray("Courses")) {
            if (((JSONObject) c).getLongValue("CourseID") == 103) {
                ((JSONObject) c).put("PlayST", 2);
                ((JSONObject) c).getJSONArray("Section").getJSONObject(0).put("ST", 2);
            }
        }
    }

    @Test
    public void aLiveSectionStartsStreamingWithItsChatRoom() throws Exception {
        OriginateLiveActivity list = Robolectric.buildActivity(OriginateLiveActivity.class, OriginateLiveActivity.newIntent())
                .setup().visible().get();
        ListView lv = (ListView) list.findViewById(R.id.lv);
        waitFor(() -> row(lv, "鸡兔同笼") != null);
        TextView start = (TextView) row(lv, "鸡兔同笼").findViewById(R.id.btn_action);
        assertEquals("开播", start.getText().toString());

        click(start);
        // Not on Wi-Fi here: the app asks before going live, and the teacher goes on.
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent push = shadowOf(list).getNextStartedActivity();
        CourseSectionPublish publish = (CourseSectionPublish) push.getSerializableExtra("extra_data");
        assertEquals("rtmp://127.0.0.1/live/1031", publish.PublishUrl);

        SWCodecCameraStreamingActivity screen = Robolectric.buildActivity(SWCodecCameraStreamingActivity.class, push)
                .setup().visible().get();
        waitFor(() -> "STREAMING".equals(screen.tvState.getText().toString()));

        screen.mLiveController.etInput.setText("同学们好");
        click(screen.findViewById(R.id.btn_menu_send));
        ListView danmaku = screen.mLiveController.lvTm;
        waitFor(() -> danmaku.getCount() > 0 && "我: 同学们好".equals(danmaku.getAdapter().getItem(0).toString()));
    }

    /** The shown row of the section with this title. */
    public static View row(ListView lv, String section) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView title = (TextView) lv.getChildAt(i).findViewById(R.id.tv_title_1);
            if (title != null && section.equals(title.getText().toString())) return lv.getChildAt(i);
        }
        return null;
    }

    /** A tap; the buttons take the next tap only after the main looper ran (ButterKnife's debouncing). */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
