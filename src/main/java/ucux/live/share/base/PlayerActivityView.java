package ucux.live.share.base;

import ucux.live.bean.temp.PlayerStatisModel;

/**
 * A player screen as its PlayerPresenter drives it. Positions and durations are what the player
 * reports back to the server.
 */
public interface PlayerActivityView<T> {

    void renderGetPlayInfoLoading();

    void hideLoadingDialog();

    void renderErrorInit(Throwable e);

    void renderPlayerView(T bean);

    void renderPlayCntText(PlayerStatisModel result);

    void renderExitSuccess();

    long getDuration();

    long getTotalDuration();

    long getCurrentPosition();

    long getMaxPosition();
}
