/*
 * Signs in before each test, opens HomeActivity and sends menu act 9. It checks that a
 * confirmation dialog with the fixed exit text is showing, then clicks its confirm button. It
 * waits for LoginByTypeActivity to be started and expects the cached access token to be null.
 */
package ucux.app.v4.activitys.common.menudisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ucux.app.SignedIn;
import ucux.app.v4.activitys.entrance.LoginByTypeActivity;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/** 我的 → 退出 (act type 9) asks first, then signs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    /**
     * Runs before each test so there is a signed-in session for the exit to end.
     */
    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
    }

    @Test
    public void theExitMenuAsksAndSignsOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new MenuActProcessor().process(home, 9, "");

        // The dialog is read right after process, with no idling, so the test expects it to be
        // shown during that call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation shown", dialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(self.lucio.component.R.id.content_text);
        assertEquals("退出后将不能收到程序信息，您确定退出程序？", content.getText().toString());

        dialog.findViewById(self.lucio.component.R.id.confirm_button).performClick();
        Intent next = null;
        // Up to 100 rounds of a 50 ms sleep plus 50 ms of looper time, about 5 s or more, until an
        // activity has been started from the application context.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginByTypeActivity.class.getName(), next.getComponent().getClassName());
        // A null token shows that the cached session was cleared, not only that the screen
        // changed.
        assertNull(AppDataCache.instance().getAccessToken());
    }
}
