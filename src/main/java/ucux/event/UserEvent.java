/*
 * Posts a changed UserMsgSetting on the default EventBus under the EVENT_MSG_SETTING_CHANGE tag;
 * only subscribers registered for that tag receive it.
 */
package ucux.event;

import org.simple.eventbus.EventBus;

import ucux.entity.relation.user.UserMsgSetting;

/**
 * Events about the signed-in user's own settings.
 */
public class UserEvent {

    public static final String EVENT_MSG_SETTING_CHANGE = "MSG_SETTING_CHANGE";

    public static void postMsgSettingChanged(UserMsgSetting setting) {
        EventBus.getDefault().post(setting, EVENT_MSG_SETTING_CHANGE);
    }
}
