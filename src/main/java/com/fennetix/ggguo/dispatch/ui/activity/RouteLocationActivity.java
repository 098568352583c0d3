/*
 * Shows a store-route map. It takes one location fix, places a marker for the current position and
 * for each stop passed in the launching intent, and requests a driving route through them in
 * order. getView wires up the map, listeners and route search, then starts location; the location
 * listener calls drawMarker, which calls startSearch, and the asynchronous result reaches
 * onDriveRouteSearched, which draws the first path. Tapping a stop's info window hands its
 * coordinates to an installed external map app for navigation. The map view's lifecycle is
 * forwarded from the activity callbacks.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.model.RouteBean;
import com.fennetix.ggguo.dispatch.util.DeviceUtils;
import com.fennetix.ggguo.dispatch.util.overlay.DrivingRouteOverlay;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class RouteLocationActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    private MapView mMapView = null;

    private AMap aMap = null;

    /**
     * Holds the last successful drive search result; only its first path is ever drawn.
     */
    private DriveRouteResult mDriveRouteResult;//驾车路线结果
    private RouteSearch mRrouteSearch;//路线搜索对象，路线规划

    private LatLng mLatLng = null;
    private final int LEVEL = 17;

    private TextView tv_map_error;
    /**
     * Stops in display order: index 0 is the current-position entry inserted by the location
     * listener, followed by the intent's routes.
     */
    private List<RouteBean> mOrderList = new ArrayList<>();
    /**
     * Coordinates parsed from mOrderList in the same order; startSearch takes the first as origin,
     * the last as destination and every entry as a waypoint.
     */
    private List<LatLng> mSortList = new ArrayList<>();
    /**
     * Last successful fix, used as the navigation origin in goMap; both values stay zero until a
     * fix arrives.
     */
    private double mLongitude;
    private double mLatitude;
    /**
     * Origin name for navigation, read from the launching intent's mAddress extra rather than from
     * the fix.
     */
    private String mAddress;
    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_route_location;
    }

    @Override
    protected void getView() {
        setTitle("店铺路线");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_map_error=(TextView)findViewById(R.id.tv_map_error);
        mMapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate with the saved state before getMap is used; the
        // lifecycle overrides below forward the matching calls the same way.
        mMapView.onCreate(getThisActivitySavedInstanceState());
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
        // The fix arrives later through mLocationListener, and that path ends in startSearch,
        // which uses the route search object built at the end of this method.
        initLocation();
        aMap.setOnMarkerClickListener(mOnMarkerClickListener);
        aMap.setInfoWindowAdapter(mInfoWindowAdapter);
        aMap.setOnInfoWindowClickListener(mOnInfoWindowClickListener);
        getPositioningBlueDot();
        setRouteSearch();
    }

    @Override
    protected void MyDestroy() {
        // Only the location client is released here; the map view itself is destroyed in
        // onDestroy.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMapView) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mMapView) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mMapView) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mMapView) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        if (rCode == 1000) {//返回成功
            // A null result, a null path list or an empty one is ignored, leaving the map with
            // markers only.
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                this.mDriveRouteResult = driveRouteResult;
                // Only the first returned path is drawn, together with the start and target points
                // echoed back in the result.
                final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                if (drivePath == null) {
                    return;
                } else {
                    setDrivingRoute(drivePath, mDriveRouteResult.getStartPos(), mDriveRouteResult.getTargetPos());//绘制路线
                }
            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
    /**
     * Created in initLocation and released in MyDestroy.
     */
    public AMapLocationClient mLocationClient = null;//声明定位的客户端。
    public AMapLocationClientOption mLocationOption = null;//定位参数。

    /**
     * Configures a single high-accuracy fix with address lookup and mock locations disallowed,
     * delivered to mLocationListener.
     */
    private void initLocation(){
        //初始化定位对象
        mLocationClient = new AMapLocationClient(RouteLocationActivity.this);
        //为客户端设置定位的监听器。
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数。
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式。    Hight_Accuracy：高精度模式；     Battery_Saving：低功耗模式；    Device_Sensors：仅设备模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否需要显示地址信息
        mLocationOption.setOnceLocation(true);//只定位一次
        mLocationOption.setWifiActiveScan(true);//WIFI主动扫描。
        mLocationOption.setMockEnable(false);//不允许模拟位置
        mLocationOption.setInterval(2000);//单位是毫秒
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                // A zero error code means a usable fix; any other code shows the error banner
                // instead, with code 12 getting its own message and all other codes a generic
                // retry message.
                if(loc.getErrorCode()==0){
                    tv_map_error.setVisibility(View.GONE);
                    //解析定位结果
                    loc.getAddress();
                    mLongitude = loc.getLongitude();//获取经度
                    mLatitude = loc.getLatitude();//获取纬度
                    mAddress = getIntent().getExtras().getString("mAddress");
                    // Inserting at index 0 makes the current position the route origin and gives
                    // it the start icon in buildMarkerOptions; its coordinates are stored as
                    // strings and parsed back in drawMarker.
                    mOrderList.add(0,new RouteBean("我的位置","","","",
                            mLongitude+"",mLatitude+"",mAddress,"",""));
                    drawMarker();
                }else{
                    tv_map_error.setVisibility(View.VISIBLE);
                    if(loc.getErrorCode()==12){
                        tv_map_error.setText("手机系统的定位服务功能未开启，无法定位");
                    }else{
                        tv_map_error.setText("定位失败，请重试");
                    }

                }
            }
        }
    };
    //定位蓝点样式
    private MyLocationStyle myLocationStyle;

    /**
     * Sets up the map's own location layer with a style whose dot is hidden, so the visible
     * current position is the start marker drawn from the fix.
     */
    private void getPositioningBlueDot(){
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(false);//设置定位蓝点是否显示
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
    }
    //初始化路线规划
    private void setRouteSearch() {
        // Results arrive in this activity's four OnRouteSearchListener callbacks; only the driving
        // one acts on them.
        mRrouteSearch = new RouteSearch(this);
        mRrouteSearch.setRouteSearchListener(this);
    }
    //开始搜索路径规划方案
    private void startSearch() {
        // With the current position and three stops, mSortList holds four points: index 0 is the
        // origin, index 3 the destination, and all four, endpoints included, are passed as
        // waypoints.
        LatLng sLatLng = mSortList.get(0);
        LatLonPoint startPoint = new LatLonPoint(sLatLng.latitude, sLatLng.longitude);
        LatLng eLatLng = mSortList.get(mSortList.size() - 1);
        LatLonPoint endPoint = new LatLonPoint(eLatLng.latitude, eLatLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        List<LatLonPoint> points = new ArrayList<>();
        for (LatLng latLng : mSortList) {
            points.add(new LatLonPoint(latLng.latitude, latLng.longitude));
        }
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, points, null, "");
        // The search runs asynchronously; its result comes back through onDriveRouteSearched.
        mRrouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * 显示地图上的路线
     */
    private void setDrivingRoute(DrivePath drivePath, final LatLonPoint start, final LatLonPoint end) {
        // A new overlay is built for each result from the drive path and the result's start and
        // target points.
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(RouteLocationActivity.this, aMap, drivePath,
                start, end, null);
        drivingRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        // zoomToSpan replaces the zoom-13 camera set in getView with a view that fits the whole
        // route.
        drivingRouteOverlay.zoomToSpan();
        drivingRouteOverlay.setRouteWidth(1f);
    }

    private void drawMarker() {
        // The routes extra is cast to a list of RouteBean and appended after the current-position
        // entry, so the loop index matches the marker numbering.
        List<RouteBean> orders = (List<RouteBean>) getIntent().getExtras().get("routes");
        mOrderList.addAll(orders);
        // Any exception, such as a non-numeric latitude or longitude, stops the loop and skips
        // startSearch; markers already added stay on the map.
        try {
            for (int i = 0; i < mOrderList.size(); i++) {
                RouteBean order = mOrderList.get(i);
                double latitude = Double.parseDouble(order.getLatitude());
                double longitude = Double.parseDouble(order.getLongitude());
                LatLng latLng = new LatLng(latitude, longitude);
                mSortList.add(latLng);
                aMap.addMarker(buildMarkerOptions(i, latLng, order.getFirmName(),order.getAddress()));
            }
            startSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the info-window snippet by inserting a line break after every 13th character of the
     * address. A 30-character address becomes lines of 13, 13 and 4 characters, and a 13-character
     * one ends with a trailing break. The title is the stop's name.
     */
    private MarkerOptions buildMarkerOptions(int index, LatLng latLng, String customerName, String customerAddress) {
        String temp = "";
        for (int i = 0; i < customerAddress.length(); i++) {
            if ((i + 1) % 13 == 0) {
                temp += customerAddress.charAt(i) + "\n";
            } else {
                temp += customerAddress.charAt(i);
            }
        }
        System.out.println(temp);
        MarkerOptions option = new MarkerOptions();
        option.position(latLng);
        option.title(customerName).snippet(temp);
        option.setFlat(true);
        // index is the stop's place in the list: 0 is the current position, 1 to 9 get numbered
        // icons, and from 10 on the default marker icon is used.
        switch (index) {
            case 0:
                option.icon(BitmapDescriptorFactory.fromBitmap(

                        BitmapFactory.decodeResource(getResources(), R.mipmap.poi_marker_start)));
                break;
            case 1:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_1)));
                break;
            case 2:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_2)));
                break;
            case 3:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_3)));
                break;
            case 4:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_4)));
                break;
            case 5:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_5)));
                break;
            case 6:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_6)));
                break;
            case 7:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_7)));
                break;
            case 8:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_8)));
                break;
            case 9:
                option.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.round_9)));
                break;
            default:
                break;
        }
        return option;
    }

    /**
     * 点击Marker时切换InfoWindow的显示
     */
    AMap.OnMarkerClickListener mOnMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker mMarker) {
            if (mMarker.isInfoWindowShown()) {
                mMarker.hideInfoWindow();
            } else {
                mMarker.showInfoWindow();
            }
            // Returning true tells the map the click is consumed by this show/hide toggle.
            return true;
        }
    };
    /**
     * 绑定Marker和InfoWindow
     */
    AMap.InfoWindowAdapter mInfoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker mMarker) {
            View view = getLayoutInflater().inflate(
                    R.layout.layout_marker_display, null);
            TextView tv_window_title=(TextView) view.findViewById(R.id.tv_window_title);
            TextView tv_window_snippet=(TextView) view.findViewById(R.id.tv_window_snippet);
            ImageView iv_go_map=(ImageView) view.findViewById(R.id.iv_go_map);
            tv_window_title.setText(mMarker.getTitle());
            tv_window_snippet.setText(mMarker.getSnippet());
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here leaves the window entirely to getInfoWindow.
            return null;
        }
    };
    /**
     * 点击InfoWindow时打开外部地图导航
     */
    AMap.OnInfoWindowClickListener mOnInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The start marker carries the same title as the current-position entry, so tapping
            // its window does not start navigation.
            if(!marker.getTitle().equals("我的位置")){
                goMap(marker);
            }

        }
    };
    /**
     * The snippet is read back as the destination name, and the marker position as the destination
     * coordinates.
     */
    private void goMap(Marker marker){
        String mText = marker.getSnippet();
        //目的地
        LatLng mDestinationLatLng = marker.getPosition();
        // Apps are tried in the order shown and only the first installed one is launched. The
        // origin is the last fix and the address extra. The destination name is the marker
        // snippet, including its inserted line breaks, URI-encoded like the origin's name.
        if (DeviceUtils.isAvilible(this, "com.autonavi.minimap")) {
            try {
                // Intent.getIntent parses the URI string; on URISyntaxException the stack trace is
                // printed and no activity starts.
                Intent intent = Intent.getIntent("amapuri://route/plan/?sid=BGVIS1&slat=" + mLatitude + "&slon=" + mLongitude + "&sname=" + Uri.encode(mAddress) + "&did=BGVIS2&dlat=" + mDestinationLatLng.latitude + "&dlon=" + mDestinationLatLng.longitude + "&dname=" + Uri.encode(mText) + "&dev=0&t=0");
                startActivity(intent);
            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            }
        } else if (DeviceUtils.isAvilible(this, "com.baidu.BaiduMap")) {
            try {
                // This app gets coordinates only, with no place names, and the coord_type
                // parameter declares them as gcj02.
                Intent intent = Intent.getIntent("baidumap://map/direction?region=beijing" + "&origin=" + mLatitude + "," + mLongitude + "&destination=" + mDestinationLatLng.latitude + "," + mDestinationLatLng.longitude + "&mode=driving" + "&coord_type=gcj02");
                startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvilible(this, "com.tencent.map")) {
            try {
                // This request passes both names and both coordinate pairs.
                Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=" + Uri.encode(mAddress) + "&fromcoord=" + mLatitude + "," + mLongitude + "&to=" + Uri.encode(mText) + "&tocoord=" + mDestinationLatLng.latitude + "," + mDestinationLatLng.longitude + "&referer=YOUR_TENCENT_MAP_KEY");
                startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // When none of the three apps is installed, a toast is shown and a market URI for the
            // first app's package is opened.
            Toast.makeText(this, "未检测到地图，请安装后使用。", Toast.LENGTH_LONG).show();
            Uri webUri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            startActivity(webIntent);
        }

    }
}
