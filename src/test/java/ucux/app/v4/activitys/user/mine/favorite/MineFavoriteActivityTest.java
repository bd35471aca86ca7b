package ucux.app.v4.activitys.user.mine.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static ucux.app.OnScreen.waitFor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ucux.app.OnScreen;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.entity.common.Favorite;
import ucux.entity.content.InfoContent;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.frame.api.UserApi;
import ucux.server.StandInApiServer;

/**
 * 我的 → 收藏 loads the account's favourites when it opens (its first pull-down refresh): a notice
 * marked 收藏 is listed, and its 取消收藏 takes it off the list and off those the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFavoriteActivityTest {

    @Test
    public void aNoticeMarkedAsFavouriteIsListedAndItsCancelRemovesIt() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // 王老师's notice to 李家长 (member 30004 of the class), marked 收藏 as its detail's 收藏 does
        Info notice = new Info();
        notice.setGID(20002);
        InfoContent content = new InfoContent();
        content.setDesc("带好春游的水壶");
        notice.setInfoContent(content);
        notice.updateCont();
        notice.setGroupPermissionModels(Collections.singletonList(new GroupPermission(null, 20002, 0, 1, 30004, 0, "", "", false)));
        long infoId = InfoApi.addInfo(notice).toBlocking().first().getInfoID();
        InfoApi.setInfoFavAsync(infoId, true).toBlocking().first();

        ActivityController<MineFavoriteActivity> opened = Robolectric.buildActivity(MineFavoriteActivity.class).setup();
        MineFavoriteActivity favourites = opened.get();
        waitFor(() -> rowOf(favourites, infoId) != null);
        assertEquals("带好春游的水壶", ((TextView) rowOf(favourites, infoId).findViewById(R.id.content_text)).getText().toString());

        // a long press offers 取消收藏, which takes it off the list and off the server's favourites
        rowOf(favourites, infoId).findViewById(com.coinsight.xyq.R.id.name_text).performLongClick();
        waitFor(() -> OnScreen.dialogText().contains("取消收藏"));
        OnScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏").performClick();
        waitFor(() -> rowOf(favourites, infoId) == null);
        for (Favorite f : UserApi.getUserFavoritesAsync(0, 20).toBlocking().first()) assertNotEquals(infoId, f.getBID());
        opened.pause().stop().destroy();
    }

    /** The shown row of the favourite that names this notice, or null. */
    private static View rowOf(MineFavoriteActivity favourites, long infoId) {
        ListView list = favourites.mRefreshView.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            int at = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            if (at >= 0 && at < favourites.adapter.getCount() && ((Favorite) favourites.adapter.getItem(at)).getBID() == infoId) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
