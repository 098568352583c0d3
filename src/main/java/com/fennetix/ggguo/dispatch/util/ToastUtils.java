/*
 * Shows short toasts through the context returned by MyApplication.Instance(), either at the
 * default position or in the middle of the screen.
 */
package com.fennetix.ggguo.dispatch.util;

import android.view.Gravity;
import android.widget.Toast;

import com.fennetix.ggguo.dispatch.app.MyApplication;

/**
 * 提示
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.Instance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastCenter(String msg) {
        Toast toast = Toast.makeText(MyApplication.Instance(), msg, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero x and y offsets puts the toast in the middle of the screen
        // instead of its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
