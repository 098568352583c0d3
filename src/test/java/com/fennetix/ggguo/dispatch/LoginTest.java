/*
 * Tests the login screen: a successful login saves the dispatcher's details and opens the main
 * screen. Empty fields and lost network are refused locally with a toast that shows at once, and a
 * wrong password is refused by the server, so the test waits for that toast.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.fennetix.ggguo.dispatch.ui.activity.LoginActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in. */
public class LoginTest extends AppTestBase {

    private LoginActivity login;

    /**
     * Sets both fields and presses login, so each call replaces what the previous call typed.
     */
    private void submit(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logsInWithTheMd5PasswordAndSavesTheDispatcher() {
        login = logIn();
        // The id, name and account come from the server's login reply, as stored in the settings.
        assertEquals("1", ConfigUtil.getInstance().getString(ConfigUtil.dispatchId));
        assertEquals("张师傅", ConfigUtil.getInstance().getString(ConfigUtil.name));
        assertEquals(MOBILE, ConfigUtil.getInstance().getString(ConfigUtil.account));
        // The saved password is a 32-character lowercase hex string, the form GetMD5Code returns,
        // not the text that was typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", ConfigUtil.getInstance().getString(ConfigUtil.password));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesEmptyFieldsAWrongPasswordAndNoNetwork() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit("", PASSWORD);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        submit(MOBILE, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(MOBILE, "000000");
        waitForToast("密码错误");
        // A refused login leaves no token saved.
        assertEquals("", ConfigUtil.getInstance().getString(ConfigUtil.tokenId));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every network as disconnected makes the login screen refuse before sending any
        // request, so the toast can be checked at once.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        submit(MOBILE, PASSWORD);
        assertEquals("当前网络连接不可用", ShadowToast.getTextOfLatestToast());
    }
}
