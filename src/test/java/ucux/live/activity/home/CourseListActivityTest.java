/*
 * Opens the course list of one tag: a CourseTag goes in the intent under "extra_data", and the
 * screen shows its name as the title. The test fires the content fragment's pull-down listener by
 * hand. It then alternates real sleeps with looper advances until the grid holds two courses or
 * the rounds run out. Last, it checks the count and the second course's id.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ucux.app.SignedIn;
import ucux.live.R;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.server.StandInApiServer;

/**
 * The courses of one tag: the screen shows the tag's name and fills its grid from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
    }

    @Test
    public void gridFillsWithTheTagsCourses() throws Exception {
        // stubs/server/courses.json: 数学 (3) holds 分数的加法 and 鸡兔同笼直播课.
        CourseTag tag = new CourseTag();
        // TagID selects the tag whose courses are fetched; Name is only shown.
        tag.TagID = 3;
        tag.Name = "数学";
        Intent it = new Intent().putExtra("extra_data", tag);

        // setup() without visible() is enough here, because the test reads views and calls
        // listeners but never taps.
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, it).setup().get();
        assertEquals("数学", ((TextView) activity.findViewById(R.id.navTitle)).getText().toString());

        PullToRefreshGridView ptr = (PullToRefreshGridView) activity.findViewById(R.id.gv_course);
        // The pull-down that a finger gives (the served PullToRefresh 2.1.1 calls no listener from setRefreshing).
        ((PullToRefreshBase.OnRefreshListener2) activity.getSupportFragmentManager().findFragmentById(R.id.grp_content))
                .onPullDownToRefresh(ptr);
        GridView grid = ptr.getRefreshableView();
        // At most 200 rounds: each sleeps 20 ms of real time so the network answer can arrive,
        // then advances the looper 50 ms so posted callbacks run. That is at most about 4 s of
        // sleep (200 × 20 ms). The assertions run even if the loop ends early, so a slow load
        // shows up as a wrong count.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // The second course is expected to be 103, so the test depends on the order the server
        // returns.
        assertEquals(103L, ((CourseDisplay) adapter.getItem(1)).CourseID);
    }
}
