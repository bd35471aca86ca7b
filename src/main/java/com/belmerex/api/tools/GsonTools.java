package com.belmerex.api.tools;

import com.google.gson.Gson;

/**
 * One shared Gson for all JSON reading and writing of the SDK.
 */
public class GsonTools {
    private static Gson mGson;

    public static synchronized Gson getInstance() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }
}
