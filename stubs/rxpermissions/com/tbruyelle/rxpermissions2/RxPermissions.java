/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry reachable here serves.
 * Only what the app calls: request(String...) answers from the platform's own permission state.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** true when every permission is granted; otherwise asks the system for the missing ones and answers false. */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return Observable.just(false);
    }
}
