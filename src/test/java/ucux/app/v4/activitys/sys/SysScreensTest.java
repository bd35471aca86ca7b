/*
 * Robolectric tests of the clear-cache screen and the update screen, each run signed in to the
 * shared server. The server's release record, ver(), is copied before each test and written back
 * after, because the update test overwrites its version, date and size on that shared object. Both
 * tests poll the imported settle until an asynchronous result shows. The update test then follows
 * the download click to the request the shadowed DownloadManager records.
 */
package ucux.app.v4.activitys.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import ucux.app.R;
import ucux.app.SignedIn;
import ucux.mgr.cache.PBCache;
import ucux.server.StandInApiServer;

/** 清除缓存 clears the image cache; 检查更新 shows the release the server publishes. */
@RunWith(RobolectricTestRunner.class)
public class SysScreensTest {

    private StandInApiServer server;
    /**
     * The release record as it was before the test changed it.
     */
    private JSONObject published;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
        // clone() gives a separate object, so later puts into ver() leave this copy as it was.
        published = (JSONObject) server.ver().clone();
    }

    @After
    public void restoreTheRelease() {
        // Writes the saved values back over the ones the update test put.
        server.ver().putAll(published);
    }

    @Test
    public void theImageCacheIsCleared() throws Exception {
        ClearCacheActivity clear = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        clear.findViewById(R.id.clearPicRLot).performClick();
        // The click shows a confirm dialog, and its confirm button is pressed to go on.
        ShadowDialog.getLatestDialog().findViewById(self.lucio.component.R.id.confirm_button).performClick();
        // Polls at most 100 rounds until any toast has been shown.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) settle();
        assertEquals("清除成功，已经非常干净啦！", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerReleaseIsShownWithItsDateAndSize() throws Exception {
        // These puts change the shared record the screen fetches; the @After step restores them.
        server.ver().put("CurAppVer", "9.0.1");
        server.ver().put("Date", "2026-12-01");
        server.ver().put("Size", "30.2M");
        DownloadUXActivity update = Robolectric.buildActivity(DownloadUXActivity.class).setup().get();
        TextView date = update.findViewById(R.id.push_date_text);
        // The date view stays empty until the fetched record is shown, so the poll waits for any
        // text.
        for (int i = 0; i < 100 && date.getText().length() == 0; i++) settle();
        assertEquals("发布日期：2026-12-01", date.getText().toString());
        assertEquals("大小：30.2M", ((TextView) update.findViewById(R.id.size_text)).getText().toString());

        // 立即更新 hands the release's file to the download manager (off Wi-Fi after the user agrees).
        update.findViewById(R.id.download_layout).performClick();
        settle();
        Dialog offWifi = ShadowDialog.getLatestDialog();
        // A dialog is clicked only if one is showing; without one the download click has already
        // gone through.
        if (offWifi != null && offWifi.isShowing()) offWifi.findViewById(self.lucio.component.R.id.confirm_button).performClick();
        settle();
        DownloadManager downloads = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be recorded.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The request is looked up by the download id that PBCache stored.
        DownloadManager.Request request = shadowOf(downloads).getRequest(PBCache.getDownloadApkId());
        // The download URL is the server's site root followed by the release's relative Url.
        assertEquals(server.webSite() + server.ver().getString("Url"), shadowOf(request).getUri().toString());
        // The file must be named after the version put above, inside an APK directory; the path is
        // the failure message.
        assertTrue(shadowOf(request).getDestination().getPath(), shadowOf(request).getDestination().getPath().endsWith("/APK/9.0.1.apk"));
    }
}
