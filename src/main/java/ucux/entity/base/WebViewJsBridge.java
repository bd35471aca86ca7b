package ucux.entity.base;

import com.alibaba.fastjson.JSONObject;

/**
 * A call from a web page to the app: the method name and its named parameters.
 */
public class WebViewJsBridge {
    public String Method;
    public JSONObject Params;

    /**
     * The named parameter as an int; 0 when it is missing.
     */
    public int getParamsInt(String name) {
        return Params == null ? 0 : Params.getIntValue(name);
    }
}
