/*
 * Robolectric tests of the address list, the address editor and the block list, each signed in
 * with the account it needs. Tests that change server data undo it in a finally block, so later
 * tests see the same data whether an assertion passes or not. The edit test restores the address,
 * and the block-list tests unblock user 10003. Each screen loads asynchronously, so the tests poll
 * settle until the adapter holds items before asserting. They read the adapters through the
 * activities' fields.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.SelectRegionActivity;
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
        // The adapter stays empty until the fetch returns, so polling stops at the first item or
        // after 100 rounds.
        for (int i = 0; i < 100 && addresses.adapter.getCount() == 0; i++) settle();
        assertEquals(1, addresses.adapter.getCount());
        assertEquals("科技园路1号", ((UserAddress) addresses.adapter.getItem(0)).getAddr());
    }

    @Test
    public void anEditedAddressKeepsTheRegionPicked() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
        // The first address is fetched directly, so the editor opens on it and the finally block
        // can put it back.
        UserAddress before = UserApi.getUserAddressList().toBlocking().first().get(0);
        // These extras open the editor in modify mode with that address as its data.
        Intent open = new Intent().putExtra("extra_type", MineAddressChangeActivity.TYPE_MODIFY).putExtra("extra_data", before);
        MineAddressChangeActivity edit = Robolectric.buildActivity(MineAddressChangeActivity.class, open).setup().get();
        try {
            edit.findViewById(R.id.areaRlot).performClick();
            // The result a region picker is expected to return: a display string and a region id,
            // under the keys the editor reads.
            Intent picked = new Intent().putExtra("extra_string", "广东省 深圳市 福田区").putExtra("extra_data", 440304L);
            // receiveResult hands this result to the editor as the answer to the activity the area
            // click started.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, picked);
            edit.findViewById(R.id.saveBtn).performClick();
            // Polls until the editor is finishing after the save, at most 100 rounds.
            for (int i = 0; i < 100 && !edit.isFinishing(); i++) settle();
            // The picked region id must reach the address the server stores.
            assertEquals(440304L, UserApi.getUserAddressList().toBlocking().first().get(0).getRID());
        } finally {
            // Puts the original address back even when the assertion failed.
            UserApi.updateUserAddressApi(before).toBlocking().first();
        }
    }

    /** The blocked users the list loaded are still listed when the screen comes back (e.g. from a user's detail). */
    @Test
    public void aBlockedUserIsStillListedWhenTheScreenComesBack() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // Blocks user 10003 before the screen opens, so the list has exactly one entry to load.
        UserApi.setBlackListApi(10003).toBlocking().first();
        try {
            ActivityController<MyBlackListActivity> screen = Robolectric.buildActivity(MyBlackListActivity.class).setup();
            for (int i = 0; i < 100 && screen.get().mAdapter.getCount() == 0; i++) settle();
            // Pausing and resuming acts like coming back from another screen; the loaded entry
            // must still be listed afterwards.
            screen.pause().resume();
            assertEquals(1, screen.get().mAdapter.getCount());
            assertEquals("李小明", ((User) screen.get().mAdapter.getItem(0)).getName());
        } finally {
            // firstOrDefault(null) lets the unblock end without failing if the reply emits
            // nothing.
            UserApi.deleteBlackListAsync(10003).toBlocking().firstOrDefault(null);
        }
    }

    @Test
    public void aBlockedUserIsListed() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // Same setup as above, without the pause and resume: one blocked user and an unblock in
        // finally.
        UserApi.setBlackListApi(10003).toBlocking().first();
        try {
            MyBlackListActivity blackList = Robolectric.buildActivity(MyBlackListActivity.class).setup().get();
            // Polls until the block list has loaded an entry, at most 100 rounds.
            for (int i = 0; i < 100 && blackList.mAdapter.getCount() == 0; i++) settle();
            assertEquals(1, blackList.mAdapter.getCount());
            assertEquals("李小明", ((User) blackList.mAdapter.getItem(0)).getName());
        } finally {
            UserApi.deleteBlackListAsync(10003).toBlocking().firstOrDefault(null);
        }
    }
}
