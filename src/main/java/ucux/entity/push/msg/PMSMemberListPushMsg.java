package ucux.entity.push.msg;

/**
 * Push payload: the members of a chat session changed; MembUIDs is a JSON list of user ids.
 */
public class PMSMemberListPushMsg {
    public long PMSID;
    public long BID;
    public String MembUIDs;
}
