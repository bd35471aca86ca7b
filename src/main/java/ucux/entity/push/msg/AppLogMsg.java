package ucux.entity.push.msg;

import java.util.Date;

/**
 * Push payload: switches the app log on or off until the given date.
 */
public class AppLogMsg {
    public boolean Enable;
    public Date Date;
}
