package ucux.entity.push.msg;

/**
 * Push payload: an advert to fetch.
 */
public class ADPushMsg {
    public long ADID;
}
