/*
 * Robolectric tests of the home screen's tab bar and its sub-app page, plus one test of
 * SubAppAdapter alone. The server tests sign in, sync the account's tab setting through TabBiz and
 * then build HomeActivity. They read the tab titles off the FragmentTabHost's TabWidget and follow
 * clicks into SubAppEditActivity. TabManager's singleton keeps the tab setting between tests, so
 * the @After step clears it. Server replies arrive asynchronously, so the tests loop on settle,
 * which drains the main looper and then sleeps briefly.
 */
package ucux.app.v4.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.withText;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.subapp.SubAppEditActivity;
import ucux.app.v4.activitys.entrance.LoginProcessCreator;
import ucux.app.v4.index.SubAppAdapter;
import ucux.app.v4.index.SubAppFragment;
import ucux.server.StandInApiServer;

/** The home tabs follow the server's tab setting of the account (TabApiModel.TabActType numbers). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Static because one shared server serves every test of the class; it is set once in
     * startTheServer.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    /** The next test (or account) starts from no stored tab setting. */
    @After
    public void forgetTheTabs() {
        // Syncing an empty list empties the singleton's stored tabs; otherwise the first test's
        // five server tabs would stay, and the default-tab test asserts getUserTabs is empty.
        TabManager.getInstance().syncUserTabs(new ArrayList<>());
    }

    @Test
    public void aServerTabSettingShowsItsTabsAndTheHomeTabOpensTheSubAppEditor() throws Exception {
        // Sign-in must come before both syncs, and toBlocking().first() waits for each reply, so
        // the activity starts with the tab setting and sub-apps already fetched.
        SignedIn.as(server, "13800000003", "111111");
        TabBiz.INSTANCE.syncUserTabs().toBlocking().first();
        LoginProcessCreator.INSTANCE.createAllSubAppTask().toBlocking().first();

        // setup() runs create, start and resume, so the tab host and its indicators exist before
        // the lookups below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabWidget tabs = ((FragmentTabHost) home.findViewById(R.id.tab_host)).getTabWidget();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each title comes from the indicator's tabTitleTxtV, so the list follows the
            // TabWidget's child order.
            titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabTitleTxtV)).getText().toString());
        }
        assertEquals(Arrays.asList("消息", "首页", "通讯录", "圈子", "我的"), titles);

        // Index 1 is the second title asserted above; settle lets the tab change's fragment
        // transaction commit before the container is read.
        tabs.getChildTabViewAt(1).performClick();
        settle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(SubAppFragment.class, shown.getClass());
        View edit = null;
        // The sub-app page fills asynchronously, so this polls at most 100 rounds (about 2 s of 20
        // ms sleeps) until the 添加应用 entry appears.
        for (int i = 0; i < 100 && edit == null; i++) {
            settle();
            edit = withText(shown.getView(), "添加应用");
        }
        assertNotNull("no 添加应用 on the home tab", edit);
        assertNotNull(withText(shown.getView(), "校园新闻"));
        edit.performClick();

        // The click is expected to record a started activity; its intent is then used to build the
        // editor for real.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SubAppEditActivity.class.getName(), next.getComponent().getClassName());
        SubAppEditActivity editor = Robolectric.buildActivity(SubAppEditActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) editor.findViewById(com.coinsight.xyq.R.id.recycler);
        View found = null;
        // Each round also moves the main looper's clock on by 50 ms so delayed posts run; 200
        // rounds allow up to 10 s of looper time.
        for (int i = 0; i < 200 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            settle();
            found = withText(list, "扫一扫");
        }
        // On failure the message lists every text in the list plus the latest toast, which can
        // show why the load failed.
        assertNotNull("the editor offers no found sub-app: " + texts(list) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), found);
    }

    @Test
    public void anAccountWithoutATabSettingShowsTheDefaultTabs() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        TabBiz.INSTANCE.syncUserTabs().toBlocking().first();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabWidget tabs = ((FragmentTabHost) home.findViewById(R.id.tab_host)).getTabWidget();
        assertEquals(5, tabs.getTabCount());
        assertTrue(TabManager.getInstance().getUserTabs().isEmpty());
    }

    /** The home web page replaced before its row is laid out shows the new page once it is laid out. */
    @Test
    public void aHomeWebPageReplacedBeforeItsRowIsLaidOutShowsTheNewPage() throws Exception {
        // A bare activity hosts the list, so this test needs no server or sign-in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SubAppAdapter adapter = new SubAppAdapter(activity);
        list.setAdapter(adapter);
        // Both calls run before any layout, so no row view exists yet; the row bound later must
        // load only the second URL.
        adapter.addOrReplaceWebPage(list, "http://127.0.0.1/old.html", 200);
        adapter.addOrReplaceWebPage(list, "http://127.0.0.1/new.html", 200);
        activity.setContentView(list);
        // An exact 360 by 640 measure and layout makes the RecyclerView create and bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        // The last URL loaded must be the new one, so a bind that loaded the old page after it
        // would fail here.
        assertEquals("http://127.0.0.1/new.html", shadowOf(adapter.getWebView()).getLastLoadedUrl());
    }

    /**
     * Depth first, each TextView's text is followed by a comma; a view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + ",";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Runs every task now due on the main looper, then sleeps 20 ms so background threads can post
     * results for the next idle.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }
}
