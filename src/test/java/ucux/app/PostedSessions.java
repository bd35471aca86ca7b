package ucux.app;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ucux.entity.session.sd.AppSD;
import ucux.frame.manager.EventCenter;

/** What the 消息 tab is told of: the session lines posted as changed (EVENT_UPDATE_SESSION). */
public final class PostedSessions {

    private final List<AppSD> updated = new CopyOnWriteArrayList<>();

    private PostedSessions() {
    }

    public static PostedSessions listen() {
        PostedSessions posted = new PostedSessions();
        EventBus.getDefault().register(posted);
        return posted;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = EventCenter.Session.EVENT_UPDATE_SESSION)
    public void onUpdate(AppSD sd) {
        updated.add(sd);
    }

    /** The last line posted for the session or account (its BID), or null. */
    public AppSD last(long bid) {
        AppSD found = null;
        for (AppSD sd : updated) if (sd.getBID() == bid) found = sd;
        return found;
    }
}
