/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): one request as a part's
 * handler sees it.
 */
package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Locale;
import java.util.Map;

public final class Call {

    public final StandInApiServer server;
    public final Map<String, String> query;
    public final String body;
    /** The body as sent (an upload's multipart bytes). */
    public final byte[] raw;
    /** The signed-in account, or null on an open route. */
    public final JSONObject account;
    public final HttpExchange exchange;

    Call(StandInApiServer server, Map<String, String> query, String body, byte[] raw, JSONObject account,
         HttpExchange exchange) {
        this.server = server;
        this.query = query;
        this.body = body;
        this.raw = raw;
        this.account = account;
        this.exchange = exchange;
    }

    /** A query parameter, its name matched without case; null where it is not given. */
    public String q(String name) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) return e.getValue();
        }
        return null;
    }

    public long qLong(String name, long otherwise) {
        String v = q(name);
        return v == null || v.isEmpty() ? otherwise : Long.parseLong(v);
    }

    public int qInt(String name, int otherwise) {
        return (int) qLong(name, otherwise);
    }

    /** The body as a JSON object (keys as posted), or an empty one. */
    public JSONObject json() {
        return body.isEmpty() ? new JSONObject(true) : JSON.parseObject(body);
    }

    /** The body as a JSON array, or an empty one. */
    public JSONArray jsonArray() {
        return body.isEmpty() ? new JSONArray() : JSON.parseArray(body);
    }

    /** The signed-in account's UID (0 on an open route before sign-in). */
    public long uid() {
        return account == null ? 0 : account.getLongValue("UID");
    }
}
