/*
 * Content that wraps one BasePushMsg; the annotated accessor pair reads and writes it under the
 * JSON key PushMsg.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.entity.common.BasePushMsg;

public class SysNotifyContent extends BaseContent
{
    private BasePushMsg PushMsg;

    @JSONField(name = "PushMsg")
    public BasePushMsg getPushMsg()
    {
        return PushMsg;
    }

    @JSONField(name = "PushMsg")
    public void setPushMsg(BasePushMsg pushMsg)
    {
        PushMsg = pushMsg;
    }
}
