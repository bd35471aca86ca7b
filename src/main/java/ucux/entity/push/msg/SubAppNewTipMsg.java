/*
 * Carries a single long SubAppID through a plain getter and setter; it defaults to zero.
 */
package ucux.entity.push.msg;

public class SubAppNewTipMsg
{
    private long SubAppID;

    public long getSubAppID() {
        return SubAppID;
    }

    public void setSubAppID(long subAppID) {
        SubAppID = subAppID;
    }
}
