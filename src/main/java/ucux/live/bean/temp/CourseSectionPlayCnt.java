package ucux.live.bean.temp;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Audience figures of a live section; Interval is the number of seconds until the next query.
 */
public class CourseSectionPlayCnt {

    public long PersonCnt;

    public int Interval;

    @JSONField(serialize = false, deserialize = false)
    public String getLiveCntInfo() {
        return "参与人数:" + PersonCnt;
    }
}
