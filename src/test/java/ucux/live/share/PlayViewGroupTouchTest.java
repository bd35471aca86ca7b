/*
 * Builds a 400 by 400 frame with a 100 by 100 video view in its top-left corner, attaches the
 * playback controller to the video and puts PlayViewGroupTouchListener on the frame, then sends it
 * single down events. Each tap is offset from the video's on-screen origin, so it keeps its place
 * relative to the video wherever the window puts the frame. The bar's state is checked after each
 * tap, and then the controller's pause button is clicked twice on a started player.
 */
package ucux.live.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ucux.live.activity.livepush.view.PlayBackMediaController;
import ucux.live.share.base.PlayViewGroupTouchListener;

/**
 * A replay: the play bar sits on the video, a tap beside the video shows or hides it, and its
 * pause button pauses and resumes the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayViewGroupTouchTest {

    /**
     * Builds a bare ACTION_DOWN at the given coordinates with no meta state and no matching up
     * event, so the listener has to act on the down alone for the checks below to pass.
     */
    private static MotionEvent down(float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void tapBesideVideoTogglesPlayBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(activity);
        PLVideoTextureView video = new PLVideoTextureView(activity);
        group.addView(video, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(group);
        // Laying the views out by hand gives them real bounds without a layout pass; the video's
        // 100-pixel box is what separates a tap on the video from a tap beside it.
        group.layout(0, 0, 400, 400);
        video.layout(0, 0, 100, 100);

        PlayBackMediaController controller = new PlayBackMediaController(activity, false, false);
        video.setMediaController(controller);
        // Checks that setMediaController placed the controller inside the video view itself.
        assertEquals(video, controller.getParent());
        group.setOnTouchListener(new PlayViewGroupTouchListener(video, controller));

        int[] at = new int[2];
        video.getLocationOnScreen(at);
        // An offset of 300,300 lies inside the 400-pixel frame but outside the 100-pixel video, so
        // it counts as beside the video; this first tap shows the bar.
        group.dispatchTouchEvent(down(at[0] + 300, at[1] + 300));
        assertTrue(controller.isShowing());
        assertEquals(View.VISIBLE, controller.getVisibility());
        // An offset of 50,50 lies inside the video, so the listener must leave the bar alone.
        group.dispatchTouchEvent(down(at[0] + 50, at[1] + 50));
        assertTrue("a tap on the video itself leaves the bar", controller.isShowing());
        group.dispatchTouchEvent(down(at[0] + 300, at[1] + 300));
        assertFalse(controller.isShowing());

        // The player starts only after the touch checks; show() is needed because the last tap hid
        // the bar.
        video.setVideoPath("rtmp://127.0.0.1/replay");
        video.start();
        controller.show();
        View pause = controller.findViewById(ucux.live.R.id.live_mc_pause);
        pause.performClick();
        assertFalse(video.isPlaying());
        pause.performClick();
        assertTrue(video.isPlaying());
    }
}
