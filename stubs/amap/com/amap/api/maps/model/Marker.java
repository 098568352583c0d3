// Stand-in for the AMap map SDK (it draws with a native GL renderer from AMap's servers with a key); does only what the app calls.
package com.amap.api.maps.model;

/** A marker on an AMap; the map that adds it supplies the info-window and removal behaviour. */
public abstract class Marker {
    private final MarkerOptions options;

    protected Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public abstract boolean isInfoWindowShown();

    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    public abstract void remove();
}
