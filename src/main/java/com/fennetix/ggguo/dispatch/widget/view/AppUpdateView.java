/*
 * Update dialog that shows a version's upgrade text and number and offers two buttons whose
 * meaning depends on whether the update is forced. Choosing to upgrade downloads the package named
 * in the URL to local storage while a horizontal progress dialog tracks it, then opens the file.
 * For a forced update the dialog cannot be cancelled and the second button ends the app process.
 * Views are looked up in onCreate, so initView works only after the dialog has been shown.
 */
package com.fennetix.ggguo.dispatch.widget.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.https.ApiDownLoad;
import com.fennetix.ggguo.dispatch.https.RxProgress;
import com.fennetix.ggguo.dispatch.model.VersionBean;
import com.fennetix.ggguo.dispatch.util.FileUtil;
import com.fennetix.ggguo.dispatch.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * 版本管理对话框
 */
public class AppUpdateView extends AlertDialog {


    private TextView content;
    private TextView number;
    private Button now;
    private Button later;
    private Activity mContext;

    /**
     * The context is cast to Activity, so passing anything else throws; the activity is later
     * needed for runOnUiThread and system services.
     */
    public AppUpdateView(Context context) {
        super(context);
        mContext = (Activity) context;
    }


    /**
     * AlertDialog runs onCreate on the first show(), so the view fields stay null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_updata);
        content = findViewById(R.id.content);
        number = findViewById(R.id.number);
        now = findViewById(R.id.now);
        later = findViewById(R.id.later);
    }

    public void initView(final VersionBean bean) {
        content.setText(bean.getUpgradeContent());
        number.setText(bean.getNumber());
        final String force = bean.getIsForce(); //是否强制 1：强制
        // Only the exact string "1" counts as forced; any other value lets the user cancel the
        // dialog with back or an outside tap.
        if (!force.equals("1")) {
            this.setCancelable(true);
            now.setText("立即升级");
            later.setText("暂不升级");
        } else {
            this.setCancelable(false);
            now.setText("立即升级");
            later.setText("退出");
        }


        // In the forced case the app process is ended instead of continuing on the old version.
        later.setOnClickListener(view -> {
            dismiss();
            if (force.equals("1")) { //强制退出
                android.os.Process.killProcess(android.os.Process.myPid());
                ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                manager.restartPackage(mContext.getPackageName());
            }
        });

        now.setOnClickListener(view -> {
            dismiss();
            // The file name is the last "/" segment of the URL, e.g. ".../dl/app-v2.apk" gives
            // "app-v2.apk". A URL made only of slashes splits into no segments, so nothing is
            // downloaded.
            String[] spitUrl = bean.getAppUrl().split("/");
            if (spitUrl.length > 0) {
                updateApp(mContext, spitUrl[spitUrl.length - 1], bean.getAppUrl());
            }

        });
        content.setText(bean.getUpgradeContent());
        number.setText(bean.getNumber());
    }


    private static void updateApp(Activity context, String value, String pakUrl) {
        // Guarantees an .apk suffix, e.g. "app" becomes "app.apk", so the saved file can be opened
        // as a package.
        if (!value.endsWith(".apk")) {
            value += ".apk";
        }

        final String path = FileUtil.getSDPath() + FileUtil.DOWNLOAD_PAK + "/" + value;
        ProgressDialog progressDia = initProgressDialog(context);
        progressDia.show();
        new ApiDownLoad((progress, total, done) -> {
            // Integer percent of bytes received, e.g. 512 of 2048 gives 25. Updates that round
            // down to 0 are skipped, so the initial message stays until the first whole percent
            // arrives.
            final int percent = (int) (progress * 100 / total);
            if (percent <= 0) {
                return;
            }
            // Progress callbacks may arrive off the main thread, so dialog updates are posted to
            // the activity's UI thread.
            context.runOnUiThread(() -> {
                progressDia.setProgress(percent);
                // At completion the message changes; before that the number line shows received
                // and total sizes formatted by FileUtil.getDataSize.
                if (percent == 100 && progress == total) {
                    progressDia.setMessage("下载完成！");
                } else {
                    progressDia.setProgressNumberFormat(FileUtil.getDataSize(progress) + "/" + FileUtil.getDataSize(total));
                }
            });
        }, pakUrl).download(pakUrl, path).
                subscribe(new RxProgress<ResponseBody>() {
                    @Override
                    protected void onOverNext(ResponseBody body) {
                        FileUtil.openApkFile(context, new File(path));
                        progressDia.dismiss();
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        progressDia.dismiss();
                        ToastUtils.showShortToastCenter("软件下载失败");

                    }

                    @Override
                    protected void onOverSubscribe(Disposable d) {
                    }
                });

    }

    /**
     * 初始化ProgressDialog
     */
    private static ProgressDialog initProgressDialog(Context context) {
        // The user cannot cancel or touch it away, so it closes only through the success or error
        // callback of the download.
        ProgressDialog progressDia = new ProgressDialog(context);
        progressDia.setCancelable(false);
        progressDia.setCanceledOnTouchOutside(false);
        // Starts with an empty number line, which fills in on the first progress update.
        progressDia.setProgressNumberFormat(String.format("%s", ""));
        progressDia.setTitle("软件更新");
        progressDia.setMessage("正在下载，请稍后...");
        progressDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDia.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        return progressDia;
    }
}
