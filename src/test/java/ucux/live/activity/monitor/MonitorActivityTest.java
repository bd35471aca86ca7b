package ucux.live.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.dialogText;
import static ucux.app.OnScreen.waitFor;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.SignedIn;
import ucux.live.R;
import ucux.server.StandInApiServer;

/**
 * A class camera (ucux://nvr/detail?gid&cid): its place from the server heads the live view; a camera
 * closed now stays closed after the minutes watched on another are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
    }

    @Test
    public void theCameraPlaysLive() throws Exception {
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, MonitorActivity.newIntent(1, 20002))
                .setup().visible().get();
        TextView place = (TextView) screen.findViewById(R.id.btn_mtr_close);
        goOnOverMobileData();
        assertEquals("三年级二班教室", place.getText().toString());
        assertEquals("实时", ((TextView) screen.findViewById(R.id.tv_mtr_state)).getText().toString());
    }

    @Test
    public void aClosedCameraStaysClosedAfterAnotherWasWatched() throws Exception {
        // Camera 1 watched for 6 s: leaving saves the minute played.
        JSONObject camera1 = (JSONObject) StandInApiServer.shared().data("courses").getJSONArray("Cameras").get(0);
        int before = camera1.getIntValue("RemainMinutes");
        ActivityController<MonitorActivity> watched = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.newIntent(1, 20002)).setup().visible();
        goOnOverMobileData();
        Thread.sleep(6000);
        watched.pause().stop().destroy();
        waitFor(() -> camera1.getIntValue("RemainMinutes") < before);

        // Camera 2 (操场) is not open now.
        Robolectric.buildActivity(MonitorActivity.class, MonitorActivity.newIntent(2, 20002)).setup().visible();
        goOnOverMobileData();
        assertTrue(dialogText().contains("当前时间未开放监控查看"));
    }

    /** Not on Wi-Fi here: the app asks before playing, and the user goes on. */
    static void goOnOverMobileData() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).isShown());
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
