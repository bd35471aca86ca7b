/*
 * Plugs into fastjson as an ObjectSerializer. write emits a JSON null for a null object and
 * otherwise the int from GroupPer.getValue, ignoring field name, type and features.
 */
package ucux.json.serializer;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.io.IOException;
import java.lang.reflect.Type;

import ucux.enums.GroupPer;

/**
 * Writes a GroupPer as its numeric code, the form the server uses.
 */
public class GroupPerSerializer implements ObjectSerializer {
    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.out;
        if (object == null) {
            out.writeNull();
        } else {
            // The cast means only GroupPer values may reach this serializer.
            out.writeInt(((GroupPer) object).getValue());
        }
    }
}
