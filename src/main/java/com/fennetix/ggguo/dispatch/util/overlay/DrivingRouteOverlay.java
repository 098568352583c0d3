/*
 * Draws one driving path on an AMap as a green start marker, a red end marker, one polyline per
 * step and, optionally, an azure marker at the first point of each step. The setters only change
 * fields that addToMap reads, so they must be called before addToMap to take effect. Every marker
 * and polyline that addToMap adds is kept, so removeFromMap can take them all off again.
 * zoomToSpan works from the path data alone and does not need addToMap to have run first.
 */
package com.fennetix.ggguo.dispatch.util.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起点、终点marker，每段路一条折线（彩色时每段一种颜色），可选的节点marker。
 */
public class DrivingRouteOverlay {
    /**
     * Step colours when the line is colourful, used in turn by step index.
     */
    private static final int[] COLORFUL = {Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.MAGENTA};
    private static final int DEFAULT_COLOR = Color.BLUE;

    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLng mStartPoint;
    private final LatLng mEndPoint;
    /**
     * The map objects this overlay added, kept so removeFromMap can remove exactly these objects.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private boolean mNodeIconVisible = true;
    private boolean mIsColorfulline = true;
    private float mRouteWidth = 18f;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        mAMap = amap;
        mDrivePath = path;
        mStartPoint = toLatLng(start);
        mEndPoint = toLatLng(end);
    }

    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean isColorfulline) {
        mIsColorfulline = isColorfulline;
    }

    /** 线宽在addToMap时生效。 */
    public void setRouteWidth(float width) {
        mRouteWidth = width;
    }

    /**
     * Each call adds a full new set of markers and lines, so calling it twice without
     * removeFromMap leaves two copies on the map.
     */
    public void addToMap() {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStartPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEndPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        List<DriveStep> steps = mDrivePath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            DriveStep step = steps.get(i);
            List<LatLng> points = new ArrayList<>();
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
            // The node marker uses the first point of the step, so each step's polyline needs at
            // least one point when node icons are on.
            if (mNodeIconVisible) {
                mMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0)).title(step.getInstruction())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
            // With five colours, step index 5 gets 5 % 5 = 0 and is green again, like step 0.
            mPolylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).width(mRouteWidth)
                    .color(mIsColorfulline ? COLORFUL[i % COLORFUL.length] : DEFAULT_COLOR)));
        }
    }

    /**
     * Clearing both lists after the removals lets a later addToMap start from an empty record.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mMarkers.clear();
        mPolylines.clear();
    }

    /**
     * Fits the camera to the start, the end and every point of every step, with 50 of padding
     * around the bounds, and moves without animation.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder().include(mStartPoint).include(mEndPoint);
        for (DriveStep step : mDrivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(toLatLng(point));
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
