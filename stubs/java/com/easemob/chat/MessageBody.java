// Stands in for the EaseMob 2.x chat SDK: the content of a message.
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}
