/*
 * Checks that a chat message received through the chat SDK reaches the session entry of its group
 * chat. The test stores a fresh PM session entry and pushes a plain activity onto the helper's
 * activity stack. It registers EMMobListener for new-message events, delivers a text message whose
 * ucux attribute names the session, and idles the main looper. It then reads the entry back and
 * counts the notifications posted.
 */
package ucux.app.hxchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.integration.converter.FastJsonKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.SignedIn;
import ucux.app.biz.PMBiz;
import ucux.entity.dao.AppSDDao;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * A chat message that the chat SDK delivers to the home screen's listener updates the local
 * session entry the session list shows (text and unread count); while the app is in the
 * foreground no notification-bar notice is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingChatMessageTest {

    /**
     * BID of the session entry the message must update; the message's Forward carries the same
     * value.
     */
    private static final long PMSID = 90001;
    /**
     * Conversation id the message is received under; it is cleared first so earlier runs leave no
     * messages in it.
     */
    private static final String PEER = "hx_peer_90001";

    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
    }

    @Test
    public void anIncomingMessageBecomesTheSessionsLine() {
        AppSDDao dao = DBManager.instance().getDaoSession().getAppSDDao();
        AppSD old = PMBiz.getAppSD(PMSID);
        // Deletes any entry left by an earlier run, so the unread count starts fresh and the
        // expected 1 comes from this message alone.
        if (old != null) dao.delete(old);
        AppSD sd = new AppSD();
        // A PM session keyed by PMSID; its text and unread count are left unset for the listener
        // to fill.
        sd.setSDType(SDType.PM.getValue());
        sd.setBID(PMSID);
        sd.setTitle("班级群");
        dao.insertOrReplace(sd);
        EMChatManager.getInstance().clearConversation(PEER);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all notifications, so the final count of zero covers only this message.
        nm.cancelAll();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // as the home screen does while in the foreground (onResume / onStop)
        EMMobListener listener = new EMMobListener(home);
        YYHXSDKHelper helper = (YYHXSDKHelper) HXSDKHelper.getInstance();
        // The notification check at the end depends on this push; popActivity in the finally block
        // undoes it.
        helper.pushActivity(home);
        EMChatManager.getInstance().registerEventListener(listener,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody("明天带作业本"));
            Forward forward = new Forward();
            forward.setPMSID(PMSID);
            // The ucux attribute is the URL-encoded JSON of a Forward naming PMSID, which is how
            // the message points at the stored entry.
            message.setAttribute("ucux", Util_encoderKt.urlEncode(FastJsonKt.toJson(forward)));
            EMChatManager.getInstance().receiveMessage(PEER, message);
            // Idling the main looper runs the work the listener posted there before the entry is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistering and popping in finally keep the listener and the activity out of later
            // tests, even when delivery throws.
            EMChatManager.getInstance().unregisterEventListener(listener);
            helper.popActivity(home);
        }

        AppSD line = PMBiz.getAppSD(PMSID);
        assertNotNull(line);
        assertEquals("明天带作业本", line.getDesc());
        assertEquals(1, line.getUnReadCnt());
        // the app is in the foreground: no notification-bar notice
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
