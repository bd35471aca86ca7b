/*
 * Collects the fragment's Rx subscriptions and unsubscribes them all in onDestroy; it also offers
 * a shortcut that starts an activity by class.
 */
package ucux.frame.activity.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import ucux.frame.activity.base.impl.ICompositeSubscription;

/**
 * 碎片基类：持有请求的Subscription，销毁时取消
 */
public class BaseFragment extends Fragment implements ICompositeSubscription {

    private CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription s) {
        // After unsubscribe, a CompositeSubscription cancels every new addition immediately, so it
        // is replaced rather than reused.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    /**
     * Builds the Intent from getActivity(), which is null while the fragment is detached, so call
     * this only while attached.
     */
    protected void startActivity(Class cls) {
        startActivity(new Intent(getActivity(), cls));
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
