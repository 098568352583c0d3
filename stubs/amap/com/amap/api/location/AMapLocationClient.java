// Stand-in for the AMap location SDK (its fixes come from AMap's servers with a key); does only what the app calls.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Locates once per startLocation() from the newest last known location of the enabled platform providers and
 * delivers it on the main thread: 0 with Geocoder's address, 12 without location permission, 13 without a fix.
 */
public class AMapLocationClient {
    private static Context sGeocoderContext;
    private static Geocoder sGeocoder;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Test hook: the one Geocoder (per application) the clients take addresses from. */
    public static Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (app != sGeocoderContext) {
            sGeocoderContext = app;
            sGeocoder = new Geocoder(app);
        }
        return sGeocoder;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers exactly one fix per call, whatever the once-location flag and interval say; AMap's
     * client keeps reporting at the set interval until stopped unless it is set to locate once.
     */
    public void startLocation() {
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Stops locating and lets go of the listener; the client is not used after this. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(new Location("lbs"), 12, "");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        if (fix == null) {
            return new AMapLocation(new Location("lbs"), 13, "");
        }
        return new AMapLocation(fix, 0, option.isNeedAddress() ? address(fix) : "");
    }

    @SuppressWarnings("deprecation")
    private String address(Location fix) {
        try {
            List<Address> list = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
