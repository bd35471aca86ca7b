// Stands in for the EaseMob 2.x chat SDK: the outcome of an operation that yields a value.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
