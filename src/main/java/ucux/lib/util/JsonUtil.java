/*
 * Static wrappers that pass objects and JSON text straight to fastjson's JSON class, to serialize
 * or to parse one object or a typed list.
 */
package ucux.lib.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 转换(fastjson)
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
