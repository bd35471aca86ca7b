package ucux.app.browser.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.browser.JsMethodInterface;
import ucux.app.contact.SelectContactActivity;
import ucux.app.info.fileshare.FileCabinetActivity;
import ucux.app.info.send.InfoSendActivity;
import ucux.app.pbcoms.QRCodeScannerActivity;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.views.share.ShareDialog;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.sd.Info;
import ucux.frame.delegate.ShareConfig;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/**
 * The in-app browser: it loads its page, follows the page's ucux:// links, and the page's JS object
 * "insight" hands content back and shares the page.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerBrowserActivityTest {

    /**
     * Robolectric's WebView only records the loaded URL, so nothing is fetched from this address.
     */
    private static final String PAGE = "http://page.example/a.html";
    private static StandInApiServer server;

    private InnerBrowserActivity browser;
    private WebView webView;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void signInAndOpenThePage() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        // A plain activity, only needed as the context for newIntent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent it = InnerBrowserActivity.Companion.newIntent(from, PAGE, false);
        browser = Robolectric.buildActivity(InnerBrowserActivity.class, it).setup().get();
        webView = browser.getMFragment().getMWebView();
    }

    @Test
    public void thePageIsLoadedWithInsightOnIt() {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("insight") instanceof JsMethodInterface);
    }

    @Test
    public void aLinkOnThePageToAScreenOpensThatScreen() {
        // true means the browser handled the link itself; the intent is resolved through the
        // package manager, so the check holds whether it names its target directly or not.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ucux://gfile?gid=3"));
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FileCabinetActivity.class.getName(),
                browser.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void aPageAskingForAnInstalledAppHearsBackThroughItsCallback() {
        // The browser's own package is installed by definition, so the callback is answered with
        // '1'.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "ucux://checkapp?pkg=" + browser.getPackageName() + "&callback=onApp");
        assertEquals("javascript:onApp('1')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageAskingForAScanGetsTheScannedText() {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ucux://getqrcode?callback=onScan");
        Intent scan = shadowOf(browser).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner's text comes back under "result" and is passed to the callback quoted as a
        // string.
        shadowOf(browser).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ucux://info/home?gid=7"));
        assertEquals("javascript:onScan('ucux://info/home?gid=7')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageFollowingAnAccountHearsTheServersAnswer() throws Exception {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ucux://followmp?accountid=70003&callback=onFollow");
        // Up to 200 rounds of 50 ms, about ten seconds, for the server's answer.
        for (int i = 0; i < 200 && !shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onFollow"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String js = shadowOf(webView).getLastLoadedUrl();
        // Strips the "javascript:onFollow('" prefix and the closing "')"; for example
        // "javascript:onFollow('{\"Ret\":0}')" leaves {"Ret":0}, and the full URL is the failure
        // message.
        assertEquals(js, 0, JSON.parseObject(js.substring("javascript:onFollow('".length(), js.length() - 2))
                .getIntValue("Ret"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagesPayLinkHandsTheOrderToWeChat() throws Exception {
        // The order is signed on the server first with the same UxPayID, so the pay link below
        // finds it; Sign is a JSON text sent as a string field.
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + "/base/v3/Public/SetPayOrderSign").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", AppDataCache.instance().getToken());
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"UxPayID\":5,\"PayType\":1,\"Sign\":\"{\\\"WxAppID\\\":\\\"wx1\\\",\\\"WxPrePayID\\\":\\\"p1\\\"}\"}")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ucux://pay?uxpayid=5");
        // Waits for any toast, the first sign that the pay link was handled.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test device has no WeChat: the order got as far as asking for it.
        assertEquals("当前手机未安装微信。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pluginContentGoesBackToTheOpener() {
        insight().getPluginContent("{\"img\":\"a.png\",\"loadType\":\"1\"}");
        // The main looper is idled so anything the call posted has run before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // The plugin's JSON goes back unchanged under "extra_data".
        assertEquals("{\"img\":\"a.png\",\"loadType\":\"1\"}", shadowOf(browser).getResultIntent().getStringExtra("extra_data"));
    }

    @Test
    public void sharingThePageHandsItsContentToTheShareTarget() throws Exception {
        ShareDialog dialog = shareThePage();
        ShareConfig config = dialog.getShareConfig();
        assertEquals("期末通知", config.baseContent.getTitle());
        // startsWith allows the share URL to carry more after the page address.
        assertTrue(config.targetUrl, config.targetUrl.startsWith(PAGE));

        dialog.findViewById(R.id.share_qq_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The QQ stand-in has no client behind it and answers with its error.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("QQ is not available"));
    }

    @Test
    public void sharingThePageIntoANoticeOpensTheNoticeEditorWithIt() throws Exception {
        shareThePage().findViewById(R.id.share_info_img).performClick();
        Intent editor = shadowOf(browser).getNextStartedActivity();
        assertEquals(InfoSendActivity.class.getName(), editor.getComponent().getClassName());
        // The notice draft is a Parcelable Info whose content must hold the page address.
        Info info = editor.getParcelableExtra("extra_data");
        assertTrue(info.getCont(), info.getCont().contains(PAGE));
    }

    @Test
    public void theMenusCopyPutsThePagesAddressOnTheClipboard() {
        browser.findViewById(R.id.moreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = null;
        // The menu is a popup window, found among all window views by its decor class name.
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.getClass().getName().endsWith("PopupDecorView")) menu = firstList(w);
        }
        assertNotNull("no menu", menu);
        int copy = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("复制".equals(menu.getAdapter().getItem(i))) copy = i;
        }
        // The item is clicked with no view, at the index of the row reading "复制".
        menu.performItemClick(null, copy, copy);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingThePageIntoAChatSendsItsCardToTheChosenContact() throws Exception {
        shareThePage().findViewById(R.id.share_pm_img).performClick();
        Intent pick = shadowOf(browser).getNextStartedActivity();
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        // The picker got its forwarding task (title 选择) and a chosen contact opens the chat with the card.
        assertEquals("选择", ((TextView) picker.findViewById(R.id.navTitle)).getText().toString());
        Member parent = new Member();
        parent.setUID(10002);
        parent.setUName("李小明");
        // The member's UID and name are set here, not loaded; picking them must open a chat
        // carrying the shared card.
        picker.onMemeberClick(parent);
        Intent open = null;
        for (int i = 0; i < 200 && open == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(picker).getNextStartedActivity();
        }
        assertNotNull("no chat opened", open);
        UXchatActivity chat = Robolectric.buildActivity(UXchatActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = (TextView) chat.findViewById(R.id.tv_chatcontent);
        // The card's description, not its title, shows as the chat row's text.
        assertEquals("下周考试", row.getText().toString());
    }

    /**
     * Depth first: the first ListView met under v, or null.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page tells its content through insight, and the share sheet opens on it. */
    private ShareDialog shareThePage() throws InterruptedException {
        // The JSON gives the share title, description, thumbnail and URL that the share checks
        // read back.
        insight().ShareWebPageContent("{\"Title\":\"期末通知\",\"Desc\":\"下周考试\",\"ThumbImg\":\"http://page.example/t.png\","
                + "\"Url\":\"" + PAGE + "\"}");
        return waitForShareDialog();
    }

    private JsMethodInterface insight() {
        return (JsMethodInterface) shadowOf(webView).getJavascriptInterface("insight");
    }

    /**
     * Idles before each look, so a dialog posted to the main thread gets shown; gives up after
     * about ten seconds.
     */
    private static ShareDialog waitForShareDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof ShareDialog && d.isShowing()) return (ShareDialog) d;
            Thread.sleep(50);
        }
        throw new AssertionError("no share dialog");
    }
}
