package halo.android.integration.qq.impl;

import halo.android.integration.qq.model.QQApiResult;

/**
 * Outcome of a share to QQ or QZone.
 */
public interface QQShareListener {
    void onQQShareSuccess();

    void onQQApiCancel();

    void onQQApiFailed(QQApiResult result);
}
