/*
 * Tests changing the password and logging out against the local DispatchServer. Checks on empty or
 * mismatched fields show their toast before the click returns, so they are asserted at once.
 * Answers from the server arrive later, so the tests wait for those toasts instead. Each test
 * checks that the token is cleared and that LoginActivity is opened next.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fennetix.ggguo.dispatch.ui.activity.ChangePwdActivity;
import com.fennetix.ggguo.dispatch.ui.activity.LoginActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MenuOperationActivity;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change password and log out, from the menu. */
public class AccountTest extends AppTestBase {

    private ChangePwdActivity change;

    /**
     * Fills the old, new and repeated password fields and presses save, so each call replaces all
     * three values.
     */
    private void submit(String old, String first, String again) {
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText(first);
        ((EditText) change.findViewById(R.id.et_new_pwd_again)).setText(again);
        change.findViewById(R.id.ll_save).performClick();
    }

    @Test
    public void changesThePasswordThenLogsInAgain() {
        logIn();
        MenuOperationActivity menu = Robolectric.buildActivity(MenuOperationActivity.class).setup().get();
        menu.findViewById(R.id.ll_change_pwd).performClick();
        change = next(menu, ChangePwdActivity.class);

        // The order of the checks is empty old, empty new, empty repeat and then mismatch; only
        // the first failing check shows its toast.
        submit("", "1", "1");
        assertEquals("原始密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(PASSWORD, "", "1");
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(PASSWORD, "1", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        submit(PASSWORD, "111111", "222222");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        submit("999999", "111111", "111111");
        // A wrong old password passes the local checks, and the server refuses it.
        waitForToast("原密码错误");

        submit(PASSWORD, "111111", "111111");
        waitForToast("密码修改成功，请重新登录");
        assertEquals("", ConfigUtil.getInstance().getString(ConfigUtil.tokenId));
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password shows that the server really changed it.
        logIn(MOBILE, "111111");
    }

    @Test
    public void logsOutOnTheServerAndClearsTheToken() {
        logIn();
        String token = ConfigUtil.getInstance().getString(ConfigUtil.tokenId);
        MenuOperationActivity menu = Robolectric.buildActivity(MenuOperationActivity.class).setup().get();
        menu.findViewById(R.id.ll_logout).performClick();
        waitForToast("退出成功");
        assertTrue(menu.isFinishing());
        assertEquals("", ConfigUtil.getInstance().getString(ConfigUtil.tokenId));
        assertEquals("", ConfigUtil.getInstance().getString(ConfigUtil.account));
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Putting the old token back after logout makes the second logout send a token the server
        // no longer accepts.
        ConfigUtil.getInstance().saveString(ConfigUtil.tokenId, token);
        menu = Robolectric.buildActivity(MenuOperationActivity.class).setup().get();
        menu.findViewById(R.id.ll_logout).performClick();
        // Even when the server says the login is invalid, the token is still cleared.
        waitForToast("登录已失效，请重新登录");
        assertEquals("", ConfigUtil.getInstance().getString(ConfigUtil.tokenId));
    }
}
