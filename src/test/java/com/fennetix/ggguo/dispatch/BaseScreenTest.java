/*
 * Tests the network-loss toast on a running screen, the title and back button of the payment
 * screen, and the SHA1 fingerprint that MainActivity computes from the signing certificate.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Network loss, the payment screen, the signing certificate's SHA1. */
public class BaseScreenTest extends AppTestBase {

    @Test
    public void aShownScreenSaysWhenTheNetworkGoes() {
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connectivity broadcast while a network is active shows no toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // With no active network, the same broadcast gives the unavailable-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络连接不可用", ShadowToast.getTextOfLatestToast());

        // After the screen is paused, the broadcast shows no toast. Resetting the toast record
        // makes the null check prove this.
        controller.pause();
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentScreenShowsItsTitleAndGoesBack() {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertEquals("支付", ((TextView) payment.findViewById(R.id.tv_title)).getText().toString());
        payment.findViewById(R.id.ll_back).performClick();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void sha1OfTheSigningCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the package one signature built from the hex string "abcd", so the fingerprint
        // comes from those bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("abcd")};
        // The expected value is 20 uppercase hex pairs joined by colons, the length of a SHA-1
        // digest.
        assertEquals("32:82:5E:B9:8D:E8:42:EE:3E:4D:F0:05:A0:7B:7D:65:52:2A:46:A0", MainActivity.SHA1(app));
    }
}
