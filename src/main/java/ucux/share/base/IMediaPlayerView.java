/*
 * Player view contract. A page starts a path with startPlay and registers start, info, completion,
 * error and blank-area listeners. It forwards its own onPause, onResume and onDestroy so that
 * playback follows the page lifecycle.
 */
package ucux.share.base;

import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 播放器View：开始播放、事件监听，跟随页面的暂停、继续和销毁
 */
public interface IMediaPlayerView {
    void startPlay(String path);

    boolean isPlaying();

    void setOnMediaPlayerInfoListener(PLOnInfoListener listener);

    void setOnMediaPlayerStartListener(Function0<Unit> callback);

    void setOnMediaPlayerCompleteListener(PLOnCompletionListener listener);

    /**
     * 点击画面空白处，返回true表示已处理
     */
    void setOnMediaPlayerBlankAreaListener(Function0<Boolean> callback);

    void setAutoFixRotate(boolean auto);

    void setOnMediaPlayerErrorListener(PLOnErrorListener listener);

    /**
     * The page forwards these from its own lifecycle, in its order.
     */
    void onPause();

    void onResume();

    void onDestroy();
}
