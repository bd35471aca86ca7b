// Stands in for the EaseMob 2.x chat SDK: told about changes of the groups the user is in.
package com.easemob;

import com.easemob.chat.GroupChangeListener;

public interface EMGroupChangeListener extends GroupChangeListener {
}
