package ucux.live;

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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import ucux.live.activity.home.CourseListActivity;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.mdl.belmerex.SwsCommonApiTest;
import ucux.mgr.cache.AppDataCache;

/**
 * The courses of one tag: the screen shows the tag's name and fills its grid from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

    private final SwsCommonApiTest api = new SwsCommonApiTest();

    @Before
    public void setUp() throws Exception {
        api.setUp();
    }

    @Test
    public void gridFillsWithTheTagsCourses() throws Exception {
        post("/course/v3/Course/SaveCourseListByTagId",
                "{\"PageIndex\":1,\"PageSize\":20,\"Pages\":1,\"TotalRecords\":2,\"ViewModelList\":["
                        + "{\"CourseID\":11,\"Title\":\"分数的加法\",\"LecturerName\":\"王老师\"},"
                        + "{\"CourseID\":12,\"Title\":\"古诗两首\",\"LecturerName\":\"李老师\"}]}");
        CourseTag tag = new CourseTag();
        tag.TagID = 5;
        tag.Name = "小学";
        Intent it = new Intent().putExtra("extra_data", tag);

        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, it).setup().get();
        assertEquals("小学", ((TextView) activity.findViewById(R.id.navTitle)).getText().toString());

        PullToRefreshGridView ptr = (PullToRefreshGridView) activity.findViewById(R.id.gv_course);
        // The pull-down that a finger gives (the served PullToRefresh 2.1.1 calls no listener from setRefreshing).
        ((PullToRefreshBase.OnRefreshListener2) activity.getSupportFragmentManager().findFragmentById(R.id.grp_content))
                .onPullDownToRefresh(ptr);
        GridView grid = ptr.getRefreshableView();
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(12L, ((CourseDisplay) adapter.getItem(1)).CourseID);
    }

    private static void post(String path, String body) throws Exception {
        String site = AppDataCache.instance().getAppEnv().getWebSite();
        HttpURLConnection c = (HttpURLConnection) new URL(site + path).openConnection();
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
