/*
 * Follows a first start from the launcher: the consent panel is shown, "now" accepts it, the login
 * screen takes the test account, and the main screen loads the order list from the local
 * DispatchServer.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.dispatch.ui.activity.LoginActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app from its launcher screen: consent, log in, the order list. */
public class AppStartTest extends AppTestBase {

    @Test
    public void startsFromSplashToTheOrderList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_policy).getVisibility());
        // Accepting consent finishes the splash screen and starts the login screen, which next()
        // then builds.
        splash.findViewById(R.id.now).performClick();
        assertTrue(splash.isFinishing());

        LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Login answers come in later, so the test waits until the login screen has started its
        // next activity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        MainActivity main = next(login, MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_order_list);
        // Orders load after the screen is shown; the test waits for the first item, then expects
        // exactly two from the server.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
