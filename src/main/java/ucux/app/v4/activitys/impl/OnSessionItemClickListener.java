/*
 * Callback receiving the session item chosen in a session list.
 */
package ucux.app.v4.activitys.impl;

import ucux.entity.session.sd.AppSD;

/**
 * 会话列表中点选了一个会话
 */
public interface OnSessionItemClickListener {
    void onSessionItemClick(AppSD appSD);
}
