/*
 * Drives the change-password screen against the shared StandInApiServer, then checks that sign-in
 * accepts the new password. signIn logs in as 13800000003 and caches the MD5-wrapped old password.
 * The test fills the three password fields, submits with navMore and pumps the main looper until
 * the screen finishes. It then signs out and opens LoginByTypeActivity, which must show the
 * wrapped new password and reach HomeActivity as UID 10003. restoreThePassword removes the Md5Pwd
 * entry from account 10003 after each run, because the server is shared between tests.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.dialogText;
import static ucux.app.OnScreen.settle;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.v4.activitys.entrance.LoginByTypeActivity;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.frame.api.BaseApi;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/** 修改密码: the new password is the one sign-in then takes, as the login screen fills it in. */
@RunWith(RobolectricTestRunner.class)
public class MineChangePsdActivityTest {

    private StandInApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000003", "111111");
        // The cache holds the wrapped form of the old password, the same form the login screen is
        // later expected to show for the new one.
        AppDataCache.instance().setPassword(BaseApi.wrapMd5Password("111111"));
    }

    @After
    public void restoreThePassword() {
        server.account(10003).remove("Md5Pwd");
    }

    @Test
    public void theChangedPasswordSignsIn() throws Exception {
        MineChangePsdActivity change = Robolectric.buildActivity(MineChangePsdActivity.class).setup().get();
        ((TextView) change.findViewById(R.id.oldPsd)).setText("111111");
        ((TextView) change.findViewById(R.id.newPsd)).setText("777777");
        ((TextView) change.findViewById(R.id.newPsdAgain)).setText("777777");
        // Clicking navMore submits the change; the test then waits for the screen to finish rather
        // than checking right away.
        change.findViewById(R.id.navMore).performClick();
        // Each round sleeps 50 ms of real time and idles 50 ms of looper time, for up to 100
        // rounds (about 5 s), and stops once the activity is finishing. The sleep gives other
        // threads time, and idleFor runs main-thread callbacks, including delayed ones.
        for (int i = 0; i < 100 && !change.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("修改密码成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // Signed out, the login screen fills in the kept password (its MD5), and 登录 signs in with it as filled.
        SignedIn.out(server);
        // setup runs create through resume, so the login field is already filled when it is read.
        LoginByTypeActivity login = Robolectric.buildActivity(LoginByTypeActivity.class).setup().get();
        assertEquals(BaseApi.wrapMd5Password("777777"), ((TextView) login.findViewById(R.id.accTypePwdInput)).getText().toString());
        login.findViewById(R.id.loginTxtV).performClick();
        Intent home = null;
        // Up to 150 settle rounds, stopping at the first activity the login screen starts.
        for (int i = 0; i < 150 && home == null; i++) {
            settle();
            home = shadowOf(login).getNextStartedActivity();
        }
        // The message is whatever dialog the login screen shows, so a failed sign-in reports its
        // reason; if nothing started, null is compared with HomeActivity's name.
        assertEquals(dialogText(), HomeActivity.class.getName(), home == null ? null : home.getComponent().getClassName());
        assertEquals(10003L, AppDataCache.instance().getUID());
    }
}
