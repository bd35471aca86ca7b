/*
 * Checks the fastjson settings that JsonConfig installs for the app's enums and group requests,
 * applied once before any test. Enums are written as numbers and read back to the same constants.
 * An unknown GroupPer number reads as Other, a numeric string reads as its ContentType, and null
 * stays null. A GroupRequest still holds a Member after being written and read again.
 */
package ucux.json;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;

import ucux.entity.relation.GroupRequest;
import ucux.entity.relation.contact.Member;
import ucux.enums.AttachmentType;
import ucux.enums.ContentType;
import ucux.enums.GroupPer;

public class JsonConfigTest {

    /**
     * Holder has public fields, which fastjson writes and reads directly, and the expected text
     * lists their keys in sorted order: attach, per, type.
     */
    public static class Holder {
        public ContentType type;
        public GroupPer per;
        public AttachmentType attach;
    }

    @BeforeClass
    public static void apply() {
        JsonConfig.applySerializeConfig();
        JsonConfig.applyDeserializers();
    }

    @Test
    public void enumsTravelAsTheirServerCodes() {
        Holder h = new Holder();
        h.type = ContentType.Image;
        h.per = GroupPer.GroupStudent;
        h.attach = AttachmentType.File;
        String json = JSON.toJSONString(h);
        assertEquals("{\"attach\":9,\"per\":31,\"type\":2}", json);

        Holder back = JSON.parseObject(json, Holder.class);
        assertEquals(ContentType.Image, back.type);
        assertEquals(GroupPer.GroupStudent, back.per);
        assertEquals(AttachmentType.File, back.attach);
    }

    @Test
    public void unknownOrTextCodesMapAsTheEnumsSay() {
        // per 77 is expected to read as GroupPer.Other, and the text "101" as ContentType.Info.
        Holder back = JSON.parseObject("{\"per\":77,\"type\":\"101\",\"attach\":null}", Holder.class);
        assertEquals(GroupPer.Other, back.per);
        assertEquals(ContentType.Info, back.type);
        assertEquals(null, back.attach);
    }

    @Test
    public void aGroupRequestHoldsItsMember() {
        GroupRequest request = JSON.parseObject("{\"GID\":5,\"requestID\":9,\"member\":{\"MID\":7,\"name\":\"李小明\"}}", GroupRequest.class);
        // Round-tripping the request checks that the member is read back as a Member; any other
        // type would make the cast throw ClassCastException.
        Object member = JSON.parseObject(JSON.toJSONString(request), GroupRequest.class).getMember();
        assertEquals("李小明", ((Member) member).getName());
    }
}
