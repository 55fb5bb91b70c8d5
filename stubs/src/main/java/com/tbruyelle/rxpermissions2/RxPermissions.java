// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks the platform through a headless fragment, result as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * One combined result: granted if all are granted; otherwise shouldShowRequestPermissionRationale
     * tells whether any denied permission may still be asked again.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.defer(() -> {
            Request fragment = (Request) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new Request();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            boolean all = true;
            for (String p : permissions) {
                all &= ContextCompat.checkSelfPermission(fragment.requireContext(), p) == PackageManager.PERMISSION_GRANTED;
            }
            // Unlike RxPermissions, whose combined Permission also carries a name joining the
            // requested permission names, this stub's Permission has no name field.
            if (all) return Observable.just(new Permission(true, false));
            PublishSubject<Permission> subject = PublishSubject.create();
            // Each call gets its own code (42, 43, ...) and subject, whereas RxPermissions uses
            // the one code 42 and keys subjects by permission name.
            fragment.subjects.put(fragment.nextCode, subject);
            fragment.requestPermissions(permissions, fragment.nextCode++);
            return subject;
        });
    }

    /** The headless fragment that makes the platform request and receives its result. */
    public static class Request extends Fragment {
        final SparseArray<PublishSubject<Permission>> subjects = new SparseArray<>();
        int nextCode = 42;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Permission> subject = subjects.get(requestCode);
            if (subject == null) return;
            subjects.remove(requestCode);
            boolean granted = grantResults.length > 0, rationale = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            subject.onNext(new Permission(granted, rationale));
            subject.onComplete();
        }
    }
}
