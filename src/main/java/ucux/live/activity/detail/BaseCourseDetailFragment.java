/*
 * Base for fragments shown on the course detail screen: it requires the host activity to implement
 * ICourseDetailActivityListener and keeps it in mListener while attached. It also collects the
 * fragment's Rx subscriptions in one CompositeSubscription, which is unsubscribed on detach.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ms.widget.CacheViewFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseCourseDetailFragment extends CacheViewFragment {
    protected ICourseDetailActivityListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing fast here lets subclasses use mListener without casting, and a host of any other
        // type crashes at attach.
        if (!(activity instanceof ICourseDetailActivityListener)) {
            throw new RuntimeException("CourseDetailActivity must implement ICourseDetailActivityListener");
        }
        mListener = (ICourseDetailActivityListener)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Falls back to getActivity() when the listener is unset; a failed cast is only logged
            // and leaves mListener null.
            if (mListener == null) {
                mListener = (ICourseDetailActivityListener)getActivity();
            }
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            mListener = null;
            // Unsubscribing stops pending callbacks from reaching a detached fragment, and
            // clearing the field makes the next addSubscription build a fresh container.
            if (mCompositeSubscription != null) {
                mCompositeSubscription.unsubscribe();
                mCompositeSubscription = null;
            }
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private CompositeSubscription mCompositeSubscription;
    protected void addSubscription(Subscription s) {
        // An unsubscribed CompositeSubscription unsubscribes anything added to it at once, so a
        // new one is created after detach.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }
}
