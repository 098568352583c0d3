/*
 * Hosts the order list with four tabs, plus buttons for settings, QR scanning and route planning.
 * Each tab click sets currentIndex, resets every tab's style with cleanAll and highlights one tab.
 * showFragment then puts a fresh OrderListFragment, carrying an orderStatus argument, into the
 * container. getView opens on tab 0 and asks for location and storage permissions; only a granted
 * storage request leads to checkVersion, which may show the AppUpdateView. Scanning asks for
 * location and camera before it opens OrderCollectActivity.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.VersionBean;
import com.fennetix.ggguo.dispatch.ui.fragment.OrderListFragment;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.DeviceUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.fennetix.ggguo.dispatch.widget.view.AppUpdateView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_not_check, fl_not_pay, fl_pay_ok, fl_all;
    private TextView tv_not_check, tv_not_pay, tv_pay_ok, tv_all;
    private View line_not_check, line_not_pay, line_pay_ok, line_all;

    /**
     * Tab position 0 to 3, following the order fl_not_check, fl_not_pay, fl_pay_ok, fl_all;
     * showFragment turns it into the orderStatus passed to the list.
     */
    private int currentIndex = 0;
    /**
     * Created once in getView and reused by checkVersion, which fills it from the returned
     * VersionBean.
     */
    private AppUpdateView mAppUpdateView;

    /**
     * The location pair is requested at start. RxPermissions emits a single true only when every
     * permission in the group is granted.
     */
    private static final String[] permissionsGroup = new String[]{Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The storage pair; granting it is what lets the version check run.
     */
    private static final String[] permissionsGroup2 = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Scanning needs fine location and camera together, so a denial of either blocks it.
     */
    private static final String[] permissionsGroup3 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.CAMERA};


    @Override
    protected int getContentLayoutRes() { return R.layout.activity_main; }

    @Override
    protected void getView() {
        setShowTitle(false);
        fl_not_check = (FrameLayout) this.findViewById(R.id.fl_not_check);
        tv_not_check = (TextView) this.findViewById(R.id.tv_not_check);
        line_not_check = this.findViewById(R.id.line_not_check);
        fl_not_pay = (FrameLayout) this.findViewById(R.id.fl_not_pay);
        tv_not_pay = (TextView) this.findViewById(R.id.tv_not_pay);
        line_not_pay = this.findViewById(R.id.line_not_pay);
        fl_pay_ok = (FrameLayout) this.findViewById(R.id.fl_pay_ok);
        tv_pay_ok = (TextView) this.findViewById(R.id.tv_pay_ok);
        line_pay_ok = this.findViewById(R.id.line_pay_ok);
        fl_all = (FrameLayout) this.findViewById(R.id.fl_all);
        tv_all = (TextView) this.findViewById(R.id.tv_all);
        line_all = this.findViewById(R.id.line_all);
        fl_not_check.setOnClickListener(this);
        fl_not_pay.setOnClickListener(this);
        fl_pay_ok.setOnClickListener(this);
        fl_all.setOnClickListener(this);
        this.findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.StartActivityByNoIntent(MenuOperationActivity.class);
            }
        });
        this.findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 扫码领取
                requestCodeQRCodePermissions();
            }
        });
        this.findViewById(R.id.iv_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.StartActivityByNoIntent(RoutePlanningActivity.class);
            }
        });

        // Repeats the steps of a click on the first tab, so the screen opens with tab 0
        // highlighted and its list loaded.
        currentIndex = 0;
        cleanAll();
        showNotCheck();
        showFragment(currentIndex);

        mAppUpdateView = new AppUpdateView(MainActivity.this);
        // Location is asked for first; the version check depends only on the storage request made
        // next.
        requestPermissions();
        requestPermissions2();
    }


    @Override
    protected void MyDestroy() {

    }


    @Override
    public void onClick(View v) {

        // Every case runs the same four steps. cleanAll must come before the show method,
        // otherwise the previously selected tab would stay red with its underline visible.
        switch (v.getId()) {

            case R.id.fl_not_check:
                currentIndex = 0;
                cleanAll();
                showNotCheck();
                showFragment(currentIndex);
                break;
            case R.id.fl_not_pay:
                currentIndex = 1;
                cleanAll();
                showNotPay();
                showFragment(currentIndex);
                break;
            case R.id.fl_pay_ok:
                currentIndex = 2;
                cleanAll();
                showPayOk();
                showFragment(currentIndex);
                break;
            case R.id.fl_all:
                currentIndex = 3;
                cleanAll();
                showAll();
                showFragment(currentIndex);
                break;
        }
    }


    /**
     * Resets every tab to black text and a hidden underline. INVISIBLE keeps the line's space, so
     * the tab row does not shift when the highlight moves.
     */
    private void cleanAll() {

        tv_not_check.setTextColor(getResources().getColor(R.color.black));
        line_not_check.setVisibility(View.INVISIBLE);

        tv_not_pay.setTextColor(getResources().getColor(R.color.black));
        line_not_pay.setVisibility(View.INVISIBLE);

        tv_pay_ok.setTextColor(getResources().getColor(R.color.black));
        line_pay_ok.setVisibility(View.INVISIBLE);

        tv_all.setTextColor(getResources().getColor(R.color.black));
        line_all.setVisibility(View.INVISIBLE);
    }


    private void showNotCheck() {

        tv_not_check.setTextColor(getResources().getColor(R.color.red));
        line_not_check.setVisibility(View.VISIBLE);
    }


    private void showNotPay() {

        tv_not_pay.setTextColor(getResources().getColor(R.color.red));
        line_not_pay.setVisibility(View.VISIBLE);
    }


    private void showPayOk() {

        tv_pay_ok.setTextColor(getResources().getColor(R.color.red));
        line_pay_ok.setVisibility(View.VISIBLE);
    }


    private void showAll() {

        tv_all.setTextColor(getResources().getColor(R.color.red));
        line_all.setVisibility(View.VISIBLE);
    }


    /**
     * Maps the index to an orderStatus string: 0 gives "2", 1 gives "3" and 2 gives "4". Any other
     * index, including 3 from fl_all, keeps the initial value. A new fragment is built on every
     * call and replace removes the old one, so switching tabs never reuses the previous fragment.
     */
    private void showFragment(int index) {
        String s = "";
        if (index == 0) {
            s = "2";
        } else if (index == 1) {
            s = "3";
        } else if (index == 2) {
            s = "4";
        }
        // 获取新Fragment的实例
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderStatus", s);
        orderListFragment.setArguments(bundle);
        // 替换现有的Fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, orderListFragment)
                .commit();
    }


    private void requestPermissions() {
        new RxPermissions(MainActivity.this).request(permissionsGroup)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // Nothing happens on grant; a denial only shows a hint to enable location
                        // in the settings.
                        if (granted) {
                            // 申请成功
                        } else {
                            // 申请失败
                            Toast.makeText(MainActivity.this, "如需使用定位，去设置权限那打开", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    private void requestPermissions2() {
        new RxPermissions(MainActivity.this).request(permissionsGroup2)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // checkVersion is called only from here, so denying storage means no
                        // update check on that launch.
                        if (granted) {
                            // 申请成功
                            checkVersion();
                        } else {
                            // 申请失败
                            Toast.makeText(MainActivity.this, "如需使用，去设置权限那打开", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void requestCodeQRCodePermissions() {
        new RxPermissions(this)
                .request(permissionsGroup3)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经申请权限
                            Intent intent = new Intent(getActivity(), OrderCollectActivity.class);
                            // Started for a result with request code 0.
                            startActivityForResult(intent, 0);
                        } else {
                            // 拒绝权限申请
                            Toast.makeText(MainActivity.this, "如需使用，去设置权限那打开", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    //获取签名SHA1值
    public static String SHA1(Context context) {
        // Hashes the first signing certificate with SHA-1 and formats each byte as two uppercase
        // hex digits joined by colons. For example, the bytes 0x0a, 0xff and 0x10 give "0A:FF:10"
        // once the last colon is cut.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as FF
                // and not as a sign-extended int.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Bytes below 16 produce one digit, so they get a leading zero to keep every pair
                // two characters long.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the colon added after the last byte. SHA-1 always yields 20 bytes, so the
            // string is never empty and this cut stays in range.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package or algorithm lookup throws; callers then get the
        // four-letter text "null", not a null reference.
        return "null";
    }


    /**
     * 检查APP版本号
     */
    private void checkVersion() {
        ApiManager.VersionCheck(new ApiManager.ReadDataCallBack<VersionBean>() {
            @Override
            public void onRequestSuccess(VersionBean t) {
                // Three checks run in order. A server version equal to the installed version name
                // ends the check silently. An isShow value other than "1" also ends it silently.
                // Otherwise the update dialog is shown.
                if (t.getVersion().equals(DeviceUtils.getVersionName(MainActivity.this))) {
                    return;
                }
                if (!t.getIsShow().equals("1")) {
                    return;
                }
                // isCanUpdate is true only when number is present and differs from the installed
                // version name; a null number stores false.
                if (t.getNumber() != null &&
                        !t.getNumber().equals(DeviceUtils.getVersionName(BaseActivity.getActivity()))) {
                    ConfigUtil.getInstance().saveBoolean(ConfigUtil.isCanUpdate, true);
                } else {
                    ConfigUtil.getInstance().saveBoolean(ConfigUtil.isCanUpdate, false);
                }
                // show runs before initView, so the view is filled with the VersionBean after it
                // is already displayed.
                mAppUpdateView.show();
                mAppUpdateView.initView(t);
            }

            @Override
            public void onRequestFail(String error) {
                ToastUtils.showShortToast(error);
            }
        });
    }


}
