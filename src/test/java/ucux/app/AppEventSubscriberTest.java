/*
 * Posts events through EventCenter and the default EventBus, then checks the results in
 * Robolectric's shadow notification manager and its toast record. The main looper is idled after
 * the posts so queued work runs before the checks.
 */
package ucux.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ucux.entity.session.sd.Info;
import ucux.frame.manager.EventCenter;
import org.simple.eventbus.EventBus;

/**
 * The app's event subscriber, registered by App at start, turns posted events into what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventSubscriberTest {

    @Test
    public void aNoticeBeingSentShowsOneNotificationThatEndsInItsOutcome() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A sending event produces one notification with the FLAG_ONGOING_EVENT bit set.
        EventCenter.InfoEvent.postSendingEvent(new Info());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        assertTrue((shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The failed outcome replaces that notification instead of adding another: the count stays
        // at 1 and the ongoing bit is cleared.
        EventCenter.InfoEvent.postSendFailedEvent(new Info());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        assertEquals(0, shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void toastsWithinOneSecondShowOnlyTheFirst() {
        // Both posts use the "TOAST_INFO_MSG" tag back to back, well within one second, so only
        // the first one becomes a toast.
        EventBus.getDefault().post("first", "TOAST_INFO_MSG");
        EventBus.getDefault().post("second", "TOAST_INFO_MSG");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", ShadowToast.getTextOfLatestToast());
    }
}
