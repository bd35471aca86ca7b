/*
 * Lets the live play screen reuse the push screen's controller. The constructor wraps a listener
 * of this package's ILiveController in the parent's own listener type, and the wrapper forwards
 * the close, right-button and middle-menu calls unchanged.
 */
package ucux.live.share.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import java.util.List;

/**
 * 直播播放页的控制层，弹幕聊天室按链接给的是否可发言加入
 */
public class LiveController extends ucux.live.activity.livepush.view.LiveController {

    /**
     * @param allowSpeak 加入聊天室前是否可以发弹幕
     */
    public LiveController(Context context, boolean allowSpeak, final ILiveController listener) {
        // The listener is called on each callback without a null check, so it must not be null.
        super(context, allowSpeak, new ucux.live.activity.livepush.view.ILiveController() {
            @Override
            public void onCloseButtonClick() {
                listener.onCloseButtonClick();
            }

            @Override
            public void onRightButtonClick(View v) {
                listener.onRightButtonClick(v);
            }

            @Override
            public List<ImageButton> getMidControllerMenus() {
                return listener.getMidControllerMenus();
            }
        });
    }

    /**
     * 加入弹幕聊天室
     */
    public void initDmManager(String roomId, boolean allowSpeak) {
        // The speak setting is applied before joinDm, so the room is joined with the value passed
        // here.
        setAllowSpeakMsg(allowSpeak);
        joinDm(roomId);
    }
}
