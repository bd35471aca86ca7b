// Stands in for iFlytek speech (com.iflytek.cloud), a cloud recognizer. The service can't be
// reached, so every session that is stopped ends with a network error (20001) on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static final int ERROR_NETWORK = 20001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (initListener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** The parameters only matter to the service, which is not there. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return listener == null ? -1 : 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(ERROR_NETWORK, "network unavailable"));
                }
            });
        }
    }
}
