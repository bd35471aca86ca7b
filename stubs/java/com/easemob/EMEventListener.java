// Stands in for the EaseMob 2.x chat SDK: receives chat events (new messages, acks, ...).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
