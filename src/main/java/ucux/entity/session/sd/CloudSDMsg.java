package ucux.entity.session.sd;

import java.util.List;

/**
 * A cloud session and the messages waiting in it.
 */
public class CloudSDMsg {
    public AppSD SD;
    public List<CloudMsg> Msgs;
}
