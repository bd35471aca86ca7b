/*
 * Robolectric tests of the forgotten-password screen, driven by clicks on its views. Each click is
 * followed by polling settle until the next step's view or the success dialog shows. Before each
 * test the app is signed out of the shared server. Each test resets account 10003's password by
 * one route, then asks the server for an access token with the new password. The helpers keep one
 * order: click and settle, then wait for the next field before typing into it.
 */
package ucux.app.v4.activitys.user.findpsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ucux.app.OnScreen.dialogText;
import static ucux.app.OnScreen.settle;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import ucux.app.SignedIn;
import ucux.app.R;
import ucux.frame.api.BaseApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.server.StandInApiServer;

/** 忘记密码: a password reset by the code sent to the phone, or by the class's invite code, signs in. */
@RunWith(RobolectricTestRunner.class)
public class FindPsdTest {

    private StandInApiServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = StandInApiServer.shared();
        // Signing out first starts the screen with no session.
        SignedIn.out(server);
    }

    /** The student's own password again, for the other tests. */
    @After
    public void restoreThePassword() throws Exception {
        server.account(10003).remove("Md5Pwd");
    }

    @Test
    public void aPasswordResetByThePhonesCodeSignsIn() throws Exception {
        // newIntent takes a context, here a throwaway activity, and the phone number to open the
        // screen with.
        FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class,
                FindPsdActivity.newIntent(Robolectric.setupActivity(android.app.Activity.class), "13800000003")).setup().get();
        click(find, R.id.layout_type_phone);
        ((TextView) find.findViewById(R.id.edt_account)).setText("13800000003");
        click(find, R.id.navMore);
        // The first navMore asks for a code, and the code field appears only after the reply. The
        // code typed next is read from the server's record of sent codes, keyed by phone number.
        waitFor(find, R.id.codeEdit);
        ((TextView) find.findViewById(R.id.codeEdit)).setText(server.data("verifycodes").getJSONObject("Sent").getString("13800000003"));
        click(find, R.id.navMore);
        resetTo(find, "555555");

        // Signing in with the new password must return the same account id, 10003.
        assertEquals(10003L, BaseApi.getAccessToken("13800000003", "555555").toBlocking().first().UID);
    }

    @Test
    public void aPasswordResetByTheInviteCodeSignsIn() throws Exception {
        FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class).setup().get();
        // This route takes an invite code and the student's name instead of a code sent to the
        // phone.
        click(find, R.id.layout_type_code);
        ((TextView) find.findViewById(R.id.edt_invite_code)).setText("3202");
        ((TextView) find.findViewById(R.id.edt_name)).setText("李小明");
        click(find, R.id.navMore);
        resetTo(find, "666666");

        assertEquals(10003L, BaseApi.getAccessToken("13800000003", "666666").toBlocking().first().UID);
    }

    /** The login screen keeps the reset password only as the MD5 that the sign-in sends, and it signs in. */
    @Test
    public void aResetPasswordIsKeptOnlyAsItsMd5() throws Exception {
        FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class).setup().get();
        click(find, R.id.layout_type_code);
        ((TextView) find.findViewById(R.id.edt_invite_code)).setText("3202");
        ((TextView) find.findViewById(R.id.edt_name)).setText("李小明");
        click(find, R.id.navMore);
        resetTo(find, "777777");

        // The stored last-login password must equal the MD5 wrapper's output, not the plain text.
        assertEquals(BaseApi.wrapMd5Password("777777"), PBCache.getLastLoginPsd());
        // Passing the stored value to getAccessToken shows it is a form that sign-in accepts.
        assertEquals(10003L, BaseApi.getAccessToken("13800000003", PBCache.getLastLoginPsd()).toBlocking().first().UID);
    }

    /**
     * Waits for the confirm field, types the same password into both fields and submits. Then it
     * polls at most 100 rounds for a dialog saying the reset succeeded, with the dialog text as
     * the failure message.
     */
    private static void resetTo(FindPsdActivity find, String password) throws InterruptedException {
        waitFor(find, R.id.psdConfirmEdit);
        ((TextView) find.findViewById(R.id.psdEdit)).setText(password);
        ((TextView) find.findViewById(R.id.psdConfirmEdit)).setText(password);
        click(find, R.id.navMore);
        for (int i = 0; i < 100 && !dialogText().contains("重置密码成功"); i++) settle();
        assertTrue(dialogText(), dialogText().contains("重置密码成功"));
    }

    /**
     * Settling after the click lets the screen's response post before the caller looks for views.
     */
    private static void click(FindPsdActivity find, int id) throws InterruptedException {
        find.findViewById(id).performClick();
        settle();
    }

    /**
     * Polls until a view with that id exists; if none appears, the failure message carries any
     * dialog text, such as an error.
     */
    private static void waitFor(FindPsdActivity find, int id) throws InterruptedException {
        for (int i = 0; i < 100 && find.findViewById(id) == null; i++) settle();
        assertTrue("not shown: " + dialogText(), find.findViewById(id) != null);
    }
}
