/*
 * Base for the app tests: before each test it starts a fresh DispatchServer, points Api at it and
 * clears the saved settings. It also nulls the DB and dbUtils fields of DBUtils, so the next use
 * of the database creates them again. It then gives helpers that drive screens the way a user
 * would. Replies are handled on the main looper, so the helpers poll by idling the looper until a
 * condition holds or ten seconds pass.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fennetix.ggguo.dispatch.database.DBUtils;
import com.fennetix.ggguo.dispatch.https.Api;
import com.fennetix.ggguo.dispatch.ui.activity.LoginActivity;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.DispatchServer;

/** Starts the backend stand-in for each test and resets the app's process-wide singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected DispatchServer server;

    @Before
    public void startServer() throws Exception {
        server = DispatchServer.start();
        Api.Instance(server.url());
        // Clears settings such as the token, login flag and consent flag, so no test sees another
        // test's login.
        ConfigUtil.getInstance().clear();
        // Static fields stay set between tests, so they are nulled by reflection; the field names
        // must match DBUtils exactly or getDeclaredField throws.
        for (String name : new String[]{"DB", "dbUtils"}) {
            Field field = DBUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (RxJava answers land there). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second limit, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The pause gives background work time to post its result; idling then runs those
                // posted tasks on the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the system's permission request as the dispatcher would, through the platform. */
    protected static void answer(Activity activity, Intent asked, int result) {
        // Checks that the intent really is a permission request before answering it.
        org.junit.Assert.assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Only a granted answer updates the application's permissions, so later permission checks
        // agree with the result that was delivered.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Delivers the names and one result per name as the platform's permission reply, the same
        // result for every name.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The activity that the given one started, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the target with the intent that was started, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen, as a dispatcher does. */
    protected LoginActivity logIn() {
        return logIn(MOBILE, PASSWORD);
    }

    protected LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_account)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // A saved token marks a successful login; wrong credentials never save one, and the wait
        // fails on its time limit.
        waitUntil(() -> !ConfigUtil.getInstance().getString(ConfigUtil.tokenId).isEmpty());
        return login;
    }
}
