/*
 * Implemented by BaseFragment, BaseCacheViewFragment and, through ISubscription, SubscriptionImpl;
 * each keeps a CompositeSubscription.
 */
package ucux.frame.activity.base.impl;

import rx.Subscription;

/**
 * 持有Subscription，界面销毁时统一取消
 */
public interface ICompositeSubscription {
    void addSubscription(Subscription s);
}
