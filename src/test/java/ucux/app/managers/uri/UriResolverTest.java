/*
 * Drives UriResolver.INSTANCE.resolver with ucux links, web addresses, group QR payloads and
 * tel/smsto strings from a plain Robolectric activity, then inspects the intent Robolectric
 * records as started. The open helper runs the resolver and idles the main looper so posted work
 * finishes, and it fails when nothing was started. assertScreen asks the package manager which
 * manifest activity would take an intent, so it checks intent filters rather than explicit
 * components. setUp logs the cache out before each test, so only the outside-link test, which
 * stores a token itself, runs signed in. Some tests go on to build the target screen and click
 * through it.
 */
package ucux.app.managers.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ucux.app.QRCodeTempActivity;
import ucux.app.R;
import ucux.app.activitys.QRResultHandlerActivity;
import ucux.app.browser.v2.InnerBrowserActivity;
import ucux.app.entity.InnerBrowserEntity;
import ucux.app.entity.QRResult;
import ucux.app.info.content.InfoListActivity;
import ucux.app.info.fileshare.FileCabinetActivity;
import ucux.app.sns.fblog.topicdisplay.user.UserTopicIndexUI;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.v4.activitys.common.UserCommentListActivity;
import ucux.app.v4.activitys.contact.groupdetail.GroupDetailActivity;
import ucux.app.v4.activitys.sys.FeedbackLogActivity;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.manager.uri.VCardBiz;
import ucux.entity.base.AccessToken;
import ucux.mgr.cache.AppDataCache;
import ucux.res.StringProvider;
import ucux.share.mediaplayer.MediaPlayerActivity;

/**
 * A scanned or clicked string goes through UriResolver to the screen or action it names.
 */
@RunWith(RobolectricTestRunner.class)
public class UriResolverTest {

    /**
     * The activity the resolver starts from, and whose shadow each test reads. The outside-link
     * test replaces it with the QRCodeTempActivity it launches.
     */
    private Activity from;

