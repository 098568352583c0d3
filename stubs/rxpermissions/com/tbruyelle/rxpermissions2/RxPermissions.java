/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry reachable here serves.
 * Only what the app calls: request(String...) asks the platform and answers once the user has chosen.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final ComponentActivity activity;

    /**
     * Takes a ComponentActivity, while the library's RxPermissions is built from a
     * FragmentActivity or a Fragment.
     */
    public RxPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    /** Emits once: true when every permission is granted, at once or after the system's request is answered. */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = missing(permissions);
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        return Observable.create(emitter -> {
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            launcher.add(activity.getActivityResultRegistry().register("RxPermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher.get(0).unregister();
                        // Asked again through the platform: a request made while another is open comes back empty.
                        emitter.onNext(missing(permissions).isEmpty());
                        emitter.onComplete();
                    }));
            launcher.get(0).launch(missing.toArray(new String[0]));
        });
    }

    private List<String> missing(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
