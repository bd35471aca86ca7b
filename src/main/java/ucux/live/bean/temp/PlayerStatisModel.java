package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * Playback figures sent back while playing: the audience count and the seconds until the next
 * query.
 */
public class PlayerStatisModel implements Serializable {

    public int personCnt;

    public long interval;
}
