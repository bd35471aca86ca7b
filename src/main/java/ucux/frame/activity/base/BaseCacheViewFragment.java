/*
 * Collects the fragment's Rx subscriptions in one CompositeSubscription and unsubscribes all of
 * them in onDestroy, before the superclass's teardown.
 */
package ucux.frame.activity.base;

import ms.widget.CacheViewFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import ucux.frame.activity.base.impl.ICompositeSubscription;

/**
 * 缓存根视图的碎片基类：持有请求的Subscription，销毁时取消
 */
public abstract class BaseCacheViewFragment extends CacheViewFragment implements ICompositeSubscription {

    private CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription s) {
        // An unsubscribed CompositeSubscription unsubscribes anything added to it at once, so a
        // fresh one is made instead.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        super.onDestroy();
    }
}
