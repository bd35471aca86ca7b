// Stands in for the EaseMob 2.x chat SDK: the outcome of an operation (login, send, download).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
