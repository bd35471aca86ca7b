/*
 * Adds one long group ID to the shared base push message; it stays zero until setGID is called.
 */
package ucux.entity.push.msg;

import ucux.entity.common.BasePushMsg;

public class GroupPushMsg extends BasePushMsg
{
    private long GID;

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }
}
