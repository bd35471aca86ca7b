package ucux.live.bean.temp;

/**
 * A live stream to push: url is the push address.
 */
public class LivePushModel extends PlayerModel {
}
