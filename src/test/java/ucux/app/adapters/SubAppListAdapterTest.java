/*
 * Builds a SubAppListAdapter with a menu listener, makes a swipe-menu row for position 2 around a
 * plain TextView, and taps that row's menu item 0 through the adapter, checking the listener hears
 * "2:0".
 */
package ucux.app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuLayout;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubAppListAdapterTest {

    @Test
    public void aSwipeMenuTapReportsTheRowItSitsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        SubAppListAdapter adapter = new SubAppListAdapter(activity);
        final List<String> taps = new ArrayList<>();
        adapter.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                taps.add(position + ":" + index);
                return true;
            }
        });

        TextView content = new TextView(activity);
        // Position 2 wraps the content view; the last argument 0 is passed as given.
        SwipeMenuLayout row = adapter.createMenuLayout(2, content, list, 0);
        assertTrue(row.getContentView() == content);

        // The tap goes through the adapter's own onItemClick, which has to take the position from
        // the row the menu view belongs to.
        adapter.onItemClick(row.getMenuView(), row.getMenuView().getMenu(), 0);
        // Exactly one tap, with the row's position and the menu index.
        assertEquals(Arrays.asList("2:0"), taps);
    }
}
