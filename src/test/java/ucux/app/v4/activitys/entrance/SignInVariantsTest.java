/*
 * Signs out before each test, stores empty strings for the last user code and password, and then
 * drives LoginByTypeActivity. On the phone-code tab it asks the server for a code, reads the code
 * the server recorded in its "verifycodes" data, and signs in with it or with a wrong one. A
 * password sign-in for an account flagged FirstDev must lead to LoginByVerifyCodeActivity, whose
 * countdown and masked phone are checked before the code completes the sign-in. waitForStart polls
 * for the next started activity and stops early on the wrong-code dialog.
 */
package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.dialogText;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ucux.app.SignedIn;
import ucux.app.R;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.server.StandInApiServer;

/** Sign-in by a code sent to the phone, and the code asked of an account on a new device. */
@RunWith(RobolectricTestRunner.class)
public class SignInVariantsTest {

    /**
     * The shared server, fetched again before each test.
     */
    private StandInApiServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.out(server);
        // Empty strings are stored for the last user code and password so nothing remembered from
        // an earlier test is reused.
        PBCache.setLastLoginUserCode("");
        PBCache.setLastLoginPsd("");
    }

    /** The first-login loaders run on threads of their own: they end before the next test signs out. */
    @After
    public void letTheFirstLoginLoadersEnd() throws Exception {
        Thread.sleep(2000);
    }

    @Test
    public void theCodeSentToThePhoneSignsIn() throws Exception {
        // Account 13800000002 is expected to end up as UID 10002 below.
        LoginByTypeActivity login = codeTab("13800000002");
        login.findViewById(R.id.codeTypeCodeBtn).performClick();
        Button codeBtn = login.findViewById(R.id.codeTypeCodeBtn);
        // Polls until the code button is disabled, and then expects its text to start the 重新获取(
        // countdown.
        for (int i = 0; i < 100 && codeBtn.isEnabled(); i++) settle();
        assertTrue(codeBtn.getText().toString(), codeBtn.getText().toString().startsWith("重新获取("));

        ((TextView) login.findViewById(R.id.codeTypePwdInput)).setText(sent("13800000002"));
        login.findViewById(R.id.loginTxtV).performClick();
        Intent home = waitForStart(login);
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(10002L, AppDataCache.instance().getUID());
    }

    @Test
    public void aCodeNotSentToThePhoneIsRefused() throws Exception {
        LoginByTypeActivity login = codeTab("13800000001");
        login.findViewById(R.id.codeTypeCodeBtn).performClick();
        // Waits until the server has recorded a code for this phone before building the wrong one.
        for (int i = 0; i < 100 && sent("13800000001") == null; i++) settle();
        // Prefixing "1" makes a code one digit longer than the sent one, so it cannot match.
        String wrong = "1" + sent("13800000001");

        ((TextView) login.findViewById(R.id.codeTypePwdInput)).setText(wrong);
        login.findViewById(R.id.loginTxtV).performClick();
        // waitForStart returns null early once the 验证码错误 dialog shows, or after 150 rounds with no
        // start.
        assertNull(waitForStart(login));
        assertTrue(dialogText(), dialogText().contains("验证码错误"));
    }

    @Test
    public void aNewDeviceSignsInWithTheCodeSentToTheAccountsPhone() throws Exception {
        // Flags account 10004 as signing in on a first device in the server's data; the last
        // assertion expects the sign-in to have cleared the flag.
        JSONObject account = server.account(10004);
        account.put("FirstDev", true);
        LoginByTypeActivity login = Robolectric.buildActivity(LoginByTypeActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.accTypeAccInput)).setText("13800000004");
        ((TextView) login.findViewById(R.id.accTypePwdInput)).setText("222222");
        login.findViewById(R.id.loginTxtV).performClick();
        Intent verify = waitForStart(login);
        assertNotNull(verify);
        assertEquals(LoginByVerifyCodeActivity.class.getName(), verify.getComponent().getClassName());

        // The screen asks for the code itself; its resend button counts down.
        LoginByVerifyCodeActivity screen = Robolectric.buildActivity(LoginByVerifyCodeActivity.class, verify).setup().get();
        Button regetBtn = screen.findViewById(R.id.regetBtn);
        // Waits until the resend button shows its countdown text.
        for (int i = 0; i < 100 && !regetBtn.getText().toString().startsWith("重新发送("); i++) settle();
        String first = regetBtn.getText().toString();
        // Advances the main looper's clock by 3 s so the countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(regetBtn.isEnabled());
        // The later text must sort lower as a string: for example, 重新发送(57) after 重新发送(60), since
        // the digit 5 sorts before 6.
        assertTrue(first + " then " + regetBtn.getText(), regetBtn.getText().toString().compareTo(first) < 0);
        // The tip shows the account's phone with its middle four digits masked.
        assertTrue(((TextView) screen.findViewById(R.id.tipTV)).getText().toString().contains("138****0004"));

        ((TextView) screen.findViewById(R.id.codeEt)).setText(sent("13800000004"));
        screen.findViewById(R.id.okBtn).performClick();
        Intent home = waitForStart(screen);
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(account.getBooleanValue("FirstDev"));
    }

    /**
     * Builds a fresh login screen, selects its second tab and types the phone number; no code is
     * requested here.
     */
    private static LoginByTypeActivity codeTab(String tel) {
        LoginByTypeActivity login = Robolectric.buildActivity(LoginByTypeActivity.class).setup().get();
        TabLayout tabs = login.findViewById(R.id.loginTab);
        tabs.getTabAt(1).select();
        ((TextView) login.findViewById(R.id.codeTypeAccInput)).setText(tel);
        return login;
    }

    /** The code the server sent to this phone (it has no SMS gateway: it keeps what it sends). */
    private String sent(String tel) {
        // Reads the "Sent" map of the server's "verifycodes" data; it gives null when nothing has
        // been sent to that number, which the polling loop relies on.
        return server.data("verifycodes").getJSONObject("Sent").getString(tel);
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Up to 150 settle rounds; returns the first started intent, or null early once the
        // wrong-code dialog shows.
        for (int i = 0; i < 150; i++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            if (dialogText().contains("验证码错误")) return null;
        }
        return null;
    }
}