    @Before
    public void setUp() {
        // Clears any token an earlier test left in the shared cache, so each test starts signed
        // out.
        AppDataCache.instance().logout();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aScreenRouteOpensTheScreenWhoseFilterMatchesIt() {
        // A ucux route becomes an implicit intent with the app's own VIEW action, not an explicit
        // component, which is why the next check resolves it through the manifest.
        Intent it = open("ucux://info/home?gid=7");
        assertEquals("ucux.intent.action.VIEW", it.getAction());
        assertScreen(InfoListActivity.class, it);
    }

    /** Each link the app builds for a screen reaches that screen through the manifest. */
    @Test
    public void theLinksTheAppBuildsAllResolve() {
        // Each builder is used without the resolver, so only the manifest filters decide the
        // screen. A changed scheme, host, path or action on either side breaks this.
        assertScreen(FileCabinetActivity.class, UriBiz.genUxIntent(UriBiz.getGroupFileUri(7)));
        assertScreen(FeedbackLogActivity.class, UriBiz.genUxIntent(Uri.parse(UriBiz.getFeedBackUriString("system"))));
        assertScreen(UserTopicIndexUI.class, UserTopicIndexUI.newIntent(10002));
        assertScreen(MediaPlayerActivity.class, MediaPlayerActivity.Companion.newIntent("http://v.example/a.mp4", "视频", null));
        assertScreen(UserCommentListActivity.class, UriBiz.genUxIntent(Uri.parse("ucux://view/cmtmain?uid=1")));
    }

    /** A ucux link tapped in another app comes in through QRCodeTempActivity. */
    @Test
    public void aLinkFromOutsideOpensItsScreenForTheSignedInUser() {
        AccessToken token = new AccessToken();
        token.Token = "t";
        token.UID = 10001;
        AppDataCache.instance().setAccessToken(token);
        // BROWSABLE is added as a browser would add it, so the match also checks that
        // QRCodeTempActivity's filter accepts links from other apps.
        Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("ucux://info/home?gid=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // from now points at the entry activity, so getNextStartedActivity below reads what it
        // forwarded to.
        from = Robolectric.buildActivity(QRCodeTempActivity.class, outside).setup().get();
        assertScreen(QRCodeTempActivity.class, outside);

        assertScreen(InfoListActivity.class, shadowOf(from).getNextStartedActivity());
        // The entry screen finishes after forwarding, so only the target screen is left open.
        assertTrue(from.isFinishing());
    }

    @Test
    public void aCallbackLinkWaitsForTheScreensResult() {
        // The callback parameter makes the resolver start the screen for a result. The test pins
        // the request code it uses, 4096.
        UriResolver.INSTANCE.resolver(from, "ucux://info/home?gid=7&callback=done");
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(r);
        assertEquals(4096, r.requestCode);
    }

    @Test
    public void theWebUrlActionOpensTheBrowserOnItsHref() {
        // The href is percent-encoded so its own ? and = stay inside one query value. The browser
        // entity must hold the decoded address.
        Intent it = open("ucux://weburl?href=" + Uri.encode("http://page.example/a?x=1"));
        assertEquals(InnerBrowserActivity.class.getName(), it.getComponent().getClassName());
        InnerBrowserEntity e = it.getParcelableExtra("extra_data");
        assertEquals("http://page.example/a?x=1", e.getHomeUrl());
    }

    /** A group's QR code holds its vcard link wrapped in a web address. */
    @Test
    public void aScannedGroupCardOpensTheGroupsCard() {
        // The QR text is a web address, yet it must open the group card and not the browser. Group
        // id 55 arrives as a long extra.
        Intent it = open(VCardBiz.genGroupQrUrl(55, "三年级二班", "班级群"));
        assertEquals(GroupDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(55L, it.getLongExtra("EXTRA_PRIMARY", 0));
    }

    @Test
    public void sendInfoWithoutAGroupToSendInShowsWhyAndOpensNothing() {
        // The user is signed out, so there is no group to send in; the resolver shows a toast and
        // starts nothing.
        UriResolver.INSTANCE.resolver(from, "ucux://sendinfo?infotype=1");
        // Idling runs the posted toast before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals(StringProvider.NoAuthToSendInfo(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlainWebAddressOpensTheInAppBrowser() {
        Intent it = open("www.page.example/b");
        assertEquals(InnerBrowserActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://www.page.example/b", ((InnerBrowserEntity) it.getParcelableExtra("extra_data")).getHomeUrl());
    }

    @Test
    public void aPhoneNumberGoesToTheQrResultScreen() {
        Intent it = open("tel:10086");
        assertEquals(QRResultHandlerActivity.class.getName(), it.getComponent().getClassName());
        QRResult r = (QRResult) it.getSerializableExtra("extra_data");
        assertEquals(QRResult.QRType.TEL, r.qrType);

        // Builds the result screen from the resolver's intent to check it end to end: the label
        // text first, then the handle button, which must launch an intent carrying the original
        // tel: URI.
        QRResultHandlerActivity screen = Robolectric.buildActivity(QRResultHandlerActivity.class, it).setup().get();
        assertEquals("电话号码:10086", ((TextView) screen.findViewById(R.id.tv_main_text)).getText().toString());
        screen.findViewById(R.id.btn_handle).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }

    @Test
    public void anSmsCodeKeepsTheColonsOfItsText() {
        // Only the colon after the number splits it from the body. smsto:10086:会议改到15:30 gives
        // number 10086 and body 会议改到15:30, with the colon in 15:30 kept.
        Intent it = open("smsto:10086:会议改到15:30");
        QRResultHandlerActivity screen = Robolectric.buildActivity(QRResultHandlerActivity.class, it).setup().get();
        assertEquals("短信内容:会议改到15:30", ((TextView) screen.findViewById(R.id.tv_sub_text)).getText().toString());
        screen.findViewById(R.id.btn_handle).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The send intent carries only the number in its data; the text travels in sms_body.
        assertEquals(Uri.parse("smsto:10086"), sms.getData());
        assertEquals("会议改到15:30", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aGroupChatLinkWithoutItsExtTypeOpensTheChat() {
        // The link has only gid and no extension type, and the resolver must still choose the chat
        // screen.
        Intent it = open("ucux://groupchat?gid=20002");
        assertEquals(UXchatActivity.class.getName(), it.getComponent().getClassName());
    }

    /**
     * Runs the resolver, lets main-looper work finish and returns the intent started next. When
     * none was started it fails, naming the content.
     */
    private Intent open(String content) {
        UriResolver.INSTANCE.resolver(from, content);
        shadowOf(Looper.getMainLooper()).idle();
        Intent it = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + content, it);
        return it;
    }

    private void assertScreen(Class<?> expected, Intent it) {
        // MATCH_DEFAULT_ONLY limits the match to filters with the DEFAULT category, as
        // startActivity requires for an implicit intent.
        ResolveInfo ri = from.getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no screen takes " + it.getData(), ri);
        assertEquals(expected.getName(), ri.activityInfo.name);
    }
}
