/*
 * Tests the app-update flow: the version check from the menu and at Main's start, the
 * AppUpdateView dialog, the download with a ProgressDialog, and the install intent built through
 * FileProvider. Each test edits server.version() before the check runs. menu reaches the menu
 * without a start-up check, updateDialog waits for the dialog, download presses the update button
 * and waits for the progress dialog to close, and installed checks the started install intent
 * against the expected saved file. The last test calls ApiDownLoad directly, with a listener that
 * records each progress report.
 */
package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fennetix.ggguo.dispatch.https.ApiDownLoad;
import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MenuOperationActivity;
import com.fennetix.ggguo.dispatch.widget.view.AppUpdateView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Version check from Menu and at Main's start, the update dialog, download with progress, installer. */
public class UpdateTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps its roots per process; each test has another external storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of FileProvider, reached by reflection; if the field
        // were missing, every test here would fail in this setup step.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static AppUpdateView updateDialog() {
        // Polls because the check answers asynchronously, and only then is the latest dialog the
        // update dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateView);
        return (AppUpdateView) ShadowDialog.getLatestDialog();
    }

    /** 立即升级: the update dialog closes and a progress dialog shows until the download ends. */
    private static ProgressDialog download(AppUpdateView dialog) {
        dialog.findViewById(R.id.now).performClick();
        // The update dialog must close before the progress dialog is read, so the latest dialog is
        // the progress one.
        assertFalse(dialog.isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        return progress;
    }

    /** Main without storage permission (no check at start), then storage granted and Menu opened. */
    private MenuOperationActivity menu() {
        MainActivity main = next(logIn(), MainActivity.class);
        grantStorage();
        main.findViewById(R.id.iv_setting).performClick();
        return next(main, MenuOperationActivity.class);
    }

    private File installed() {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read-grant flag lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The expected file is the URI's last segment inside external storage's Downloads folder;
        // comparing the URI rebuilt from this file checks both the path and the provider
        // authority.
        File saved = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/" + install.getData().getLastPathSegment());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", saved), install.getData());
        return saved;
    }

    @Test
    public void updatesFromTheMenuWithProgressAndOpensTheInstaller() {
        menu().findViewById(R.id.ll_version).performClick();
        AppUpdateView dialog = updateDialog();
        assertEquals("1.1.0", text(dialog, R.id.number));
        assertEquals("1.优化扫码上货\n2.修复已知问题", text(dialog, R.id.content));
        assertEquals("暂不升级", text(dialog, R.id.later));
        // A non-forced update offers the later button and can be cancelled.
        assertTrue(shadowOf(dialog).isCancelable());

        assertEquals(100, download(dialog).getProgress());
        File apk = installed();
        assertEquals("dispatch-1.1.0.apk", apk.getName());
        // The finished progress reads 100, and the saved file has the 4096 bytes the fake server
        // delivers.
        assertEquals(4096, apk.length());
    }

    @Test
    public void mainChecksAtStartAndAForcedUpdateAddsApkToTheName() {
        grantStorage();
        // A forced update shows the exit text and cannot be cancelled; a file name given without
        // an extension is saved with .apk appended.
        server.version().addProperty("isForce", "1");
        server.version().addProperty("file", "dispatch-1.1.0");
        next(logIn(), MainActivity.class);
        AppUpdateView dialog = updateDialog();
        assertEquals("退出", text(dialog, R.id.later));
        assertFalse(shadowOf(dialog).isCancelable());
        download(dialog);
        assertEquals("dispatch-1.1.0.apk", installed().getName());
    }

    @Test
    public void forcedUpdateExitKillsTheProcess() {
        grantStorage();
        server.version().addProperty("isForce", "1");
        next(logIn(), MainActivity.class);
        AppUpdateView dialog = updateDialog();
        // With a forced update, the exit button closes the dialog and kills the app's own process.
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sameVersionIsLatestAndAFailedDownloadToasts() {
        // A server version equal to the app's gives the latest-version toast and no update dialog.
        server.version().addProperty("version", "1.0.0");
        MenuOperationActivity menu = menu();
        menu.findViewById(R.id.ll_version).performClick();
        waitForToast("已是最新版本");
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateView);

        server.version().addProperty("version", "1.2.0");
        menu.findViewById(R.id.ll_version).performClick();
        AppUpdateView dialog = updateDialog();
        // Here the file name is changed after the dialog is already shown; the download then ends
        // with the failure toast and no install intent.
        server.version().addProperty("file", "dispatch-1.2.0.apk");
        shadowOf(app).clearNextStartedActivities();
        download(dialog);
        waitForToast("软件下载失败");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadReportsGrowingBytesUpToTheTotal() {
        // Setting the size to 100000 bytes makes the download long enough to report several
        // partial progress updates.
        server.version().addProperty("size", 100000);
        String url = server.url() + "download/dispatch-1.1.0.apk";
        // Copy-on-write lists take appends from the download's thread while the test thread reads
        // them.
        List<long[]> updates = new CopyOnWriteArrayList<>();
        File file = new File(app.getCacheDir(), "pak/dispatch.apk");
        List<Object> saved = new CopyOnWriteArrayList<>();
        new ApiDownLoad((read, count, done) -> updates.add(new long[]{read, count, done ? 1 : 0}), url)
                .download(url, file.getPath()).subscribe(saved::add);
        waitUntil(() -> !saved.isEmpty());
        // Each report carries the total of 100000, the bytes read never decrease, and only the
        // last report is marked done and equals the full total.
        assertTrue(updates.size() > 2);
        for (int i = 0; i < updates.size(); i++) {
            long[] u = updates.get(i);
            assertEquals(100000, u[1]);
            assertEquals(i == updates.size() - 1 ? 1 : 0, u[2]);
            assertTrue(i == 0 || u[0] >= updates.get(i - 1)[0]);
        }
        assertTrue(updates.get(0)[0] < 100000);
        assertEquals(100000, updates.get(updates.size() - 1)[0]);
        assertEquals(100000, file.length());
    }
}
