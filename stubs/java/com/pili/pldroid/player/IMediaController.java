// Stands in for the PLDroid player's media controller (the play bar the app supplies), and the
// player controls it drives.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long position);

        boolean isPlaying();

        boolean canPause();
    }

    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View anchor);

    void show();

    void hide();

    boolean isShowing();
}
