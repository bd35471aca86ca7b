package ucux.app.activitys.user;

import static org.junit.Assert.assertEquals;
import static ucux.app.OnScreen.settle;

import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import ucux.app.R;
import ucux.app.SignedIn;
import ucux.server.StandInApiServer;

/** 消息设置: a switch turned and saved is kept by the server for the account. */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingActivityTest {

    private StandInApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
    }

    @Test
    public void aSavedSwitchIsKeptForTheAccount() throws Exception {
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        View content = settings.findViewById(R.id.contentContainer);
        for (int i = 0; i < 100 && content.getVisibility() != View.VISIBLE; i++) settle();
        CompoundButton stranger = settings.findViewById(R.id.check_rv_stranger_msg);
        boolean turnedTo = !stranger.isChecked();
        stranger.setChecked(turnedTo);

        settings.findViewById(R.id.navMore).performClick();
        for (int i = 0; i < 100 && !"保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) settle();

        String kept = null;
        for (Object o : (JSONArray) server.data("usersettings").get("10001")) {
            if ("rvStrangerMsg".equals(((JSONObject) o).getString("Key"))) kept = ((JSONObject) o).getString("Val");
        }
        assertEquals(String.valueOf(turnedTo), kept);
    }
}
