/*
 * Checks that the privacy screen's two switches, once changed and saved with navMore, show their
 * new state when the screen is built again. signIn logs in as 13800000002 and syncs the account's
 * settings before any screen opens. The test turns recomnd_check off and check_hide_tel on, waits
 * for the screen to finish with the 设置成功。 toast, then opens a fresh instance to read them back.
 * restoreTheSettings writes IsMatchAddrBook back to "true" and IsHideTelToStranger to "false" in
 * account 10002's server-side settings.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ucux.app.OnScreen.settle;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.server.StandInApiServer;
import self.lucio.component.switchbutton.SwitchButton;

/** 隐私设置: switches saved with 确定 show so when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class MinePrivacySecurityActivityTest {

    private StandInApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000002", "654321");
        // as sign-in does (LoginProcessCreator): the account's settings, with their ids, kept on the device
        UserSettingBiz.syncUserSetting().toBlocking().first();
    }

    @After
    public void restoreTheSettings() {
        // The server keeps this account's settings under the key "10002", as an array of Key/Val
        // objects whose values are strings.
        for (Object o : server.data("usersettings").getJSONArray("10002")) {
            JSONObject setting = (JSONObject) o;
            if ("IsMatchAddrBook".equals(setting.getString("Key"))) setting.put("Val", "true");
            if ("IsHideTelToStranger".equals(setting.getString("Key"))) setting.put("Val", "false");
        }
    }

    @Test
    public void savedSwitchesShowWhenReopened() throws Exception {
        MinePrivacySecurityActivity privacy = Robolectric.buildActivity(MinePrivacySecurityActivity.class).setup().get();
        SwitchButton recommend = privacy.findViewById(R.id.recomnd_check);
        SwitchButton hideTel = privacy.findViewById(R.id.check_hide_tel);
        // The recommend switch must start on; otherwise turning it off would prove nothing.
        assertTrue(recommend.isChecked());
        recommend.setChecked(false);
        hideTel.setChecked(true);
        privacy.findViewById(R.id.navMore).performClick();
        // Up to 100 settle rounds until saving finishes the screen.
        for (int i = 0; i < 100 && !privacy.isFinishing(); i++) settle();
        assertEquals("设置成功。", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // A separate second instance reads the switches from saved data, not from the first
        // instance's views.
        MinePrivacySecurityActivity again = Robolectric.buildActivity(MinePrivacySecurityActivity.class).setup().get();
        assertEquals(false, ((SwitchButton) again.findViewById(R.id.recomnd_check)).isChecked());
        assertEquals(true, ((SwitchButton) again.findViewById(R.id.check_hide_tel)).isChecked());
    }
}
