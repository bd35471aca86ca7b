/*
 * Declares an enable flag with its getter and setter, plus access to the activity's QQAction.
 */
package ucux.frame.activity.base.impl;

import halo.android.integration.qq.impl.QQAction;

/**
 * 可在onActivityResult中接收QQ分享结果的Activity
 */
public interface QQOpenActivity {
    boolean getQQOpenEnable();

    void setQQOpenEnable(boolean enable);

    QQAction getQQAction();
}
