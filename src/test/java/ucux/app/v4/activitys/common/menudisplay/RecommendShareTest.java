/*
 * Drives menu act 5 from a bare signed-in activity and waits for a ShareDialog to show. It then
 * checks that the sheet's title and target URL come from the server's "pages" data, and that the
 * social row is shown and its QQ button answers with a toast. The server is one shared instance
 * held for the class, and the test signs in against it first.
 */
package ucux.app.v4.activitys.common.menudisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.views.share.ShareDialog;
import ucux.server.StandInApiServer;

/** 推荐给朋友 (menu act 5) shares the page the server recommends, out of the app. */
@RunWith(RobolectricTestRunner.class)
public class RecommendShareTest {

    /**
     * Set once in startTheServer and read by the test for the expected page title and web site.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Test
    public void theRecommendMenuOpensTheShareSheetWithTheServersPage() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        new MenuActProcessor().process(mine, 5, "");
        Dialog shown = null;
        // Polls up to 300 rounds of idling plus a 20 ms sleep, about 6 s or more, until the latest
        // dialog is a ShareDialog that is showing; a single idle is not relied on to bring it up.
        for (int i = 0; i < 300 && !(shown instanceof ShareDialog && shown.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue("no share sheet", shown instanceof ShareDialog);
        ShareDialog sheet = (ShareDialog) shown;
        // The expected title is read from the server's own data, so the assertion follows whatever
        // that data holds.
        String title = server.data("pages").getJSONObject("Recommend").getString("Title");
        assertEquals(title, sheet.getShareConfig().baseContent.getTitle());
        // Only the prefix is checked: the server's web site followed by "/files/web/"; the rest of
        // the URL is not pinned down.
        assertTrue(sheet.getShareConfig().targetUrl, sheet.getShareConfig().targetUrl.startsWith(server.webSite() + "/files/web/"));

        // A share out of the app offers the social targets; QQ (a stand-in without a client) answers its error.
        assertEquals(android.view.View.VISIBLE, sheet.findViewById(R.id.lot_share_social).getVisibility());
        sheet.findViewById(R.id.share_qq_img).performClick();
        // Runs the queued main-looper work so the click's toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("QQ is not available"));
    }
}
