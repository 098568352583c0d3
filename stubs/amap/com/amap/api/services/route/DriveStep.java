// Stand-in for the AMap search SDK (it plans routes on AMap's servers with a key); does only what the app calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final float distance;

    public DriveStep(List<LatLonPoint> polyline, float distance) {
        this.polyline = polyline;
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** In metres. */
    public float getDistance() {
        return distance;
    }

    /**
     * Built from the step's length alone, while AMap's steps carry the route server's own
     * turn-by-turn text.
     */
    public String getInstruction() {
        return "行驶" + Math.round(distance) + "米";
    }
}
