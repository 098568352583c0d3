/*
 * Serves a menu of routine operations for a logged-in user: order collection by scanning, route
 * planning, password change, a version check and logout. getView binds the five rows to this
 * activity's onClick, which dispatches on the clicked view id. Order collection and the version
 * check first request runtime permissions through RxPermissions and go on only when the whole
 * group is granted. The version check saves an update flag in ConfigUtil and shows AppUpdateView;
 * getView reads that same flag to label the version row. Logout clears the stored account and
 * token and returns to the login screen whether or not the server call succeeds.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.app.MyApplication;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.VersionBean;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.DeviceUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.fennetix.ggguo.dispatch.widget.view.AppUpdateView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 常规操作
 */

public class MenuOperationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_order_collect;
    private LinearLayout ll_route_planning;
    private LinearLayout ll_change_pwd;
    private LinearLayout ll_version;
    private LinearLayout ll_logout;
    private TextView tv_version_code;
    /**
     * Created once in getView with this activity as context, and reused for every version check
     * result.
     */
    private AppUpdateView mAppUpdateView;
    //权限申请需求
    private static final String[] permissionsGroup = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };
    /**
     * Storage permissions asked before the version check; the first group, location and camera,
     * gates the scanner used for order collection.
     */
    private static final String[] permissionsGroup2 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void getView() {
        setTitle("常规操作");
        setBackAndLeftTitle("").setOnClickListener(view -> finish());
        ll_order_collect = (LinearLayout) findViewById(R.id.ll_order_collect);
        ll_route_planning = (LinearLayout) findViewById(R.id.ll_route_planning);
        ll_change_pwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
        tv_version_code = (TextView) findViewById(R.id.tv_version_code);

        // checkVersion below saves this flag, but the label is set only here, so a check run from
        // this screen does not change the row text until getView runs again.
        if (ConfigUtil.getInstance().getBoolean(ConfigUtil.isCanUpdate)) {
            tv_version_code.setText(DeviceUtils.getVersionName(this) + " (点击更新)");
        } else {
            tv_version_code.setText(DeviceUtils.getVersionName(this));
        }


        ll_order_collect.setOnClickListener(this);
        ll_route_planning.setOnClickListener(this);
        ll_change_pwd.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        ll_logout.setOnClickListener(this);


        mAppUpdateView = new AppUpdateView(this);
    }


    @Override
    protected void MyDestroy() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_menu_operation;
    }

    @Override
    public void onClick(View view) {
        // A view id with no case here is ignored; each of the five rows registered in getView has
        // one.
        switch (view.getId()) {
            case R.id.ll_order_collect://订单采集
                // Starts the scanner with no "type" extra, which puts OrderCollectActivity in its
                // order-upload mode instead of returning the scanned text.
                requestCodeQRCodePermissions();
                break;
            case R.id.ll_route_planning:
                StartActivityByNoIntent(RoutePlanningActivity.class);
                break;
            case R.id.ll_change_pwd:
                StartActivityByNoIntent(ChangePwdActivity.class);
                break;
            case R.id.ll_version:
                requestPermissions();
                break;
            case R.id.ll_logout:
                logOut();
                break;
        }
    }

    /**
     * @description 请求订单采集扫码所需权限
     */
    private void requestCodeQRCodePermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean that is true only when every permission in the group is
        // granted; a partial grant takes the else branch and shows the settings hint.
        rxPermissions.request(permissionsGroup)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(getActivity(), OrderCollectActivity.class);
                            startActivityForResult(intent, 0);
                        } else {
                            Toast.makeText(MenuOperationActivity.this,"如需使用，去设置权限那打开",Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Same all-or-nothing check as above, but for storage; only a full grant reaches
        // checkVersion.
        rxPermissions.request(permissionsGroup2)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //同意申请权限
                            checkVersion();
                        } else {
                            Toast.makeText(MenuOperationActivity.this,"如需使用，去设置权限那打开",Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void checkVersion() {
        ApiManager.VersionCheck(new ApiManager.ReadDataCallBack<VersionBean>() {
            @Override
            public void onRequestSuccess(VersionBean result) {
                // The server's version string is compared with the installed version name; equal
                // strings, for example both "1.2.0", give the up-to-date toast and nothing else.
                if (!result.getVersion().equals(DeviceUtils.getVersionName(MenuOperationActivity.this))) {
                    // When the versions differ but isShow is anything other than "1", no dialog is
                    // shown and the flag keeps its old value.
                    if (result.getIsShow().equals("1")) {
                        //是否显示更新
                        if (result.getNumber() != null && !result.getNumber().equals(DeviceUtils.getVersionName(getActivity()))) {
                            // getNumber is a second version field: a non-null value that differs
                            // from the installed name marks an update as available, while null or
                            // an equal value clears the flag.
                            ConfigUtil.getInstance().saveBoolean(ConfigUtil.isCanUpdate, true);
                        } else {
                            ConfigUtil.getInstance().saveBoolean(ConfigUtil.isCanUpdate, false);
                        }
                        // Whenever isShow is "1" the dialog is shown and then filled by initView,
                        // whichever value the flag was just given.
                        mAppUpdateView.show();
                        mAppUpdateView.initView(result);
                    }
                } else {
                    ToastUtils.showShortToast("已是最新版本");
                }
            }

            @Override
            public void onRequestFail(String message) {
                // A failed request only reports the message; the flag and the row label stay as
                // they were.
                ToastUtils.showShortToast(message);
            }
        });
    }

    private void logOut() {
        ApiManager.logOut(new ApiManager.ReadDataCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                // Both callbacks run the same local sign-out, so a failed server logout still
                // signs the user out on this device.
                showToast("退出成功");
                MyApplication.removeAllStackList();
                // Blanking the account and token leaves neither in ConfigUtil before the login
                // screen opens.
                ConfigUtil.getInstance().saveString(ConfigUtil.account, "");
                ConfigUtil.getInstance().saveString(ConfigUtil.tokenId, "");
                StartActivityByNoIntent(LoginActivity.class);
                finish();
            }

            @Override
            public void onRequestFail(String message) {
                showToast(message);
                MyApplication.removeAllStackList();
                ConfigUtil.getInstance().saveString(ConfigUtil.account, "");
                ConfigUtil.getInstance().saveString(ConfigUtil.tokenId, "");
                StartActivityByNoIntent(LoginActivity.class);
                finish();

            }
        });
    }
}
