/*
 * Robolectric tests of the 应用 tab of the home screen and of rebinding a ChartContentView. The
 * first test signs in to the shared server and waits for the sub-app fetch. It then clicks the tab
 * whose indicator shows 应用 and polls until a row with 群文件 appears. Finally it checks the intent
 * that row's click starts. The second test needs no server: it binds a chart with one item, then a
 * chart without items, and checks the items layout is hidden. hasText searches a view tree
 * recursively, and rowWithText applies it to the list's current children.
 */
package ucux.app.v4.activitys.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.v4.activitys.entrance.LoginProcessCreator;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.app.views.widgets.ChartContentView;
import ucux.entity.content.ChartContent;
import ucux.server.StandInApiServer;

/** The 应用 tab shows the server's found sub-apps; a tapped one opens its link. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /**
     * Shared by the server test; set once before the class runs.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Test
    public void aFoundSubAppOpensItsLink() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        // Waiting for the sub-app fetch before building the activity means the tab lists what the
        // server already sent.
        LoginProcessCreator.INSTANCE.createAllSubAppTask().toBlocking().first();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) home.findViewById(R.id.tab_host);
        // Every tab is checked, and each whose indicator holds exactly that text is clicked; with
        // no match, no click happens and the poll below fails.
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            if (hasText(tabHost.getTabWidget().getChildTabViewAt(i), "应用")) tabHost.getTabWidget().getChildTabViewAt(i).performClick();
        }
        RecyclerView list = null;
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            settle();
            // The list is looked up again each round, because the tab's fragment view may not
            // exist until the looper has run its transaction.
            list = (RecyclerView) home.findViewById(R.id.recycler);
            row = list == null ? null : rowWithText(list, "群文件");
        }
        assertNotNull("no 群文件 row on the 应用 tab", row);
        row.performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        // The row's click must start the custom VIEW action with the link the server gives that
        // sub-app as its data.
        assertEquals("ucux.intent.action.VIEW", opened.getAction());
        assertEquals("ucux://gfile?gid=20002", opened.getDataString());
    }

    /** A sub-app chart bound again with a rate of no items shows no items row (none of the last chart's). */
    @Test
    public void aChartBoundAgainWithARateOfNoItemsShowsNoItems() {
        ChartContentView view = new ChartContentView(Robolectric.buildActivity(Activity.class).setup().get());
        ChartContent chart = new ChartContent();
        chart.setRate(new ChartContent.ChartContentRate());
        chart.getRate().setItems(Collections.singletonList(new ChartContent.ChartContentBase()));
        // The same view is bound again below, so what this bind set on layout_items must be undone
        // when the new rate's item list was never set.
        view.bindValue(chart);
        chart = new ChartContent();
        chart.setRate(new ChartContent.ChartContentRate());
        view.bindValue(chart);
        assertEquals(View.GONE, view.findViewById(R.id.layout_items).getVisibility());
    }

    /**
     * Only attached children are searched, so a row not laid out yet is not found.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * contentEquals compares the CharSequence text directly; the search is depth first and returns
     * at the first match.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Drains the main looper, then gives background threads 20 ms to post their results.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }
}
