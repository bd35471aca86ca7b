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

    @JSONField(serialize = false, deserialize = false)
    private boolean mStateDone;

    /**
     * True once the act has run.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isStateDone() {
        return mStateDone;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setStateDone() {
        mStateDone = true;
    }
}
