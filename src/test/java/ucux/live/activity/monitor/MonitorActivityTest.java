package ucux.live.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ucux.app.SignedIn;
import ucux.live.R;
import ucux.server.StandInApiServer;

/**
 * A class camera (ucux://nvr/detail?gid&cid): its place from the server heads the live view.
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
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).isShown()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Not on Wi-Fi here: the app asks before playing, and the user goes on.
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("三年级二班教室", place.getText().toString());
        assertEquals("实时", ((TextView) screen.findViewById(R.id.tv_mtr_state)).getText().toString());
    }
}
