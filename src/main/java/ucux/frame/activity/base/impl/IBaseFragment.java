/*
 * Exposes the two delegates a fragment uses: one for subscriptions and one for skinning.
 */
package ucux.frame.activity.base.impl;

/**
 * 碎片基类的委托：Subscription与换肤
 */
public interface IBaseFragment {
    ISubscription getSubsDelegate();

    ISkinFragment getSkinDelegate();
}
