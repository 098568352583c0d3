/*
 * One row of the order list as read from the server, with getters only. Money is text, the status
 * is an int code, and the first-check flag is a string that may be null.
 */
package com.fennetix.ggguo.dispatch.model;

/**
 * 订单列表中的一行，orderStatus：-1 已作废 1 待发货 2 待核单 3 待支付 4 已支付
 */
public class OrderListBean {
    private int id;
    private String orderCode;
    private String shopName;
    private String customDispatchTime;
    /**
     * An int, so it reads 0 when the field is absent from the data.
     */
    private int containGoodsNum;
    private String orderMoney;
    private String goodsMoney;
    private String realPayMoney;
    /**
     * 是否初次校验：null 或 "0" 初次，"1" 第二次
     */
    private String isFirstCheck;
    private int orderStatus;

    public int getId() {
        return id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCustomDispatchTime() {
        return customDispatchTime;
    }

    public int getContainGoodsNum() {
        return containGoodsNum;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public String getIsFirstCheck() {
        return isFirstCheck;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
