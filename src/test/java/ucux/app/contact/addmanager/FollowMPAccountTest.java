package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.MPBiz;
import ucux.app.v4.activitys.chat.mp.SubscriptionAttributeActivity;
import ucux.entity.session.mp.MPAccount;
import ucux.enums.MPFollowStatus;
import ucux.frame.api.MpApi;
import ucux.frame.db.DaoMaster;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.server.StandInApiServer;

/**
 * 关注订阅号 from the catalogue (ucux://contact/addmp): the first tag lists its accounts, an
 * account's profile follows it, and it is then among the user's accounts with its 消息 line.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowMPAccountTest {

    @After
    public void unfollow() throws Exception {
        MpApi.cancelFollowMPAccount(70001).toBlocking().first();
    }

    @Test
    public void anAccountFollowedFromTheCatalogue() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        from.startActivity(JoinMPActivity.newIntent());
        Intent open = shadowOf(from).getNextStartedActivity();
        JoinMPActivity catalogue = Robolectric.buildActivity(JoinMPActivity.class, open).setup().get();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getCount() <= list.getHeaderViewsCount()); i++) {
            settle();
            Fragment shown = catalogue.getSupportFragmentManager().findFragmentById(R.id.content_container);
            if (shown != null && shown.getView() != null)
                list = ((PullToRefreshListView) shown.getView().findViewById(R.id.list_view)).getRefreshableView();
        }
        assertNotNull("the catalogue shows no accounts", list);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MPAccount && "阳光小学".equals(((MPAccount) item).getName())) row = i;
        }
        list.performItemClick(null, row, 0);
        Intent profile = shadowOf(catalogue).getNextStartedActivity();
        SubscriptionAttributeActivity account = Robolectric.buildActivity(SubscriptionAttributeActivity.class, profile).setup().get();
        settle();
        account.findViewById(R.id.init_attention).performClick();

        MPAccount followed = null;
        for (int i = 0; i < 100 && followed == null; i++) {
            settle();
            followed = MPBiz.getMpAccount(70001);
        }
        assertNotNull("the account was not followed", followed);
        assertEquals(MPFollowStatus.FollowBySelf.getValue(), followed.getFollowST());
        AppSD line = DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(70001, SDType.MP.getValue());
        assertNotNull("no 消息 line", line);
        assertEquals("阳光小学", line.getTitle());
    }
}
