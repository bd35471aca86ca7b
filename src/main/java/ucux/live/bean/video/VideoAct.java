package ucux.live.bean.video;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Something the player does during a video: at a position (CondType 0), at a duration (CondType 1)
 * or on a viewer's motion (CondType 2, MotionType). Its style may have to be requested first.
 */
public class VideoAct implements Serializable {

    public int CondType;

    public int MotionType;

    public long Time;

    public boolean Pause;

    public boolean Repeat;

    public boolean NeedRequest;

    public String RequestUrl;

    public long RequestTimeOut;

    public VideoActStyle ActStyle;

    /**
     * 0: not run, 1: running (its request or alert is open), 2: done.
     */
    @JSONField(serialize = false, deserialize = false)
    private int mState;

    /**
     * True once the act has started, so that it does not start again while it runs.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isStateDone() {
        return mState != 0;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setStateHanding() {
        mState = 1;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setStateDone() {
        mState = 2;
    }
}
