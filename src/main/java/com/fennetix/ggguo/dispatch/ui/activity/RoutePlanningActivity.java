/*
 * Shows the routes the server returns for the dispatcher's current position, and lets the user
 * call a contact or get directions for each route. On start it shows a progress dialog, binds the
 * views and adapter, then starts a single high-accuracy AMap location request. A successful fix
 * stores the coordinates and address in fields and calls getRoute, whose result refills mList and
 * refreshes the adapter. Pull-to-refresh asks for routes again with the stored position, and the
 * re-locate text restarts the location request. Row callbacks request the call permission before
 * dialing, or open an installed map app from the stored position to the route.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.RouteBean;
import com.fennetix.ggguo.dispatch.ui.adapter.RoutePlanningAdapter;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;
import com.fennetix.ggguo.dispatch.util.DeviceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanningActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_location_desc, tv_re_location;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView rv_route_list;
    private LinearLayout list_no_data;
    private Button btn_show_route;//地图显示

    /**
     * The adapter and this activity share this one list instance, so setDataView refills it in
     * place instead of replacing it; it is also sent whole to RouteLocationActivity.
     */
    private List<RouteBean> mList = new ArrayList<>();
    private RoutePlanningAdapter mAdapter;

    /**
     * These stay 0.0, and mAddress stays null, until the first successful fix, so a refresh or map
     * launch before then uses those values.
     */
    private double mLongitude, mLatitude;
    private String mAddress;

    private static final String[] permissionsGroup = {Manifest.permission.CALL_PHONE};

    @Override
    protected void getView() {

        setTitle("线路规划");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initAdapter binds the views that the location callback and getRoute write to, so it runs
        // before the location request is started.
        showDialog();
        initAdapter();
        initLocation();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_show_route) {
            //查看全部线路
            Intent intent = new Intent(this, RouteLocationActivity.class);
            intent.putExtra("mLongitude", mLongitude);
            intent.putExtra("mLatitude", mLatitude);
            intent.putExtra("mAddress", mAddress);
            // The cast is accepted because mList is an ArrayList, which is Serializable; every
            // RouteBean in it must be Serializable too for the extra to be written.
            intent.putExtra("routes", (Serializable) mList);
            startActivity(intent);
        } else if (viewId == R.id.tv_re_location) {
            //tv_re_location  重新定位
            showDialog();
            // The client runs in one-shot mode, so stopping and starting it again is what produces
            // a new result in mLocationListener.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.startLocation();
            }
        }
    }

    /**
     * 重新获取打电话权限
     */
    private void requestCallPhonePermissions(final String tel) {
        // RxPermissions emits true only when CALL_PHONE is granted, at once if it already was; on
        // denial only a toast is shown and no call is placed.
        new RxPermissions(RoutePlanningActivity.this)
                .request(permissionsGroup)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            takePhoneCall(tel);
                        } else {
                            Toast.makeText(RoutePlanningActivity.this, "如需使用，去设置权限那打开", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    //调用电话
    private void takePhoneCall(String tel) {
        // ACTION_CALL dials at once without the dialer's confirmation step, which is why the
        // CALL_PHONE grant must come first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_route_planning;
    }

    @Override
    protected void MyDestroy() {
        // Releases the location client when the base class's destroy hook runs.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    //高德地址i.e.访问URL: //amapuri://route/plan/?sid=BGVIS1&slat=39.92848272&slon=116.39560823&sname=A&did=BGVIS2&dlat=39.98848272&dlon=116.47560823&dname=B&dev=0&t=0"
    //baidumap://map/direction?region=beijing&origin=39.98871,116.43234&destination=39.917215,116.397259&mode=driving
    //qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=CurrentLocation&to=终点&tocoord=39.90816,116.434446&policy=1&referer=appName
    //地图类型选择
    private void goMap(RouteBean routeBean) {
        // Checks apps by package name in a fixed order, and only the first installed one is
        // launched. Addresses are URI-encoded, and before a fix mAddress appears as the text null.
        Intent intent = null;
        if (DeviceUtils.isAvilible(this, "com.autonavi.minimap")) {//安装了高德地图
            try {
                // The start point is the stored fix and the end point comes from routeBean;
                // doubles are appended in Java's default form, so 39.92848272 is written as
                // 39.92848272.
                intent = Intent.getIntent("amapuri://route/plan/?sid=BGVIS1&slat=" + mLatitude + "&slon=" + mLongitude + "&sname=" + Uri.encode(mAddress) +
                        "&did=BGVIS2&dlat=" + routeBean.getLatitude() + "&dlon=" + routeBean.getLongitude() + "&dname=" + Uri.encode(routeBean.getAddress()) +
                        "&dev=0&t=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvilible(this, "com.baidu.BaiduMap")) {//安装了百度地图
            try {
                // Baidu takes latitude,longitude pairs, for example origin=39.98871,116.43234, and
                // coord_type=gcj02 declares which coordinate system those values are in.
                intent = Intent.getIntent("baidumap://map/direction?region=beijing&origin=" + mLatitude + "," + mLongitude + "&destination=" + routeBean.getLatitude() + "," + routeBean.getLongitude() + "&mode=driving&coord_type=gcj02");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvilible(this, "com.tencent.map")) {//安装了腾讯地图
            try {
                // Tencent gets the two addresses as display labels and the coordinates as
                // latitude,longitude pairs.
                intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=" + Uri.encode(mAddress) + "&fromcoord=" + mLatitude + "," + mLongitude + "&to=" + Uri.encode(routeBean.getAddress()) + "&tocoord=" + routeBean.getLatitude() + "," + routeBean.getLongitude() + "&referer=YOUR_TENCENT_MAP_KEY");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//未安装:提示用户安装高德地图应用
            Toast.makeText(this, "未检测到地图，请安装后使用。", Toast.LENGTH_LONG).show();
            // When none of the three map apps is found, the app store page for the AMap app is
            // opened.
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    //初始化适配器
    private void initAdapter() {
        tv_location_desc = (TextView) findViewById(R.id.tv_location_desc);
        tv_re_location = (TextView) findViewById(R.id.tv_re_location);
        btn_show_route = (Button) findViewById(R.id.btn_show_route);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(R.color.red);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reuses the last stored coordinates and does not request a new
                // location.
                getRoute();
            }
        });
        // The list view's id in the layout is rv_order_list.
        rv_route_list = (RecyclerView) findViewById(R.id.rv_order_list);
        rv_route_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new RoutePlanningAdapter(getActivity(), mList);
        rv_route_list.setAdapter(mAdapter);
        // Dialing goes through the permission request, while map launches go straight to goMap.
        mAdapter.setItemClickListener(new RoutePlanningAdapter.ItemClickListener() {
            @Override
            public void LinkTel(String Tel) {
                requestCallPhonePermissions(Tel);
            }

            @Override
            public void GoMap(RouteBean routeBean) {
                goMap(routeBean);
            }
        });
        list_no_data = (LinearLayout) findViewById(R.id.list_no_data);

        tv_re_location.setOnClickListener(this);
        btn_show_route.setOnClickListener(this);

    }

    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The progress dialog is closed for every callback, failures included, before the
            // result is checked.
            dismissDialog();
            if (aMapLocation != null) {
                // Only code 0 updates the stored position and loads routes; any other code only
                // changes the status text, so earlier coordinates are kept.
                if (aMapLocation.getErrorCode() == 0) {
                    // 获取位置信息
                    mLongitude = aMapLocation.getLongitude();
                    mLatitude = aMapLocation.getLatitude();
                    mAddress = aMapLocation.getAddress();
                    tv_location_desc.setText(mAddress);
                    getRoute();
                } else if (aMapLocation.getErrorCode() == 4) {
                    tv_location_desc.setText("请检查网络是否通畅");
                } else if (aMapLocation.getErrorCode() == 12) {
                    tv_location_desc.setText("权限不足，服务请求被拒绝，请开启权限");
                    // Code 12 also opens the prompt that leads to this app's system settings page.
                    jumpSetting();
                } else {
                    tv_location_desc.setText("定位失败，请重新定位");
                }
            }
        }
    };

    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        // One-shot mode gives one result per startLocation, and the 20 * 1000 timeout is 20000 ms.
        mLocationOption = new AMapLocationClientOption();
        //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位（定位完成只返回一次定位结果，停在定位，降低设备电能）
        mLocationOption.setOnceLocation(true);
        //设置是否包含地址信息( 指是否逆地址编码)
        mLocationOption.setNeedAddress(true);
        //设置定位超时时间
        mLocationOption.setHttpTimeOut(20 * 1000);

        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            // Any running request is stopped first, so the new start uses the options that were
            // just set.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    //用户授权，出现如下提示弹出框
    private void jumpSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("定位权限申请");
        builder.setMessage("定位权限已经关闭，请到设置界面开启");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //进入系统设置应用程序信息界面
                String pkg = "com.fennetix.ggguo.dispatch";
                Uri uri = Uri.parse("package:" + pkg);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The dialog cannot be dismissed with back or an outside tap, so the user has to pick a
        // button; "取消" does nothing.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private ProgressDialog mProgressDialog;

    private void showDialog() {
        // ProgressDialog.show creates the dialog and displays it, and the new dialog replaces the
        // stored reference.
        mProgressDialog = ProgressDialog.show(this, "提示", "正在定位中");
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        // Dismisses only a dialog that is still showing, so repeated callbacks do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //设置数据
    private void setDataView(List<RouteBean> list) {
        // A null or empty result shows the placeholder and hides the list, but leaves mList as it
        // was, so the route button still sends the earlier routes.
        if (list != null && list.size() > 0) {
            list_no_data.setVisibility(View.GONE);
            rv_route_list.setVisibility(View.VISIBLE);
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else {
            list_no_data.setVisibility(View.VISIBLE);
            rv_route_list.setVisibility(View.GONE);
        }
    }

    //获取线路规划
    private void getRoute() {
        // Coordinates are sent as strings, for example "116.39560823", or "0.0" before any fix;
        // the dispatcher id is read from stored config.
        ApiManager.getRoute(ConfigUtil.getInstance().getString(ConfigUtil.dispatchId), "" + mLongitude, "" + mLatitude, new ApiManager.ReadDataCallBack<List<RouteBean>>() {
            @Override
            public void onRequestSuccess(List<RouteBean> backMsg) {
                setDataView(backMsg);
                // The refresh spinner is stopped on both outcomes; a failure leaves the list
                // unchanged and shows no message.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onRequestFail(String errorMsg) {
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }
        });
    }


}
