// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, the RxJava 1 flavour), which no
// registry serves. request() emits true once every asked permission is granted: at once if they
// already are, else after the system dialog answers, through a fragment without a view.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissions";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (allGranted(permissions)) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before Android 6, a permission that checkPermission does not report as
                    // granted gives false in this stub, unlike RxPermissions, which reports every
                    // permission as granted on those versions.
                    subscriber.onNext(false); // no asking at run time before Android 6
                    subscriber.onCompleted();
                } else {
                    fragment().ask(permissions, subscriber);
                }
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String p : permissions) {
            if (mActivity.checkPermission(p, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RequestFragment fragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        RequestFragment f = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (f == null) {
            f = new RequestFragment();
            fm.beginTransaction().add(f, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return f;
    }

    public static class RequestFragment extends Fragment {
        private final SparseArray<Subscriber<? super Boolean>> mPending = new SparseArray<>();
        private int mNextCode = 1;

        public RequestFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, Subscriber<? super Boolean> subscriber) {
            int code = mNextCode++ & 0xff;
            mPending.put(code, subscriber);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Subscriber<? super Boolean> subscriber = mPending.get(requestCode);
            if (subscriber == null) {
                return;
            }
            mPending.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            subscriber.onNext(granted);
            subscriber.onCompleted();
        }
    }
}
