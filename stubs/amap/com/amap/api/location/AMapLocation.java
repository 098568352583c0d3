// Stand-in for the AMap location SDK (its fixes come from AMap's servers with a key); does only what the app calls.
package com.amap.api.location;

import android.location.Location;

/** A fix from the platform's LocationManager, or an error code with no position. */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String address;

    public AMapLocation(Location fix, int errorCode, String address) {
        super(fix);
        this.errorCode = errorCode;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }
}
