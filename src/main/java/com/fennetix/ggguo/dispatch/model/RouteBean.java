/*
 * One stop on a delivery route, set once through the constructor and never changed, since the
 * class has no setters. It is Serializable, which lets it travel in an Intent extra or a Bundle.
 */
package com.fennetix.ggguo.dispatch.model;

import java.io.Serializable;

/**
 * 配送线路上的一个站点，经纬度为文本
 */
public class RouteBean implements Serializable {
    private String firmName;
    private String lintMan;
    private String linkTel;
    private String deliveryTime;
    /**
     * Coordinates are text and need parsing before any numeric use.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String orderCode;
    private String distance;

    /**
     * Arguments are stored in the order given. Longitude comes before latitude, so passing them
     * swapped silently moves the stop.
     */
    public RouteBean(String firmName, String lintMan, String linkTel, String deliveryTime, String longitude,
                     String latitude, String address, String orderCode, String distance) {
        this.firmName = firmName;
        this.lintMan = lintMan;
        this.linkTel = linkTel;
        this.deliveryTime = deliveryTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.orderCode = orderCode;
        this.distance = distance;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getLintMan() {
        return lintMan;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }
}
