package ucux.entity.push.msg;

/**
 * Push payload: a public account to fetch.
 */
public class MPAccountMsg {
    public long MPActID;
}
