/*
 * Holds one order's header data as public String fields, each also reachable through a matching
 * getter and setter that only read or assign the field. Money values are kept as text, so any
 * arithmetic happens in the caller after parsing. Unlike the other model types it implements
 * neither Serializable nor Parcelable, so it cannot be placed in an Intent or Bundle as it stands.
 */
package com.fennetix.ggguo.dispatch.model;

public class OrderInfo {
    /**
     * The fields are public, so code that assigns them directly bypasses the setters, which add no
     * checks of their own anyway.
     */
    public String orderCode;
    public String customName;
    public String customMobile;
    public String customRequest;

    /**
     * Two separate person ids are kept; nothing in this class ties them together or checks that
     * either is set.
     */
    public String postManId;
    public String dispatchManId;
    /**
     * Amounts are held as raw strings with no format check; a null or non-numeric value passes
     * through here and only fails where a caller parses it, for example Double.parseDouble on an
     * empty string throws NumberFormatException.
     */
    public String postFree;
    public String newPostCost;
    public String goodsDiscountMoney;
    public String couponMoney;

    /**
     * Kept apart from the discount and coupon amounts above; no total is computed here from any of
     * them.
     */
    public String orderMoney;

    public String createTime;
    public String updateSomeMoney;
    public String id;
    public String shopName;
    public String realPayMoney;
    public String note;
    public String shouldPayMoney;
    public String websiteNode;
    /**
     * Stored as a String, not a boolean, so callers must compare its text and decide themselves
     * what a null means.
     */
    public String isGoToPay;



    public String getCustomMobile() {
        return customMobile;
    }

    public void setCustomMobile(String customMobile) {
        this.customMobile = customMobile;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCustomRequest() {
        return customRequest;
    }

    public void setCustomRequest(String customRequest) {
        this.customRequest = customRequest;
    }

    public String getPostManId() {
        return postManId;
    }

    public void setPostManId(String postManId) {
        this.postManId = postManId;
    }


    public String getPostFree() {
        return postFree;
    }

    public void setPostFree(String postFree) {
        this.postFree = postFree;
    }

    public String getNewPostCost() {
        return newPostCost;
    }

    public void setNewPostCost(String newPostCost) {
        this.newPostCost = newPostCost;
    }

    public String getGoodsDiscountMoney() {
        return goodsDiscountMoney;
    }

    public void setGoodsDiscountMoney(String goodsDiscountMoney) {
        this.goodsDiscountMoney = goodsDiscountMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateSomeMoney() {
        return updateSomeMoney;
    }

    public void setUpdateSomeMoney(String updateSomeMoney) {
        this.updateSomeMoney = updateSomeMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public void setShouldPayMoney(String shouldPayMoney) {
        this.shouldPayMoney = shouldPayMoney;
    }

    public String getWebsiteNode() {
        return websiteNode;
    }

    public void setWebsiteNode(String websiteNode) {
        this.websiteNode = websiteNode;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getIsGoToPay() {
        return isGoToPay;
    }

    public void setIsGoToPay(String isGoToPay) {
        this.isGoToPay = isGoToPay;
    }


    public String getDispatchManId() {
        return dispatchManId;
    }

    public void setDispatchManId(String dispatchManId) {
        this.dispatchManId = dispatchManId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

}
