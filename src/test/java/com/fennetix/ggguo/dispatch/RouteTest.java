package com.fennetix.ggguo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.fennetix.ggguo.dispatch.ui.activity.MainActivity;
import com.fennetix.ggguo.dispatch.ui.activity.MenuOperationActivity;
import com.fennetix.ggguo.dispatch.ui.activity.RouteLocationActivity;
import com.fennetix.ggguo.dispatch.ui.activity.RoutePlanningActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The dispatcher's stops around a location fix, calls, map apps, and the route on the map. */
public class RouteTest extends AppTestBase {

    private static final String HERE = "杭州市西湖区文三路1号";
    private static final String LONG = "杭州市拱墅区湖墅南路88号好邻居超市后门收货处请提前联系";
    private static final String STOP = "杭州市西湖区文三路200号";
    private static final String NO_MAP = "未检测到地图，请安装后使用。";

    private final Application app = RuntimeEnvironment.getApplication();

    private void grant(String permission) {
        shadowOf(app).grantPermissions(permission);
    }

    /** A fix next to order 103, so the server sorts the stops 103, 102, 101. */
    private void setFix() {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, HERE);
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.275);
        fix.setLongitude(120.131);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String nextUri() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private RoutePlanningActivity planning() {
        MainActivity main = next(logIn(), MainActivity.class);
        main.findViewById(R.id.iv_route).performClick();
        RoutePlanningActivity planning = next(main, RoutePlanningActivity.class);
        RecyclerView list = planning.findViewById(R.id.rv_order_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return planning;
    }

    private static MapView routeMap(RoutePlanningActivity planning) {
        planning.findViewById(R.id.btn_show_route).performClick();
        MapView mapView = next(planning, RouteLocationActivity.class).findViewById(R.id.map);
        waitUntil(() -> !mapView.getMap().getPolylines().isEmpty());
        return mapView;
    }

    @Test
    public void plansTheRouteFromMainAndDrawsItOnTheMap() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        setFix();
        server.order(102).addProperty("receiveAddress", LONG);
        RoutePlanningActivity planning = planning();
        assertEquals(HERE, text(planning, R.id.tv_location_desc));
        RecyclerView list = planning.findViewById(R.id.rv_order_list);
        String[] shops = {"果然鲜水果店", "好邻居超市", "鲜果铺(人民路店)"};
        int[] badges = {R.mipmap.round_1, R.mipmap.round_2, R.mipmap.round_3};
        for (int i = 0; i < 3; i++) {
            assertEquals(shops[i], text(row(list, i), R.id.tv_shop_name));
            ImageView badge = row(list, i).findViewById(R.id.iv_route_sort);
            assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
        assertEquals("刘女士13900000003", text(row(list, 0), R.id.tv_link_man));

        row(list, 0).findViewById(R.id.tv_link_man).performClick();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(planning).getLastRequestedPermission().requestedPermissions));
        assertEquals("如需使用，去设置权限那打开", ShadowToast.getTextOfLatestToast());
        grant(Manifest.permission.CALL_PHONE);
        row(list, 0).findViewById(R.id.tv_link_man).performClick();
        Intent call = shadowOf(planning).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());

        row(list, 0).findViewById(R.id.tv_go_there).performClick();
        assertEquals(NO_MAP, ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.autonavi.minimap", nextUri());

        MapView mapView = routeMap(planning);
        AMap map = mapView.getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        String[] titles = {"我的位置", shops[0], shops[1], shops[2]};
        String[] snippets = {HERE, "杭州市西湖区文三路200号\n", "杭州市拱墅区湖墅南路88号\n好邻居超市后门收货处请提前\n联系", "杭州市上城区人民路12号"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], markers.get(i).getTitle());
            assertEquals(snippets[i], markers.get(i).getSnippet());
        }
        List<Polyline> lines = map.getPolylines();
        assertEquals(3, lines.size());
        assertEquals(markers.get(0).getPosition(), lines.get(0).getOptions().getPoints().get(0));
        List<LatLng> end = lines.get(2).getOptions().getPoints();
        assertEquals(new LatLng(30.2460, 120.1690), end.get(end.size() - 1));
        assertNotEquals(lines.get(0).getOptions().getColor(), lines.get(1).getOptions().getColor());

        map.clickMarker(markers.get(1));
        assertEquals(1, mapView.getChildCount());
        assertEquals(shops[0], text(mapView.getChildAt(0), R.id.tv_window_title));
        map.clickMarker(markers.get(1));
        assertEquals(0, mapView.getChildCount());
        shadowOf(app).clearNextStartedActivities();
        map.clickMarker(markers.get(0));
        mapView.getChildAt(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        map.clickMarker(markers.get(3));
        mapView.getChildAt(0).performClick();
        assertEquals("market://details?id=com.autonavi.minimap", nextUri());
    }

    @Test
    public void opensTheFirstInstalledMapApp() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        setFix();
        RoutePlanningActivity planning = planning();
        View goThere = row(planning.findViewById(R.id.rv_order_list), 0).findViewById(R.id.tv_go_there);
        shadowOf(app.getPackageManager()).addPackage("com.tencent.map");
        goThere.performClick();
        assertEquals("qqmap://map/routeplan?type=drive&from=" + Uri.encode(HERE) + "&fromcoord=30.275,120.131&to=" + Uri.encode(STOP)
                + "&tocoord=30.2750,120.1300&referer=YOUR_TENCENT_MAP_KEY", nextUri());
        shadowOf(app.getPackageManager()).addPackage("com.baidu.BaiduMap");
        goThere.performClick();
        assertEquals("baidumap://map/direction?region=beijing&origin=30.275,120.131&destination=30.2750,120.1300"
                + "&mode=driving&coord_type=gcj02", nextUri());
        shadowOf(app.getPackageManager()).addPackage("com.autonavi.minimap");
        goThere.performClick();
        assertEquals("amapuri://route/plan/?sid=BGVIS1&slat=30.275&slon=120.131&sname=" + Uri.encode(HERE)
                + "&did=BGVIS2&dlat=30.2750&dlon=120.1300&dname=" + Uri.encode(STOP) + "&dev=0&t=0", nextUri());

        MapView mapView = routeMap(planning);
        mapView.getMap().clickMarker(mapView.getMap().getMapScreenMarkers().get(1));
        mapView.getChildAt(0).performClick();
        assertEquals("amapuri://route/plan/?sid=BGVIS1&slat=30.275&slon=120.131&sname=" + Uri.encode(HERE)
                + "&did=BGVIS2&dlat=30.275&dlon=120.13&dname=" + Uri.encode(STOP + "\n") + "&dev=0&t=0", nextUri());
    }

    @Test
    public void locationErrorsAndLocatingAgain() {
        MainActivity main = next(logIn(), MainActivity.class);
        main.findViewById(R.id.iv_setting).performClick();
        MenuOperationActivity menu = next(main, MenuOperationActivity.class);
        menu.findViewById(R.id.ll_route_planning).performClick();
        RoutePlanningActivity planning = next(menu, RoutePlanningActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("权限不足，服务请求被拒绝，请开启权限", text(planning, R.id.tv_location_desc));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位权限已经关闭，请到设置界面开启", text(prompt.getWindow().getDecorView(), android.R.id.message));
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fennetix.ggguo.dispatch", settings.getDataString());

        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        planning.findViewById(R.id.tv_re_location).performClick();
        waitUntil(() -> text(planning, R.id.tv_location_desc).equals("定位失败，请重新定位"));
        setFix();
        planning.findViewById(R.id.tv_re_location).performClick();
        RecyclerView list = planning.findViewById(R.id.rv_order_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(HERE, text(planning, R.id.tv_location_desc));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
