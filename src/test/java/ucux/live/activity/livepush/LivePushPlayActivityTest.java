/*
 * Opens the live-watching screen for section 1031 with a publish object built in the test and
 * notes the audience count it first shows. It then takes the screen through pause, stop and
 * destroy. After twenty rounds of settle it checks that the count text is unchanged, which shows
 * that no poll updated it after the screen closed.
 */
package ucux.live.activity.livepush;

import static org.junit.Assert.assertEquals;
import static ucux.app.OnScreen.settle;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ucux.app.SignedIn;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.server.StandInApiServer;

/** Watching a live section (课程 → a live course → full screen): the audience count is polled while the screen is open. */
@RunWith(RobolectricTestRunner.class)
public class LivePushPlayActivityTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
    }

    @Test
    public void aClosedScreenPollsTheCountNoMore() throws Exception {
        // Only the section id, chat room id and publish URL are set; the URL points at a loopback
        // address.
        CourseSectionPublish publish = new CourseSectionPublish();
        publish.SectionID = 1031;
        publish.ChatRoomID = "1031";
        publish.PublishUrl = "rtmp://127.0.0.1/live/1031";
        ActivityController<LivePushPlayActivity> screen = Robolectric.buildActivity(LivePushPlayActivity.class,
                LivePushPlayActivity.newIntent(RuntimeEnvironment.getApplication(), publish, 0)).setup().visible();
        // The count view is read straight from the live controller's field, and the reference
        // stays valid after destroy for the comparison below.
        TextView count = screen.get().mLiveController.tvPlayCnt;
        String shown = count.getText().toString();

        // Closed before the first count (queued for 100 ms) was asked.
        screen.pause().stop().destroy();
        // Twenty rounds of settle give any poll still scheduled time to reach the text before it
        // is compared.
        for (int i = 0; i < 20; i++) settle();
        assertEquals(shown, count.getText().toString());
    }
}
