// Stands in for the EaseMob 2.x chat SDK: a chat room the user has joined.
package com.easemob.chat;

public class EMChatRoom {
}
