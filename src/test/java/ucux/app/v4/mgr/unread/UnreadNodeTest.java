package ucux.app.v4.mgr.unread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The launcher badge (BadgeHelper) shows the root's count when its alert type is 1 and nothing
 * otherwise: counts add up the tree, dots only mark it.
 */
public class UnreadNodeTest {

    @Test
    public void countsAddUpAndDotsOnlyMark() {
        UnreadNode root = new UnreadNode("AppRoot");
        UnreadNode sessions = root.addChild(new UnreadNode("Session"));
        UnreadNode found = root.addChild(new UnreadNode("FoundApp"));

        found.setSelfDot(true);
        assertEquals(0, root.getUnreadCount());
        assertEquals(2, root.getAlertType());

        sessions.setSelfCount(3);
        root.addChild(new UnreadNode("NewFriend")).setSelfCount(2);
        assertEquals(5, root.getUnreadCount());
        assertEquals(1, root.getAlertType());
        assertSame(found, root.getChild("FoundApp"));
        assertNull(root.getChild("Nothing"));

        root.clear();
        assertEquals(0, root.getUnreadCount());
        assertEquals(0, root.getAlertType());
    }
}
