/*
 * Tests what the splash screen does on first and later launches: the consent choice, going to the
 * login or main screen based on the saved login, clearing the settings when automatic login fails,
 * and opening the user and privacy agreements from both the splash and login screens.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennetix.ggguo.dispatch.ui.activity.LoginActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.ProtocolActivity;
import com.fennetix.ggguo.dispatch.ui.activity.SplashActivity;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Launch and agreements. */
public class LaunchTest extends AppTestBase {

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchLaterClosesAndAsksAgain() {
        SplashActivity splash = launch();
        // "later" finishes the splash screen without saving consent, so the next launch shows the
        // consent panel again.
        splash.findViewById(R.id.later).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(ConfigUtil.getInstance().getBoolean(ConfigUtil.isFirst));
        assertEquals(View.VISIBLE, launch().findViewById(R.id.ll_policy).getVisibility());
    }

    @Test
    public void laterLaunchesGoToLoginOrMainByTheSavedLogin() {
        // With consent saved and no login, the splash screen starts the login screen before setup
        // returns, so no wait is needed.
        ConfigUtil.getInstance().saveBoolean(ConfigUtil.isFirst, true);
        SplashActivity splash = launch();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // After a real login, the next launch checks the saved login with the server, so the test
        // waits for the next screen.
        logIn();
        splash = launch();
        // A copy the lambda can use, because splash is assigned again and cannot be captured.
        SplashActivity shown = splash;
        waitUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedAutoLoginClearsSettingsAndGoesToLogin() {
        ConfigUtil.getInstance().saveBoolean(ConfigUtil.isFirst, true);
        // A saved login with a token the server rejects.
        ConfigUtil.getInstance().saveBoolean(ConfigUtil.loginSuccess, true);
        ConfigUtil.getInstance().saveString(ConfigUtil.tokenId, "expired");
        SplashActivity splash = launch();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The failed automatic login clears the token and also the consent flag.
        assertEquals("", ConfigUtil.getInstance().getString(ConfigUtil.tokenId));
        assertFalse(ConfigUtil.getInstance().getBoolean(ConfigUtil.isFirst));
    }

    @Test
    public void agreementsOpenFromSplashAndLogin() {
        SplashActivity splash = launch();
        assertAgreement(splash, R.id.tv_user_policy, 1, "用户服务协议");
        // The agreements are told apart by the "type" extra: 1 for the user agreement and 3 for
        // the privacy agreement.
        assertAgreement(splash, R.id.tv_private_policy, 3, "隐私协议");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertAgreement(login, R.id.tv_protocol, 1, "用户服务协议");
        assertAgreement(login, R.id.tv_protocol2, 3, "隐私协议");
    }

    private void assertAgreement(Activity from, int link, int type, String title) {
        from.findViewById(link).performClick();
        // peek leaves the intent in place, so next() can still take it and build the agreement
        // screen.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type, intent.getIntExtra("type", 0));
        ProtocolActivity protocol = next(from, ProtocolActivity.class);
        assertEquals(title, ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        WebView web = protocol.findViewById(R.id.wv_protocol);
        // The web view loads a URL ending in the same type, so both the extra and the URL are
        // checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("type=" + type));
        protocol.findViewById(R.id.ll_back).performClick();
        assertTrue(protocol.isFinishing());
    }
}
