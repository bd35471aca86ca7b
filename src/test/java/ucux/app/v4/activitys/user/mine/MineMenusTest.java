/*
 * Checks that HomeActivity's 我的 tab shows exactly the server's menus of MenuType 1, in the
 * server's order, and that the 个人信息 row opens MineManagerActivity. The expected names come from
 * the shared StandInApiServer's menus data. The test switches to tab index 4, finds the
 * RecyclerView inside the fragment_container fragment and waits until the adapter's count matches.
 * Rows are built through the adapter rather than read from laid-out children, so rows off screen
 * are checked too.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.server.StandInApiServer;

/** The 我的 tab lists the server's menus of its type (1), and a menu opens the screen of its act type. */
@RunWith(RobolectricTestRunner.class)
public class MineMenusTest {

    private StandInApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
    }

    @Test
    public void theMineTabListsTheServersMenusAndOpensThem() throws Exception {
        List<String> expected = new ArrayList<>();
        // The server's order is kept, and the list equality below requires the shown names in that
        // same order.
        for (Object o : server.data("menus").getJSONArray("AppMenus")) {
            if (((JSONObject) o).getIntValue("MenuType") == 1) expected.add(((JSONObject) o).getString("Name"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.tab_host)).getTabWidget().getChildTabViewAt(4).performClick();
        settle();
        RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Up to 100 settle rounds until the count matches; if it never does, the loop still ends
        // and the list comparison reports the difference.
        for (int i = 0; i < 100 && adapter.getItemCount() != expected.size(); i++) settle();

        // Each row as the list binds it (the list scrolls: not all rows are laid out at once).
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // createViewHolder with the position's own view type, followed by bindViewHolder,
            // gives every position a bound row view, whether or not it is on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(row);
            shown.add(((TextView) row.itemView.findViewById(R.id.menu_name)).getText().toString());
        }
        assertEquals(expected, shown);

        // indexOf gives -1 if 个人信息 is not among the menus, and rows.get then throws instead of
        // clicking another row.
        rows.get(expected.indexOf("个人信息")).itemView.performClick();
        // The started intent is read from the home activity's shadow, so the row's click must
        // start the screen from that activity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MineManagerActivity.class.getName(), next.getComponent().getClassName());
    }
}
