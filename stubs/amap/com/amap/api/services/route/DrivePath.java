// Stand-in for the AMap search SDK (it plans routes on AMap's servers with a key); does only what the app calls.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    /** In metres. */
    public float getDistance() {
        // Summed from the steps here, while AMap's DrivePath reports the distance its route server
        // sent.
        float distance = 0;
        for (DriveStep step : steps) {
            distance += step.getDistance();
        }
        return distance;
    }
}
