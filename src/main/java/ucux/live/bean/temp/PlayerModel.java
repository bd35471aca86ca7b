package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * What every player screen plays: an address.
 */
public class PlayerModel implements Serializable {

    public String url;
}
