/*
 * Runs the start-up chain against the shared StandInApiServer, signing the app out before each
 * test. signIn marks the guide as seen, fills the account tab of a fresh login screen and clicks
 * login. waitForStart then polls for up to 10 s for the next started activity, returning null
 * early if the wrong-password message is shown. Tests cover the guide on a first start, input and
 * server errors, the home tabs, a start while signed in, version checks through the server's "Ver"
 * data or through a second server started from an edited accounts file, the forced-update dialog,
 * and unreadable stored data.
 */
package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.dialogText;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ucux.app.SignedIn;
import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.app.v4.activitys.home.TabBiz;
import ucux.entity.base.VersionInfo;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.server.StandInApiServer;

/**
 * The start: launcher, guide, login and home, against the stand-in server set as the login
 * screen's custom address.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** One server for the class (a test may point the app at another for itself). */
    private static StandInApiServer server;

    /**
     * Fetches the shared server once for all tests of the class.
     */
    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Every test starts signed out, so none depends on a session left by another.
        SignedIn.out(server);
    }

    /**
     * A sign-in starts the first-login loaders (FirstLoginDelayDataLoaderRunnable) on threads of
     * their own: they end before the next test signs out, or their requests go without a token.
     */
    @After
    public void letTheFirstLoginLoadersEnd() throws Exception {
        Thread.sleep(2000);
    }

    @Test
    public void aFirstStartGoesThroughTheGuideToTheLogin() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Lets the launcher's posted work run before the guide pager is looked for.
        settle();
        assertNotNull(launcher.findViewById(R.id.guidePager));

        // Entering from the guide must start the login screen and finish the launcher.
        launcher.findViewById(R.id.guideEnterBtn).performClick();
        assertStarted(launcher, LoginByTypeActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void anEmptyAccountShowsThePromptAndSendsNothing() {
        LoginByTypeActivity login = Robolectric.buildActivity(LoginByTypeActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.accTypeAccInput)).setText("");
        ((TextView) login.findViewById(R.id.accTypePwdInput)).setText("123456");

        // An empty account must be refused on the device: the prompt is InputChecker's text, and
        // no token is stored.
        login.findViewById(R.id.loginTxtV).performClick();
        settle();

        assertTrue(shownText().contains(InputChecker.getInValidAccountTipStr()));
        assertNull(AppDataCache.instance().getAccessToken());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // The server refuses this password; waitForStart returns null as soon as its 账号或密码错误
        // message is shown.
        LoginByTypeActivity login = signIn("13800000001", "000000");
        assertNull(waitForStart(login));
        assertTrue(shownText(), shownText().contains("账号或密码错误"));
    }

    @Test
    public void aKnownAccountReachesHomeWithItsTabs() {
        LoginByTypeActivity login = signIn("13800000001", "123456");
        Intent home = waitForStart(login);
        assertNotNull("no screen after sign-in: " + shownText(), home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        TabWidget tabs = ((FragmentTabHost) homeActivity.findViewById(R.id.tab_host)).getTabWidget();
        // Five tabs are expected, and each click must show the fragment class that TabBiz gives
        // for the act type at the same index of DEFAULT_ACT_TYPES.
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            tabs.getChildTabViewAt(i).performClick();
            settle();
            Fragment shown = homeActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(TabBiz.INSTANCE.getTabFragClassByActType(TabBiz.DEFAULT_ACT_TYPES[i]), shown.getClass());
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void aSecondStartWhileSignedInGoesStraightHome() {
        LoginByTypeActivity login = signIn("13800000001", "123456");
        assertNotNull(waitForStart(login));

        // A new launcher started while the earlier sign-in is still held must skip the login and
        // go home.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = waitForStart(launcher);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aServerRequiringANewerReleaseStopsTheSignInAtTheUpdate() throws Exception {
        // Reads the default accounts file, raises both the current and minimum app versions to
        // 9.0.0 and writes the result to a temp file for a second server.
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(StandInApiServer.DEFAULT_ACCOUNTS.toPath()),
                StandardCharsets.UTF_8));
        file.getJSONObject("Ver").put("CurAppVer", "9.0.0");
        file.getJSONObject("Ver").put("MinAppVer", "9.0.0");
        File accounts = File.createTempFile("accounts", ".json");
        Files.write(accounts.toPath(), file.toJSONString().getBytes(StandardCharsets.UTF_8));
        StandInApiServer newer = new StandInApiServer(accounts).start();
        try {
            ((AppEnvDef) AppEnvBase.instance(AppEnvType.DEF)).WEB_SITE = newer.webSite();
            DelegateManager.instance().clearApi();
            LoginByTypeActivity login = signIn("13800000001", "123456");
            // Polls up to 10 s by wall clock for the dialog fragment tagged "update"; after that,
            // no activity may have been started.
            long until = System.currentTimeMillis() + 10000;
            while (login.getSupportFragmentManager().findFragmentByTag("update") == null
                    && System.currentTimeMillis() < until) {
                settle();
            }
            assertNotNull(login.getSupportFragmentManager().findFragmentByTag("update"));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // Stops the second server and deletes its temp file even when an assertion fails.
            newer.stop();
            accounts.delete();
        }
    }

    @Test
    public void aServerPublishingAnOlderReleaseLetsTheSignInThrough() {
        // 4.0.99 is older than the installed 4.0.903181, though it sorts after it as text.
        JSONObject published = (JSONObject) server.ver().clone();
        server.ver().put("CurAppVer", "4.0.99");
        server.ver().put("MinAppVer", "4.0.99");
        try {
            Intent home = waitForStart(signIn("13800000001", "123456"));
            assertNotNull(home);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        } finally {
            // putAll writes the saved values back over the keys changed above.
            server.ver().putAll(published);
        }
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() {
        VersionInfo ver = new VersionInfo();
        ver.setCurAppVer("9.0.0");
        ver.setMinAppVer("9.0.0");
        ver.setMinVerWords("当前版本已停用，请更新后使用。");
        // Opens the login screen directly in forced-update mode with a VersionInfo requiring
        // 9.0.0, with no server round trip.
        Intent forced = new Intent(RuntimeEnvironment.getApplication(), LoginByTypeActivity.class)
                .putExtra("extra_type", LoginByTypeActivity.TYPE_FORCE_UPDATE).putExtra("extra_data", ver);
        LoginByTypeActivity login = Robolectric.buildActivity(LoginByTypeActivity.class, forced).setup().get();
        settle();
        DialogFragment update = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("update");
        // Pressing back on the dialog must leave it showing.
        update.getDialog().onBackPressed();
        settle();
        assertTrue(update.getDialog() != null && update.getDialog().isShowing());
    }

    @Test
    public void aStartWithUnreadableStoredDataGoesToTheLogin() {
        // Marks the guide as seen on this version, as signIn does, so the launcher does not stop
        // at the guide.
        PBCache.setFirstAppValue(false);
        PBCache.isNewVersion(true);
        // Stores text that is not valid JSON under user 10001's app-data key.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppDataCache.getFileName(10001), 0).edit()
                .putString(AppDataCache.getAppDataKey(10001), "{broken").commit();
        // Logs out the cached session and sets 10001 as the last login, so the launcher is left
        // with the broken stored data.
        AppDataCache.instance().logout();
        PBCache.setLastLoginUID(10001);

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = waitForStart(launcher);
        assertNotNull(next);
        assertEquals(LoginByTypeActivity.class.getName(), next.getComponent().getClassName());
    }

    private LoginByTypeActivity signIn(String account, String password) {
        // The guide was seen on this version, as the launcher records it.
        PBCache.setFirstAppValue(false);
        PBCache.isNewVersion(true);
        LoginByTypeActivity login = Robolectric.buildActivity(LoginByTypeActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.accTypeAccInput)).setText(account);
        ((TextView) login.findViewById(R.id.accTypePwdInput)).setText(password);
        login.findViewById(R.id.loginTxtV).performClick();
        return login;
    }

    /** The next activity the given one starts, waiting up to 10 s for the requests behind it. */
    private Intent waitForStart(Activity activity) {
        // Wall-clock deadline of 10 s; each round settles the looper, checks for a started
        // activity and stops early on the wrong-password message.
        long until = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < until) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            if (shownText().contains("账号或密码错误")) return null;
        }
        return null;
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Takes the next started intent once, without waiting.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /**
     * Five rounds of idling the main looper with 20 ms sleeps between, about 100 ms, so work
     * posted from other threads in the meantime also runs; an interrupt ends the wait early.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The last toast and the texts of the dialog on screen. */
    private static String shownText() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The toast text comes first, then a newline, then dialogText's result; with no toast,
        // only the dialog text is returned.
        return (toast != null ? toast + "\n" : "") + dialogText();
    }
}
