// Stand-in for the AMap map SDK (it draws with a native GL renderer from AMap's servers with a key); does only what the app calls.
package com.amap.api.maps.model;

/** The location dot is never drawn here. */
public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean visible) {
        return this;
    }
}
