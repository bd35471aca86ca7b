/*
 * Keeps one view and one CompositeSubscription for a presenter. attachView sets the view, and
 * detachView clears it and unsubscribes everything added since. checkViewAttached throws when no
 * view is set.
 */
package ucux.frame.mvp;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds the attached view and the requests started for it; detaching the view drops it and
 * unsubscribes the requests still running.
 */
public class BasePresenter<T extends MvpView> {

    private T mMvpView;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void attachView(T mvpView) {
        mMvpView = mvpView;
        // An unsubscribed CompositeSubscription unsubscribes anything added to it at once, so a
        // presenter attached again needs a fresh one.
        if (mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
    }

    public void detachView() {
        mMvpView = null;
        mCompositeSubscription.unsubscribe();
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("请先调用 attachView(MvpView) 再请求数据");
        }
    }
}
