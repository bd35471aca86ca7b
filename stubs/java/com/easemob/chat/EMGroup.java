// Stands in for the EaseMob 2.x chat SDK: a chat group.
package com.easemob.chat;

public class EMGroup {
}
