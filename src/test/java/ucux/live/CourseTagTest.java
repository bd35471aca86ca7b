package ucux.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ucux.live.bean.CourseTag;
import ucux.live.bean.temp.CourseCtgTag;

/**
 * Course tags as the tag tabs use them: ordered by SNO, the same tag whatever its other fields.
 */
public class CourseTagTest {

    private static CourseTag tag(long id, int sno, String name) {
        CourseTag t = new CourseTag();
        t.TagID = id;
        t.SNO = sno;
        t.Name = name;
        return t;
    }

    @Test
    public void tagsSortBySnoAndMatchById() {
        CourseTag a = tag(1, 3, "语文");
        CourseTag b = tag(2, 1, "数学");
        CourseTag c = tag(3, 2, "英语");
        List<CourseTag> tags = new ArrayList<>(Arrays.asList(a, b, c));
        Collections.sort(tags, a);
        assertEquals(Arrays.asList(b, c, a), tags);

        assertEquals(a, tag(1, 9, "改名"));
        assertNotEquals(a, b);
        // A tag saved with a course is a CourseCtgTag: same id, name read through the interface.
        CourseCtgTag saved = a;
        assertEquals(a.getTagName(), saved.Name);
    }
}
