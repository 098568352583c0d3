// Stand-in for the AMap map SDK (it draws with a native GL renderer from AMap's servers with a key); does only what the app calls.
package com.amap.api.maps.model;

/** A line on an AMap; the map that adds it supplies the removal. */
public abstract class Polyline {
    private final PolylineOptions options;

    protected Polyline(PolylineOptions options) {
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public abstract void remove();
}
