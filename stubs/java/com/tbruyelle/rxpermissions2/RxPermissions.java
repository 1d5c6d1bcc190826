// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves here. It asks
// through the framework's runtime-permission API from a headless support fragment.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Requests runtime permissions as an Observable.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Callable<FragmentManager> mFragmentManager;
    private final Callable<Context> mContext;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mFragmentManager = activity::getSupportFragmentManager;
        mContext = () -> activity;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        mFragmentManager = fragment::getChildFragmentManager;
        mContext = fragment::getContext;
    }

    /**
     * Emits one value when subscribed: true at once if every permission is granted already;
     * otherwise the missing ones are requested from the user and the answer is true only if all of
     * them were granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            Context context = mContext.call();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            return permissionsFragment().request(missing.toArray(new String[0]));
        });
    }

    private PermissionsFragment permissionsFragment() throws Exception {
        FragmentManager manager = mFragmentManager.call();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * Headless fragment that receives the permission result.
     */
    public static class PermissionsFragment extends Fragment {

        private final SparseArray<PublishSubject<Boolean>> mPending = new SparseArray<>();
        private int mLastRequestCode;

        public PermissionsFragment() {
        }

        Observable<Boolean> request(String[] permissions) {
            // Request codes stay within the low 8 bits the support library leaves to fragments.
            mLastRequestCode = mLastRequestCode % 255 + 1;
            PublishSubject<Boolean> subject = PublishSubject.create();
            mPending.put(mLastRequestCode, subject);
            // The answer always arrives later on the main thread, after the caller has subscribed.
            requestPermissions(permissions, mLastRequestCode);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PublishSubject<Boolean> subject = mPending.get(requestCode);
            if (subject == null) {
                return;
            }
            mPending.remove(requestCode);
            // An interrupted request comes back with no results and counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
