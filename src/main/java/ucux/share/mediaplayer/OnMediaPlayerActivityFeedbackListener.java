package ucux.share.mediaplayer;

/**
 * What MediaPlayerFragment tells its activity and asks of it.
 */
public interface OnMediaPlayerActivityFeedbackListener {

    void onMediaControllerShown();

    void onMediaControllerHidden();

    /**
     * How long (seconds) the viewer has been in the player.
     */
    long getMediaPlayerContinueTime();
}
