package ucux.app.v4.activitys.user.mine.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ucux.app.SignedIn;
import ucux.entity.common.Favorite;
import ucux.server.StandInApiServer;

/** 我的 → 收藏 loads the account's favourites when it opens (its first pull-down refresh). */
@RunWith(RobolectricTestRunner.class)
public class MineFavoriteActivityTest {

    private StandInApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000002", "654321");
    }

    @Test
    public void theAccountsFavouritesAreListed() throws Exception {
        List<Long> expected = new ArrayList<>();
        for (Object o : server.data("favorites").getJSONArray("Favorites")) {
            if (((JSONObject) o).getLongValue("UID") == 10002) expected.add(((JSONObject) o).getLongValue("FavID"));
        }
        MineFavoriteActivity favourites = Robolectric.buildActivity(MineFavoriteActivity.class).setup().get();
        ListView list = favourites.mRefreshView.getRefreshableView();
        for (int i = 0; i < 100 && favourites.adapter.getCount() != expected.size(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < favourites.adapter.getCount(); i++) shown.add(((Favorite) favourites.adapter.getItem(i)).getFavID());
        assertEquals(expected, shown);
        assertEquals(expected.size() + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
    }
}
