package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static ucux.app.OnScreen.settle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.app.SignedIn;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserAddress;
import ucux.frame.api.UserApi;
import ucux.server.StandInApiServer;

/** 个人信息 → 收货地址 lists the account's addresses; 账号与安全 → 黑名单 lists the users it blocked. */
@RunWith(RobolectricTestRunner.class)
public class MineAddressAndBlackListTest {

    @Test
    public void theAddressesOfTheAccountAreListed() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
        MineAddressActivity addresses = Robolectric.buildActivity(MineAddressActivity.class).setup().get();
        for (int i = 0; i < 100 && addresses.adapter.getCount() == 0; i++) settle();
        assertEquals(1, addresses.adapter.getCount());
        assertEquals("科技园路1号", ((UserAddress) addresses.adapter.getItem(0)).getAddr());
    }

    @Test
    public void aBlockedUserIsListed() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        UserApi.setBlackListApi(10003).toBlocking().first();
        try {
            MyBlackListActivity blackList = Robolectric.buildActivity(MyBlackListActivity.class).setup().get();
            for (int i = 0; i < 100 && blackList.mAdapter.getCount() == 0; i++) settle();
            assertEquals(1, blackList.mAdapter.getCount());
            assertEquals("李小明", ((User) blackList.mAdapter.getItem(0)).getName());
        } finally {
            UserApi.deleteBlackListAsync(10003).toBlocking().firstOrDefault(null);
        }
    }
}
