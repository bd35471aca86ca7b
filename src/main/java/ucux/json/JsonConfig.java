/*
 * Registers custom fastjson handlers for three enum types in the library's global parser and
 * serializer configs, plus a fixed date pattern for writing dates. The settings are process-wide,
 * so each method must run before any JSON work that involves these types.
 */
package ucux.json;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;

import java.util.Date;

import ucux.enums.AttachmentType;
import ucux.enums.ContentType;
import ucux.enums.GroupPer;
import ucux.json.deserializer.AttachmentTypeDeserializer;
import ucux.json.deserializer.ContentTypeDeserializer;
import ucux.json.deserializer.GroupPerDeserializer;
import ucux.json.serializer.AttachmentTypeSerializer;
import ucux.json.serializer.ContentTypeSerializer;
import ucux.json.serializer.GroupPerSerializer;

public class JsonConfig {
    /**
     * SimpleDateFormat pattern with milliseconds and a numeric zone offset from Z.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static void  applyDeserializers(){
        // The anonymous TypeReference subclass captures the type; for these non-generic enums it
        // gives the plain class.
        ParserConfig.getGlobalInstance().putDeserializer(new TypeReference<ContentType>(){}.getType(),new ContentTypeDeserializer());
        ParserConfig.getGlobalInstance().putDeserializer(new TypeReference<AttachmentType>(){}.getType(),new AttachmentTypeDeserializer());
        ParserConfig.getGlobalInstance().putDeserializer(new TypeReference<GroupPer>(){}.getType(),new GroupPerDeserializer());
    }

    public static void  applySerializeConfig(){
        SerializeConfig.getGlobalInstance().put(ContentType.class,new ContentTypeSerializer());
        SerializeConfig.getGlobalInstance().put(AttachmentType.class,new AttachmentTypeSerializer());
        SerializeConfig.getGlobalInstance().put(GroupPer.class,new GroupPerSerializer());
        // Dates are written as strings in DATE_FORMAT, not as fastjson's default form.
        SerializeConfig.getGlobalInstance().put(Date.class, new SimpleDateFormatSerializer(DATE_FORMAT));
    }
}
