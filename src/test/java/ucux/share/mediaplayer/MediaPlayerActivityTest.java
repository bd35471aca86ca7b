package ucux.share.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.live.R;
import ucux.mdl.media.post.screencast.ScreenCastServiceInfo;
import ucux.mdl.media.ui.ScreenCastBrowserDialog;
import ucux.mdl.media.ui.ScreenCastControlWrapperView;

/**
 * A ucux://player/videoplay link opens the player on its url; its cast button searches for
 * receivers, and a picked receiver is connected, plays the video and is stopped again.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    @Test
    public void aPlayerLinkPlaysItsVideoAndCastsIt() throws Exception {
        String url = "http://127.0.0.1:1/course/lesson1.mp4";
        Intent link = new Intent("ucux.intent.action.VIEW",
                Uri.parse("ucux://player/videoplay?url=" + Uri.encode(url) + "&title=第一课"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(MediaPlayerActivity.class.getName(), handler.activityInfo.name);

        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayerFragment content = (MediaPlayerFragment) player.getSupportFragmentManager().findFragmentById(R.id.grp_content);
        assertNotNull(content);
        assertEquals(url, content.getDataUrl());
        assertTrue(content.isMediaPlaying());

        player.findViewById(R.id.screencast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCastBrowserDialog browser = (ScreenCastBrowserDialog) player.getSupportFragmentManager()
                .findFragmentByTag("screen_cast_dialog");
        assertNotNull(browser);
        assertEquals("未发现可投屏设备", ((TextView) browser.getView().findViewById(R.id.stateText)).getText().toString());

        player.onConnectServiceInfoSelect(new ScreenCastServiceInfo(new LelinkServiceInfo("客厅电视"), "客厅电视"));
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCastControlWrapperView control = player.findViewById(R.id.screenCastView);
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals("客厅电视", control.getTitleText().getText().toString());
        assertEquals("正在投屏中，请使用遥控器进行播放操作控制。", control.getStateText().getText().toString());

        control.getExitBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, control.getVisibility());
    }
}
