// Stand-in for the AMap map SDK (it draws with a native GL renderer from AMap's servers with a key); does only what the app calls.
package com.amap.api.maps;

/** Nothing is drawn, so a camera move changes nothing here. */
public final class CameraUpdate {
    CameraUpdate() {
    }
}
