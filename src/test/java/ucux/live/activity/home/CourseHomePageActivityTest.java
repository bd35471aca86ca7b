/*
 * Three tests, all signed in as the parent. The first test opens the course home from its URI and
 * waits for the tag tabs. It moves the pager to the third tab, fires the fragment's pull-down
 * listener by hand, opens the first course and confirms the mobile-data prompt. It then waits for
 * playback and checks that the watch history lists the course. The second test goes from a
 * course's lecturer area to the lecturer page and checks that its list holds a single course. The
 * third test adds two ads to the server's data, drives pause and resume with the main looper's
 * clock, and removes the ads in finally.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ucux.app.SignedIn;
import ucux.frame.manager.uri.UriBiz;
import ucux.live.R;
import ucux.live.activity.LectureDetailActivity3;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.live.activity.my.MyPlayedCourseListActivity;
import ucux.live.bean.CourseDisplay;
import ucux.server.StandInApiServer;

/**
 * The course home (ucux://course/home) as the parent opens it: the tags' tabs, a subject tab's
 * courses, a course's detail and its first section playing, which heads the parent's 观看记录.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CourseHomePageActivityTest {

    /**
     * Runs before each test, so all three tests act as the same parent.
     */
    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
    }

    @Test
    public void aTagsCourseOpensAndPlays() throws Exception {
        // UriBiz turns the course-home URI into the intent the app itself would use.
        Intent home = UriBiz.genUxIntent(UriBiz.getCourseHomeUri());
        CourseHomePageActivity screen = Robolectric.buildActivity(CourseHomePageActivity.class, home).setup().visible().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_course);
        // The tabs are built from tags loaded from the server, so the test waits until all four
        // are present.
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("数学", tabs.getTabAt(2).getText().toString());

        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_course);
        // Selecting the page and then idling lets the pager create that page's fragment and view
        // before the test reads them.
        pager.setCurrentItem(2);
        idle();
        Fragment list = ((CourseHomePagerAdapter) pager.getAdapter()).getItem(2);
        // The grid is looked up inside this fragment's own view, scoped to this page.
        PullToRefreshGridView ptr = (PullToRefreshGridView) list.getView().findViewById(R.id.gv_course);
        // The pull-down that a finger gives (the served PullToRefresh 2.1.1 calls no listener from setRefreshing).
        ((PullToRefreshBase.OnRefreshListener2) list).onPullDownToRefresh(ptr);
        // getRefreshableView is the inner GridView, whose adapter holds the loaded courses.
        GridView grid = ptr.getRefreshableView();
        // The adapter is set only after the refresh answers, so both null and a count below two
        // mean the load is not done yet.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("分数的加法", ((CourseDisplay) grid.getAdapter().getItem(0)).Title);

        // Fires the grid's item-click listener for position 0, which starts the detail screen; the
        // intent is then taken from the shadow.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, detailIntent).setup().visible().get();
        waitFor(() -> detail.findViewById(R.id.tv_course_title) != null);
        assertEquals("分数的加法", ((TextView) detail.findViewById(R.id.tv_course_title)).getText().toString());
        assertEquals("王老师", ((TextView) detail.findViewById(R.id.image_line_2_title)).getText().toString());

        // The tap brings up the Wi-Fi prompt that the next line confirms.
        detail.findViewById(R.id.btn_play_now).performClick();
        // Not on Wi-Fi here: the app asks before playing, and the user goes on.
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        PLVideoTextureView player = (PLVideoTextureView) detail.findViewById(R.id.mc_play_view);
        // Playback starts only after the prompt is confirmed and the stream opens, so the test
        // waits for it.
        waitFor(() -> player.isPlaying());
        // While playing, the cover group is hidden with GONE, not INVISIBLE.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.grp_cover_root).getVisibility());
        // The navigation title switches to the first section's title once it plays.
        assertEquals("第1节 同分母分数相加", ((TextView) detail.findViewById(R.id.navTitle)).getText().toString());

        // The play is on the server's record: 观看记录 lists the course first.
        MyPlayedCourseListActivity played = Robolectric.buildActivity(MyPlayedCourseListActivity.class).setup().visible().get();
        // This screen is built after the play, so its first load already includes the record the
        // play left.
        GridView history = ((PullToRefreshGridView) played.findViewById(R.id.gv_course)).getRefreshableView();
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        assertEquals("分数的加法", ((CourseDisplay) history.getAdapter().getItem(0)).Title);
    }

    @Test
    public void aLecturersPageListsHisOwnCourses() throws Exception {
        // stubs/server/courses.json: 古诗两首 is 李老师's only course; the hot list holds all three.
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                CourseDetailActivity.getNewIntent(102, 1021)).setup().visible().get();
        // The lecturer area appears only after the detail loads.
        waitFor(() -> detail.findViewById(R.id.grp_lecture_desc) != null);
        // Waiting for the lecturer's name makes sure the tap below opens that lecturer's page.
        waitFor(() -> "李老师".equals(((TextView) detail.findViewById(R.id.image_line_2_title)).getText().toString()));
        detail.findViewById(R.id.grp_lecture_desc).performClick();
        LectureDetailActivity3 page = Robolectric.buildActivity(LectureDetailActivity3.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        // The lecturer page's course list is the fragment placed in grp_content.
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.grp_content);
        PullToRefreshGridView ptr = (PullToRefreshGridView) list.getView().findViewById(R.id.gv_course);
        ((PullToRefreshBase.OnRefreshListener2) list).onPullDownToRefresh(ptr);
        GridView grid = ptr.getRefreshableView();
        // The wait is for any item rather than for one, so a wrong count fails on the assertion
        // below instead of timing out.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("古诗两首", ((CourseDisplay) grid.getAdapter().getItem(0)).Title);
    }

    @Test
    public void theAdsStopTurningWhileTheHomeIsPaused() throws Exception {
        // The server's ADs array is changed in place, and the home screen reads it on load.
        JSONArray ads = StandInApiServer.shared().data("courses").getJSONArray("ADs");
        for (int i = 1; i <= 2; i++) {
            // Two ads, ADID 1 and 2, with empty Thumb and Url.
            ads.add(JSON.parseObject("{\"ADID\":" + i + ",\"Title\":\"广告" + i + "\",\"Thumb\":\"\",\"Url\":\"\"}"));
        }
        try {
            ActivityController<CourseHomePageActivity> home = Robolectric.buildActivity(CourseHomePageActivity.class,
                    UriBiz.genUxIntent(UriBiz.getCourseHomeUri())).setup().visible();
            // The home page's fragment, and its ad pager, come once the tags have loaded.
            waitFor(() -> home.get().findViewById(R.id.vp_course_ad) != null
                    && ((ViewPager) home.get().findViewById(R.id.vp_course_ad)).getAdapter() != null
                    && ((ViewPager) home.get().findViewById(R.id.vp_course_ad)).getAdapter().getCount() == 2);
            ViewPager adPager = (ViewPager) home.get().findViewById(R.id.vp_course_ad);
            // idleFor advances the main looper's clock by 6 s and runs every task due in that
            // span; staying on page 0 shows that nothing turned the pager while it was paused.
            home.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(0, adPager.getCurrentItem());
            // After resume, the same 6 s moves the pager exactly one page, from 0 to 1.
            home.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(1, adPager.getCurrentItem());
        } finally {
            // clear() empties the whole ADs array, not only the two ads added here, and it runs
            // even when an assertion fails.
            ads.clear();
        }
    }

    /**
     * Runs only the main-looper tasks that are already due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
