/*
 * Each step that posts work to the main thread is followed by idling the main looper before any
 * view is read. The player content is found by its container id, the receiver browser by its
 * fragment tag, and the cast panel by its view id. The receiver search is awaited by polling its
 * state text rather than by a single idle.
 */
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

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.live.R;
import ucux.mdl.media.ui.ScreenCastBrowserDialog;
import ucux.mdl.media.ui.ScreenCastControlWrapperView;

/**
 * A ucux://player/videoplay link opens the player on its url; its cast button searches for
 * receivers, and the one found, picked, is connected, plays the video and is stopped again.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    @Test
    public void aPlayerLinkPlaysItsVideoAndCastsIt() throws Exception {
        String url = "http://127.0.0.1:1/course/lesson1.mp4";
        // Uri.encode escapes the nested url so its colons, slashes and any ampersand stay inside
        // the url parameter. The custom action must be declared for the player for the lookup
        // below to find it.
        Intent link = new Intent("ucux.intent.action.VIEW",
                Uri.parse("ucux://player/videoplay?url=" + Uri.encode(url) + "&title=第一课"));
        // Resolving the link first shows that it is routed to the player, not merely that the
        // activity can be started directly.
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
        // the search finds the receiver on the local network; a tap on its row connects to it
        TextView state = browser.getView().findViewById(R.id.stateText);
        // Polls up to 100 times with 20 ms sleeps, about 2 s, because the search result arrives
        // asynchronously. Idling after each sleep lets its posted update reach the state text.
        for (int i = 0; i < 100 && !"选择要投屏的设备".contentEquals(state.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("选择要投屏的设备", state.getText().toString());
        RecyclerView found = browser.getView().findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        // The single row is read as a TextView holding the receiver's name, which the control
        // panel title must then show.
        TextView receiver = (TextView) found.getChildAt(0);
        receiver.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCastControlWrapperView control = player.findViewById(R.id.screenCastView);
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals(receiver.getText().toString(), control.getTitleText().getText().toString());
        assertEquals("正在投屏中，请使用遥控器进行播放操作控制。", control.getStateText().getText().toString());

        control.getExitBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, control.getVisibility());
    }
}
