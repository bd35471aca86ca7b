package ucux.frame.mvp;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing but print an error, so a caller overrides only what it
 * needs.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
    }
}
