/*
 * Adds onSubscriptionDetach to addSubscription; SubscriptionImpl implements it by unsubscribing
 * the whole group.
 */
package ucux.frame.activity.base.impl;

/**
 * 碎片的Subscription委托，碎片分离时取消
 */
public interface ISubscription extends ICompositeSubscription {
    void onSubscriptionDetach();
}
