/*
 * Holds subscriptions for a fragment delegate. addSubscription collects them, onSubscriptionDetach
 * unsubscribes and drops the whole group, and newInstance returns a fresh holder.
 */
package ucux.frame.activity.base.impl;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionImpl implements ISubscription {

    public static ISubscription newInstance() {
        return new SubscriptionImpl();
    }

    private CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription s) {
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    @Override
    public void onSubscriptionDetach() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            // Nulling the field lets the next addSubscription start a new group, so the holder can
            // be reused after a detach.
            mCompositeSubscription = null;
        }
    }
}
