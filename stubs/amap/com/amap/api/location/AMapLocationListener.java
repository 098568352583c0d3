// Stand-in for the AMap location SDK (its fixes come from AMap's servers with a key); does only what the app calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
