/*
 * Sends QQ and QZone shares through one Tencent instance and turns the SDK's callbacks into
 * QQShareListener calls. Each share stores a new wrapped listener, and onActivityResult hands QQ's
 * answer to that stored listener.
 */
package halo.android.integration.qq.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import halo.android.integration.qq.model.QQApiResult;

/**
 * QQ calls of one app id. The activity that shares must pass its onActivityResult here, since QQ
 * answers through it.
 */
public class QQAction {

    private final Tencent mTencent;
    /**
     * Replaced on every share, so only the listener of the latest share hears results; it stays
     * null until the first share.
     */
    private IUiListener mListener;

    public QQAction(Tencent tencent) {
        mTencent = tencent;
    }

    public void shareToQQ(Activity activity, Bundle params, QQShareListener listener) {
        mListener = wrap(listener);
        mTencent.shareToQQ(activity, params, mListener);
    }

    public void shareToQZone(Activity activity, Bundle params, QQShareListener listener) {
        mListener = wrap(listener);
        mTencent.shareToQzone(activity, params, mListener);
    }

    /**
     * Must be called from the sharing activity's onActivityResult, since QQ's result reaches the
     * listener only through here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    /**
     * A null listener yields a wrapper that ignores every outcome; the success response object is
     * dropped, and an error's code, message and detail are copied into a QQApiResult.
     */
    private static IUiListener wrap(final QQShareListener listener) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (listener != null) listener.onQQShareSuccess();
            }

            @Override
            public void onError(UiError error) {
                if (listener != null)
                    listener.onQQApiFailed(new QQApiResult(error.errorCode, error.errorMessage, error.errorDetail));
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onQQApiCancel();
            }
        };
    }
}
