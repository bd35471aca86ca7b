/*
 * Keeps at most one cancellable request per string key, of the HttpCallback.Cancelable type that
 * HttpHelper's asynchronous methods return. Replacing, deleting or clearing entries cancels the
 * displaced requests first, and null entries are stored but skipped when cancelling.
 */
package com.belmerex.api.http;

import java.util.HashMap;
import java.util.Map;

public class HttpCallBackMaManage {
    private Map<String, HttpCallback.Cancelable> cancelableMap = new HashMap<>();

    public void put(String key, HttpCallback.Cancelable cancelable) {
        // Cancels any earlier request under the same key before it is replaced.
        delete(key);
        cancelableMap.put(key, cancelable);
    }

    public void delete(String key) {
        if (cancelableMap.containsKey(key)) {
            HttpCallback.Cancelable cancelable = cancelableMap.get(key);
            if (cancelable != null)
                cancelable.cancel();
            cancelableMap.remove(key);
        }
    }

    public void clean() {
        for (String key : cancelableMap.keySet()) {
            HttpCallback.Cancelable cancelable = cancelableMap.get(key);
            if (cancelable != null)
                cancelable.cancel();
        }

        cancelableMap.clear();
    }
}
