/*
 * Holds an access token and its expiry time, read from JSON dates formatted to the second.
 */
package ucux.mdl.belmerex.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class MetaToken {

    public String access_token;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    public Date expire;

    /**
     * An expiry equal to the current time still counts as valid.
     */
    public boolean isValid() {
        Date now = new Date();
        return expire != null && !now.after(expire)
                && access_token != null && !access_token.isEmpty();
    }

}
