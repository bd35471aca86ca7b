/*
 * Player info listener that turns the player's rendering-start info codes into one overridable
 * hook, onPlayerStart. It reacts to both audio and video start, so a subclass may be called once
 * for each kind of track.
 */
package ucux.live.manager;

import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 播放器开始渲染时回调 onPlayerStart 的监听器
 */
public class PlayerRotateInfoListener implements PLOnInfoListener {

    public PlayerRotateInfoListener(PLVideoTextureView playView) {
        // Reads the view's current display orientation at construction time and passes it to the
        // two-argument constructor.
        this(playView, playView.getDisplayOrientation());
    }

    public PlayerRotateInfoListener(PLVideoTextureView playView, int displayOrientation) {
    }

    @Override
    public void onInfo(int what, int extra) {
        // 3: video rendering start, 10002: audio rendering start
        if (what == 3 || what == 10002) {
            // Subclass code runs inside the player's callback, so exceptions are caught and
            // printed here rather than passed back into the player.
            try {
                onPlayerStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty by default, so subclasses override it to act when playback starts.
     */
    public void onPlayerStart() {
    }

}
